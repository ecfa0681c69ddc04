package com.app.model;

/**
 * 框架常量
 */
public class BaseConst {
    public static final String API_VERSION = "1"; // 请求头 x-api-version
}
