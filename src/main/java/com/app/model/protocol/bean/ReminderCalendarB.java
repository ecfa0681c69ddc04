package com.app.model.protocol.bean;

import java.util.List;

import lombok.Data;

/**
 * 纪念日日历: 今年的进度与距下一个纪念日的时间
 */
@Data
public class ReminderCalendarB {
    /**
     * The year and after_* values stay strings, as sent by the server; only current_month and
     * current_day are numbers.
     */
    private String year;
    private String rate;
    private String rate_day;
    private String after_month_num;
    private String after_week_num;
    private String after_day_num;
    private String after_hour_num;
    private String after_minute_num;
    private String after_month_int_num;
    private String after_week_int_num;
    private String after_day_int_num;
    private String after_hour_int_num;
    private String after_minute_int_num;
    private int current_month;
    private int current_day;
    /**
     * null if the reply has no month_day.
     */
    private List<Integer> month_day; // 每个月的天数
}
