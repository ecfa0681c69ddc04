package com.app.model.protocol;

import com.app.model.protocol.bean.ReminderDataB;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 提醒分类列表
 */
@Getter
@Setter
public class RemindersP extends BaseProtocol {
    /**
     * null when the reply has no data key; check before iterating.
     */
    private List<ReminderDataB> data;
}
