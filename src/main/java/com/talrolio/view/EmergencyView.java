package com.talrolio.view;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.UserP;

/**
 * 一键报警
 */
public interface EmergencyView extends BaseRequestView {
    /**
     * Callbacks for the contacts reply, a reload, and a sent alarm.
     */
    void onContactsLoaded(UserP userP);

    void reloadContacts();

    void onSendSuccess();
}
