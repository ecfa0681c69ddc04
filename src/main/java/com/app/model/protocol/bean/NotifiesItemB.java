package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 一条消息通知
 */
@Data
public class NotifiesItemB {
    private String title;
    private String body;
    private String image_url;
    private String icon_url;
    private String client_url;
    /**
     * Gson's default naming expects the JSON keys messageType and toUserId exactly as written.
     */
    private String messageType;
    private String toUserId;
}
