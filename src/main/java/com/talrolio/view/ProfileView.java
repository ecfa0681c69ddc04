package com.talrolio.view;

import com.app.listener2.BaseRequestView;

/**
 * 个人资料
 */
public interface ProfileView extends BaseRequestView {
    /**
     * Called after the nickname and avatar update succeeds.
     */
    void onSaveSuccess();
}
