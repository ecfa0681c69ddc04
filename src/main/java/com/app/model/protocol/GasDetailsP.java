package com.app.model.protocol;

/**
 * 油站详情接口返回
 */
public class GasDetailsP extends BaseProtocol {
}
