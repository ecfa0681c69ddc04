package com.app.model.protocol.bean;

import lombok.Data;

/**
 * 网页传来的图片: file_type 为 base64 时 data 是图片数据, 否则是图片地址
 */
@Data
public class JsB {
    private String file_type;
    /**
     * Either field may be null when the page omits it.
     */
    private String data;
}
