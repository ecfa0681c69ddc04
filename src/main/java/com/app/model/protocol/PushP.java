package com.app.model.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * 推送通知
 */
@Getter
@Setter
public class PushP extends BaseProtocol {
    private int id;
    /**
     * Held as an int; a value above Integer.MAX_VALUE makes Gson reject the reply.
     */
    private int created_at;
    private String title;
    private String body;
    private String icon_url;
    private String client_url;
    private String push_code;
}
