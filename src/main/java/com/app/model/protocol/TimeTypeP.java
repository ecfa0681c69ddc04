package com.app.model.protocol;

import com.app.model.protocol.bean.CommonB;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 提醒方式与提醒时间的选项
 */
@Getter
@Setter
public class TimeTypeP extends BaseProtocol {
    /**
     * Two separate option lists; either may be null when missing from the reply.
     */
    private List<CommonB> type;
    private List<CommonB> time_type;
}
