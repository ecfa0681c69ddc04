package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.BasePresenter;
import com.talrolio.view.ProfileView;

/**
 * 个人资料：保存昵称和头像
 */
public class ProfilePresenter extends BasePresenter {
    private ProfileView view;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    public void saveUserDetail(UserDetailP userDetail) {
        // Paired with requestDataFinish, which ViewCallback calls on every reply, good or failed.
        view.startRequestData();
        // 头像是本地图片路径，随昵称一起上传
        AppControllers.getMainController().updateUserInfo(userDetail.getNickname(), userDetail.getAvatar_file(), null, null, new ViewCallback<UserDetailP>(view) {
            @Override
            protected void onSuccess(UserDetailP p) {
                // Only reached on a good reply.
                view.onSaveSuccess();
            }
        });
    }
}
