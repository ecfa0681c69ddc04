package com.app.imagePicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个图片文件夹
 */
public class ImageFolder implements Serializable {
    public String name;
    /**
     * Unset until assigned; images starts null, not empty.
     */
    public ImageItem cover; // 封面, 文件夹里的第一张图片
    public ArrayList<ImageItem> images;
}
