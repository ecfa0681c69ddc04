package com.talrolio.presenter;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.AuthView;

/**
 * 本机号码一键登录：用认证得到的 token 登录
 */
public class AuthPresenter extends BasePresenter {
    private AuthView view;

    public AuthPresenter(AuthView view) {
        this.view = view;
    }

    public void loginByToken(String token) {
        ThirdAuthB auth = new ThirdAuthB();
        // The one-tap token is sent as a third-party access token.
        auth.setAccess_token(token);
        view.startRequestData();
        AppControllers.getMainController().thirdPartyAuth(auth, new ViewCallback<UserDetailP>(view) {
            @Override
            protected void onSuccess(UserDetailP p) {
                // 还没有手机号的账号先去绑定手机号
                if (TextUtils.isEmpty(p.getMobile())) {
                    view.onUserBindRequired(p);
                } else {
                    // The account already has a mobile number, so login is complete.
                    view.onUserLoggedIn(p);
                }
            }
        });
    }
}
