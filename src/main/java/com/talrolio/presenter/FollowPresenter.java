package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerP;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.FollowView;

/**
 * 关心的人：好友列表、未读消息数、广告，好友备注与删除
 */
public class FollowPresenter extends BasePresenter {
    private FollowView view;

    public FollowPresenter(FollowView view) {
        this.view = view;
    }

    public void loadFriends() {
        loadFriends(null);
    }

    // 逐页加载，直到返回空页
    private void loadFriends(UserP last) {
        // null fetches the first page. Each non-empty result is passed back in to get the next
        // one.
        AppControllers.getMainController().fetchFriends(last, new ViewCallback<UserP>(view) {
            @Override
            protected void onSuccess(UserP p) {
                // Every page reaches the view, including the final empty one, so the view must
                // accumulate them.
                view.showFriends(p);
                // Paging stops on a null or empty user list, and only then.
                if (p.getUsers() != null && !p.getUsers().isEmpty()) {
                    loadFriends(p);
                }
            }
        });
    }

    public void loadUnreadCount() {
        AppControllers.getMainController().fetchCommons(new ViewCallback<CommomsResultP>(view) {
            @Override
            protected void onSuccess(CommomsResultP p) {
                view.showUnreadMessage(p);
            }
        });
    }

    public void loadBanners() {
        AppControllers.getMainController().fetchBanners(new ViewCallback<BannerP>(view) {
            @Override
            protected void onSuccess(BannerP p) {
                view.showBanners(p.getBanners());
            }
        });
    }

    public void reportBannerClick(int bannerId) {
        // There is no view callback, so nothing is shown on success or failure.
        AppControllers.getMainController().clickBanner("" + bannerId, new DataCallback<GeneralResultP>());
    }

    /**
     * The parameters are final so the callback can hand the same values back once the server
     * accepts them.
     */
    public void changeFriendNote(final String userId, final String note) {
        view.startRequestData();
        AppControllers.getMainController().setFriendNote(userId, note, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onFriendNoteChanged(userId, note);
            }
        });
    }

    public void deleteFriend(final String userId) {
        view.startRequestData();
        AppControllers.getMainController().deleteFriend(userId, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onFriendDeleted(userId);
            }
        });
    }
}
