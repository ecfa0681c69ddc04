package com.app.model.protocol;

/**
 * 订单列表: 既是分页参数也是接口返回
 */
public class OrderListP extends BaseListProtocol {
}
