package com.umeng.loginshare;

import com.app.model.protocol.bean.ThirdAuthB;

/**
 * 第三方授权登录成功回调
 */
public interface LoginListener {
    /**
     * Only success has a callback; failure and cancel have none here.
     */
    void successLogin(ThirdAuthB thirdAuthB);
}
