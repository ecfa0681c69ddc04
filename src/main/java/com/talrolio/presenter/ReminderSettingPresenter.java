package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TimeTypeP;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.ReminderSettingView;

/**
 * 提醒设置、纪念日设置：提醒方式和类型选项，新增、修改提醒
 */
public class ReminderSettingPresenter extends BasePresenter {
    private ReminderSettingView view;

    public ReminderSettingPresenter(ReminderSettingView view) {
        this.view = view;
    }

    /**
     * 页面数据都由上一页传入，这里没有需要准备的数据
     */
    public void init() {
    }

    public void loadData() {
        // No startRequestData here, though ViewCallback still calls requestDataFinish when the
        // reply arrives.
        AppControllers.getMainController().fetchTimeTypes(new ViewCallback<TimeTypeP>(view) {
            @Override
            protected void onSuccess(TimeTypeP p) {
                view.showTimeTypes(p);
            }
        });
    }

    public void addReminder(ReminderAddParms parms) {
        view.startRequestData();
        // Add and update share one callback, so the view hears onAddSuccess for both.
        AppControllers.getMainController().addReminder(parms, saveCallback());
    }

    public void updateReminder(ReminderAddParms parms) {
        view.startRequestData();
        AppControllers.getMainController().updateReminder(parms, saveCallback());
    }

    /**
     * A new callback for each request. Each one ends the loading state that its request began with
     * startRequestData.
     */
    private ViewCallback<GeneralResultP> saveCallback() {
        return new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onAddSuccess();
            }
        };
    }
}
