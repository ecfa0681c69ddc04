package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 手机上的一个应用
 */
@Data
public class AppInfoB {
    private String name;
    private String icon;
}
