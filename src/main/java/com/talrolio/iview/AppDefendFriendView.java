package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.ReminderFriendListP;

/**
 * 提醒下的关心的人列表(应用守护、低电量提醒、位置约定)
 */
public interface AppDefendFriendView extends BaseRequestView {
    void onFriendListLoaded(ReminderFriendListP p);

    /**
     * Called after a delete succeeds, so the list is fetched again.
     */
    void reloadFriends();
}
