package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserMenuP;
import com.app.presenter.BasePresenter;
import com.talrolio.view.PersonalView;

/**
 * 我的：菜单、用户信息、分享结果上报
 */
public class PersonalPresenter extends BasePresenter {
    /**
     * Held for the lifetime of the presenter; every callback below reports to this view.
     */
    private PersonalView view;

    public PersonalPresenter(PersonalView view) {
        this.view = view;
    }

    public void loadMenus() {
        // ViewCallback ends the loading state and handles failures, so only a good reply reaches
        // showMenus.
        AppControllers.getMainController().fetchMenu(new ViewCallback<UserMenuP>(view) {
            @Override
            protected void onSuccess(UserMenuP p) {
                view.showMenus(p.getMenus());
            }
        });
    }

    /**
     * 未登录时显示"立即登录"
     */
    public void loadUserDetail() {
        if (!AppControllers.getMainController().isLogin()) {
            // A null detail means logged out, and no request is sent.
            view.showUserDetail(null);
            return;
        }
        AppControllers.getMainController().fetchUserDetail(new ViewCallback<UserDetailP>(view) {
            @Override
            protected void onSuccess(UserDetailP p) {
                view.showUserDetail(p);
            }
        });
    }

    public void reportShare(int shareHistoryId, int platformType, int status) {
        // The reply goes to a bare DataCallback, so this presenter never shows a result or error
        // for it on the page.
        AppControllers.getMainController().reportShare(shareHistoryId, platformType, status, null, new DataCallback<GeneralResultP>());
    }
}
