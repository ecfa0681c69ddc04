package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.ShareParmes;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.AddFriendView;

/**
 * 添加关心的人：查询号码状态、发送好友请求、邀请微信好友
 */
public class AddFriendPresenter extends BasePresenter {
    private AddFriendView view;
    // 最近一次查询的号码及结果，添加时使用
    private String mobile;
    private UserP user;

    public AddFriendPresenter(AddFriendView view) {
        this.view = view;
    }

    /**
     * The number is stored before the lookup, so addFriend uses the last number typed even if the
     * lookup fails.
     */
    public void checkPhone(String mobile) {
        this.mobile = mobile;
        AppControllers.getMainController().checkMobile(mobile, new ViewCallback<UserP>(view) {
            @Override
            protected void onSuccess(UserP p) {
                user = p;
                view.onUserStatusLoaded(p);
            }
        });
    }

    public void addFriend() {
        view.startRequestData();
        // Without a successful lookup the user id is null and only the mobile number is sent.
        AppControllers.getMainController().addFriend(mobile, user == null ? null : user.getUser_id(), new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.showToast("已发送好友请求");
                view.hideAddButton();
            }
        });
    }

    public void inviteFriend() {
        ShareParmes parmes = new ShareParmes();
        parmes.share_source = "invite";
        // share_source "invite" marks this share as an invitation.
        parmes.type = 1;
        view.startRequestData();
        AppControllers.getMainController().fetchShare(parmes, new ViewCallback<ShareDetailsP>(view) {
            @Override
            protected void onSuccess(ShareDetailsP p) {
                view.shareToWechat(p);
            }
        });
    }

    public void reportShare(int shareHistoryId, int platformType, int status) {
        // There is no view callback here, so no loading state is shown and the result reaches
        // nobody.
        AppControllers.getMainController().reportShare(shareHistoryId, platformType, status, null, new DataCallback<GeneralResultP>());
    }
}
