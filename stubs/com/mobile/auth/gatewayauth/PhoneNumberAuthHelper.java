// Stand-in for Aliyun number auth's PhoneNumberAuthHelper: one-click login is unavailable, so the app
// falls back to the SMS-code login.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {

    private static final String UNAVAILABLE = "一键登录不可用";
    private static final PhoneNumberAuthHelper instance = new PhoneNumberAuthHelper();
    private TokenResultListener authListener;

    public static PhoneNumberAuthHelper getInstance() {
        return instance;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        instance.authListener = listener;
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    // can4GAuth stays false
    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void preLogin(int timeout, PreLoginResultListener listener) {
        listener.onTokenFailed("", UNAVAILABLE);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(int timeout) {
        if (authListener != null) {
            authListener.onTokenFailed(UNAVAILABLE);
        }
    }

    public void quitAuthActivity() {
    }
}
