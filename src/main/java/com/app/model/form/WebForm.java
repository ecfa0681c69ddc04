package com.app.model.form;

import lombok.Getter;
import lombok.Setter;

/**
 * 打开网页的参数
 */
@Getter
@Setter
public class WebForm extends Form {
    private String url;
    private boolean allowSetTitle; // 标题取网页的标题
    private boolean checkBack; // 返回时先让网页后退
    private boolean game;
    /**
     * Unlike the other fields, backUri is also reachable directly as a public field.
     */
    public String backUri;
}
