package com.app.model.protocol;

/**
 * 提示列表接口返回
 */
public class TiplistP extends BaseProtocol {
}
