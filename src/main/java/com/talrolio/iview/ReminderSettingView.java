package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.TimeTypeP;

/**
 * 提醒设置、纪念日设置
 */
public interface ReminderSettingView extends BaseRequestView {
    /**
     * Receives the time types that can be chosen on the setting page.
     */
    void showTimeTypes(TimeTypeP p);

    void onAddSuccess();
}
