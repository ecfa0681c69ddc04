package com.app.model.protocol;

/**
 * 初始化接口返回
 */
public class InitP extends BaseProtocol {
}
