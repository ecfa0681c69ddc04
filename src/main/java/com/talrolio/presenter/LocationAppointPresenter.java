package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.presenter.BasePresenter;
import com.talrolio.view.LocationAppointView;

/**
 * 位置约定：新增、修改到达/离开某个位置的提醒
 */
public class LocationAppointPresenter extends BasePresenter {
    private LocationAppointView view;

    public LocationAppointPresenter(LocationAppointView view) {
        this.view = view;
    }

    /**
     * Add and update share one success callback, so the page reacts the same way to both.
     */
    public void addReminder(ReminderAddParms parms) {
        view.startRequestData();
        AppControllers.getMainController().addReminder(parms, saveCallback());
    }

    public void updateReminder(ReminderAddParms parms) {
        view.startRequestData();
        AppControllers.getMainController().updateReminder(parms, saveCallback());
    }

    /**
     * Each request gets a fresh callback bound to this view.
     */
    private ViewCallback<GeneralResultP> saveCallback() {
        return new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onSaveSuccess();
            }
        };
    }
}
