package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.UserP;

/**
 * 关心的人列表与选择
 */
public interface AttentionView extends BaseRequestView {
    /**
     * Gets one page per call. A refresh passes the first page again.
     */
    void showUsers(UserP userP);

    void onAddSuccess();
}
