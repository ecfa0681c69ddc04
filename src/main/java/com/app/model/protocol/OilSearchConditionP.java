package com.app.model.protocol;

/**
 * 油站搜索条件接口返回
 */
public class OilSearchConditionP extends BaseProtocol {
}
