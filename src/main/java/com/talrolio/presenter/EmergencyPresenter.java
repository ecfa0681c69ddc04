package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.Emergency_contactsUserP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;
import com.talrolio.view.EmergencyView;

/**
 * 一键报警：紧急联系人列表、删除联系人、向联系人发出求助
 */
public class EmergencyPresenter extends BasePresenter {
    private EmergencyView view;
    private Emergency_contactsUserP lastPage;

    public EmergencyPresenter(EmergencyView view) {
        this.view = view;
    }

    /**
     * @param refresh true 从第一页加载，false 加载下一页
     */
    public void loadContacts(boolean refresh) {
        // Pages are numbered from 1. A refresh, or no page loaded yet, gives 1; otherwise the next
        // page, e.g. current page 2 gives 3.
        int page = refresh || lastPage == null ? 1 : lastPage.getCurrent_page() + 1;
        // The page number is sent as a string, and the first argument is left null.
        AppControllers.getMainController().fetchEmergencyContacts(null, "" + page, new ViewCallback<Emergency_contactsUserP>(view) {
            @Override
            protected void onSuccess(Emergency_contactsUserP p) {
                lastPage = p;
                view.onContactsLoaded(p);
            }
        });
    }

    /**
     * 删除该号码的紧急联系人
     */
    public void handleContact(String mobile) {
        view.startRequestData();
        AppControllers.getMainController().deleteEmergencyContact(mobile, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                // The list is reloaded after the delete so it matches the server.
                view.reloadContacts();
            }
        });
    }

    public void sendUrgentRequest() {
        view.startRequestData();
        AppControllers.getMainController().sendSos(new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onSendSuccess();
            }
        });
    }
}
