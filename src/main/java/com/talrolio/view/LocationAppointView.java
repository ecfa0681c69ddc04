package com.talrolio.view;

import com.app.listener2.BaseRequestView;

/**
 * 位置约定
 */
public interface LocationAppointView extends BaseRequestView {
    /**
     * Called once the location agreement has been saved.
     */
    void onSaveSuccess();
}
