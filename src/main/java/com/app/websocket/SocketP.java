package com.app.websocket;

import com.app.model.protocol.BaseProtocol;

/**
 * 长连接地址接口返回
 */
public class SocketP extends BaseProtocol {
}
