package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 推送消息
 */
@Getter
@Setter
public class MsgP extends BaseProtocol {
    private int id;
    private String client_url;
    /**
     * push_type is a string here, while NotificationForm keeps type as an int.
     */
    private String push_type;
    private String push_code;
}
