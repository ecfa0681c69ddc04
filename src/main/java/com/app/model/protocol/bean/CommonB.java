package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 选项: 序号与显示的文字
 */
@Data
public class CommonB {
    private int index;
    private String value;
}
