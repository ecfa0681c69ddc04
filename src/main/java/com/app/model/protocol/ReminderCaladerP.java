package com.app.model.protocol;

import com.app.model.protocol.bean.ReminderCalendarB;

import lombok.Getter;
import lombok.Setter;

/**
 * 纪念日日历接口返回
 */
@Getter
@Setter
public class ReminderCaladerP extends BaseProtocol {
    /**
     * Filled from the JSON key "data"; null when that key is absent.
     */
    private ReminderCalendarB data;
}
