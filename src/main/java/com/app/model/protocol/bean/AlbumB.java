package com.app.model.protocol.bean;

/**
 * 相册里的一张图片
 */
public class AlbumB {
}
