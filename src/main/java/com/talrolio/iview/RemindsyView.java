package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.ReminderFriendListP;

/**
 * 某一提醒分类下的人
 */
public interface RemindsyView extends BaseRequestView {
    /**
     * Receives the people under one reminder category.
     */
    void onFriendsLoaded(ReminderFriendListP p);

    void onListChanged();

    void onReminderDeleted();
}
