package com.app.model.protocol;

/**
 * 时间帮助详情接口返回
 */
public class TimeHelpDetailsP extends BaseProtocol {
}
