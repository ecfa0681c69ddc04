package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.UserDetailP;

/**
 * 一键登录
 */
public interface AuthView extends BaseRequestView {
    void onAuthFinished();

    void onTokenReceived(String token);

    void onUserLoggedIn(UserDetailP user);

    void onAuthCancelled();

    /**
     * Login succeeded, but the account has no mobile number yet.
     */
    void onUserBindRequired(UserDetailP user);
}
