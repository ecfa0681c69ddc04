package com.app.model.protocol.bean;

/**
 * 下载的音乐
 */
public class Music {
}
