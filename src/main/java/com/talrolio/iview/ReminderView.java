package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.ReminderCaladerP;
import com.app.model.protocol.RemindersP;

/**
 * 温馨提醒、纪念日菜单
 */
public interface ReminderView extends BaseRequestView {
    void showReminders(RemindersP p);

    /**
     * Receives the calendar data for the anniversary menu.
     */
    void showCalendar(ReminderCaladerP p);
}
