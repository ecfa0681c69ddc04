package com.app.imagePicker.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 一张图片; 路径相同即为同一张
 */
@Data
@EqualsAndHashCode(of = "path")
public class ImageItem implements Serializable {
    /**
     * width, height and position play no part in equals or hashCode.
     */
    public String path;
    public int width;
    public int height;
    public int position; // 在原列表中的位置
}
