package com.app.model.protocol;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 提醒图片接口返回
 */
@Getter
@Setter
public class ReminderInmagesP extends BaseProtocol {
    /**
     * Each entry is a plain string; the list is null if the key is missing.
     */
    private List<String> images;
}
