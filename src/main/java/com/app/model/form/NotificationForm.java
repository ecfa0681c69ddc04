package com.app.model.form;

import lombok.Getter;
import lombok.Setter;

/**
 * 推送通知被点击时带回的参数
 */
@Getter
@Setter
public class NotificationForm extends Form {
    private int id;
    private int type;
    private int pushId;
    private String pushCode;
    /**
     * Lombok names its accessors getClient_url and setClient_url from this field name.
     */
    private String client_url;
}
