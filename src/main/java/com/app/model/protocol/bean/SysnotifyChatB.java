package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 一条系统通知
 */
@Data
public class SysnotifyChatB {
    private String content;
    private String url;
    private String avatar_url;
    /**
     * Two separate avatar fields; either may be null.
     */
    private String system_avatar_url;
}
