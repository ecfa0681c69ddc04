package com.app.model.protocol;

/**
 * 手机验证码接口返回
 */
public class MobileVerifyCodeP extends BaseProtocol {
}
