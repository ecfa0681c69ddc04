package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 菜单项
 */
@Data
public class MenuB {
    private String title;
    private String icon;
    private String url;
}
