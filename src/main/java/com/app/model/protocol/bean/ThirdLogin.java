package com.app.model.protocol.bean;

/**
 * 第三方登录信息
 */
public class ThirdLogin {
}
