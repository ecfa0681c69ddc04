package com.app.model.protocol;

/**
 * 地区接口返回
 */
public class RegionP extends BaseProtocol {
}
