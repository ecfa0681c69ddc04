package com.app.model.protocol;

/**
 * 产品渠道接口返回
 */
public class ProductChannelsP extends BaseProtocol {
}
