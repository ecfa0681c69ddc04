package com.app.model.protocol;

/**
 * 油站广告接口返回
 */
public class OilBannersP extends BaseProtocol {
}
