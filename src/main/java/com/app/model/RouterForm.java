package com.app.model;

import com.app.model.form.Form;

import lombok.Getter;
import lombok.Setter;

/**
 * 路由消息
 */
@Getter
@Setter
public class RouterForm extends Form {
    private String uid;
    private String type;
    private String url;
    private int msgNumber;
}
