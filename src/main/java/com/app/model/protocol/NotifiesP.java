package com.app.model.protocol;

import com.app.model.protocol.bean.NotifiesItemB;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 消息轮询结果
 */
@Getter
@Setter
public class NotifiesP extends BaseProtocol {
    /**
     * null, not empty, when the reply lacks message_groups; check before iterating.
     */
    private List<NotifiesItemB> message_groups;
}
