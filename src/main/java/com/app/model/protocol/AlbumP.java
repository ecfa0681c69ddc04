package com.app.model.protocol;

/**
 * 相册接口返回
 */
public class AlbumP extends BaseProtocol {
}
