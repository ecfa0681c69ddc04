package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.UserDetailP;

/**
 * 手机号登录、绑定手机号
 */
public interface BindView extends BaseRequestView {
    void closePage();

    /**
     * Called after a code login succeeds. onBindSuccess follows binding instead.
     */
    void onLoginSuccess(UserDetailP userDetailP);

    void onBindSuccess(UserDetailP userDetailP);

    void onCodeSent();
}
