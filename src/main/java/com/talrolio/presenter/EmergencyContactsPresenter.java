package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.EmergencyContactsView;

/**
 * 添加紧急联系人
 */
public class EmergencyContactsPresenter extends BasePresenter {
    private EmergencyContactsView view;

    public EmergencyContactsPresenter(EmergencyContactsView view) {
        this.view = view;
    }

    public void addEmergencyContact(String mobile) {
        view.startRequestData();
        // The "mobile" key marks the value as a phone number. AttentionPresenter adds contacts by
        // "user_id".
        AppControllers.getMainController().addEmergencyContact("mobile", mobile, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onAddSuccess();
            }
        });
    }
}
