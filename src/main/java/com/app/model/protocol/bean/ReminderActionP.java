package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 添加提醒分类的接口返回
 */
public class ReminderActionP extends BaseProtocol {
}
