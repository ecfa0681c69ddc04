package com.app.model.protocol;

/**
 * 未读消息
 */
public class UnReadMsgP extends BaseProtocol {
}
