package com.app.model.protocol;

/**
 * 加油权益接口返回
 */
public class UserRefuelprivilegeP extends BaseProtocol {
}
