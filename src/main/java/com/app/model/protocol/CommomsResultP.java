package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 未读消息数与新好友请求数
 */
@Getter
@Setter
public class CommomsResultP extends BaseProtocol {
    /**
     * Both counts stay 0 when the reply omits them.
     */
    private int unread_num;
    private int new_friend_num;
}
