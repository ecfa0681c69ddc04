package com.talrolio.iview;

import com.app.listener2.BaseRequestView;

/**
 * 添加紧急联系人
 */
public interface EmergencyContactsView extends BaseRequestView {
    /**
     * Called once the contact, given by mobile number, has been added.
     */
    void onAddSuccess();
}
