package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.ReminderCaladerP;
import com.app.model.protocol.RemindersP;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.ReminderView;

/**
 * 温馨提醒、纪念日：提醒菜单和年历
 */
public class ReminderPresenter extends BasePresenter {
    private ReminderView view;

    public ReminderPresenter(ReminderView view) {
        this.view = view;
    }

    /**
     * @param type 0 温馨提醒菜单，2 纪念日
     */
    public void loadReminders(int type) {
        // The type is passed through unchecked; only 0 and 2 are described above.
        AppControllers.getMainController().fetchReminders(type, new ViewCallback<RemindersP>(view) {
            @Override
            protected void onSuccess(RemindersP p) {
                view.showReminders(p);
            }
        });
    }

    public void loadCalendar() {
        // The calendar takes no type, and the reply goes to the view as it is.
        AppControllers.getMainController().fetchReminderCalendar(new ViewCallback<ReminderCaladerP>(view) {
            @Override
            protected void onSuccess(ReminderCaladerP p) {
                view.showCalendar(p);
            }
        });
    }
}
