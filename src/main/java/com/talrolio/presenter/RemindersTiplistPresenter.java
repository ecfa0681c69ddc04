package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.ReminderInmagesP;
import com.app.model.protocol.bean.RemindersB;
import com.app.presenter.Presenter;
import com.talrolio.iview.RemindersTiplistView;

/**
 * 选择提醒图片：加载可选图片，记住选中的一张
 */
public class RemindersTiplistPresenter extends Presenter {
    private RemindersTiplistView view;
    /**
     * Kept only in memory: set by the view and read back through getTimedReminderId.
     */
    private RemindersB selectedReminder;

    public RemindersTiplistPresenter(RemindersTiplistView view) {
        this.view = view;
    }

    public void loadReminderImages() {
        view.startRequestData();
        AppControllers.getMainController().fetchReminderImages(new ViewCallback<ReminderInmagesP>(view) {
            @Override
            protected void onSuccess(ReminderInmagesP p) {
                view.showImageUrls(p.getImages());
            }
        });
    }

    public void setSelectedReminder(RemindersB reminder) {
        selectedReminder = reminder;
    }

    /**
     * Returns the whole selected RemindersB, not an id. It is null until setSelectedReminder is
     * called.
     */
    public RemindersB getTimedReminderId() {
        return selectedReminder;
    }
}
