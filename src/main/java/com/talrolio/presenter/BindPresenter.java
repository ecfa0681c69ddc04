package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.form.LoginForm;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.Presenter;
import com.talrolio.iview.BindView;

/**
 * 手机号验证码登录、绑定手机号
 */
public class BindPresenter extends Presenter {
    private BindView view;

    public BindPresenter(BindView view) {
        this.view = view;
    }

    /**
     * onCodeSent fires only after the code request succeeds.
     */
    public void requestCode(String mobile) {
        view.startRequestData();
        AppControllers.getMainController().verifyMobile(mobile, null, new ViewCallback<MobileVerifyCodeP>(view) {
            @Override
            protected void onSuccess(MobileVerifyCodeP p) {
                view.onCodeSent();
            }
        });
    }

    public void login(String mobile, String code) {
        view.startRequestData();
        AppControllers.getMainController().login(mobile, code, null, new ViewCallback<UserDetailP>(view) {
            @Override
            protected void onSuccess(UserDetailP p) {
                view.onLoginSuccess(p);
            }
        });
    }

    /**
     * 第三方登录后还没有手机号的账号，用登录时得到的 login_token 绑定
     */
    public void bindPhone(String mobile, String code, LoginForm form) {
        // The login token comes from the user already stored after third-party login. With no
        // stored user, null is sent.
        UserDetailP user = AppControllers.getMainController().getUserDetail();
        view.startRequestData();
        AppControllers.getMainController().bindMobile(mobile, code, user == null ? null : user.getLogin_token(), new ViewCallback<UserDetailP>(view) {
            @Override
            protected void onSuccess(UserDetailP p) {
                view.onBindSuccess(p);
            }
        });
    }
}
