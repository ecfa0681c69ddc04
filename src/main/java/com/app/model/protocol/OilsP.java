package com.app.model.protocol;

/**
 * 油站列表: 既是分页参数也是接口返回
 */
public class OilsP extends BaseListProtocol {
}
