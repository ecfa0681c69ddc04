package com.talrolio.iview;

import com.app.listener2.BaseRequestView;

/**
 * 纪念日详情
 */
public interface RemindDayView extends BaseRequestView {
    /**
     * Called after the reminder change was saved.
     */
    void onReminderUpdated();
}
