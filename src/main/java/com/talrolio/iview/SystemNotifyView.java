package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;

/**
 * 消息：系统消息与好友请求
 */
public interface SystemNotifyView extends BaseRequestView {
    void showUsers(UserP userP);

    void showChats(SysnotifyChatP sysnotifyChatP);

    /**
     * Called with the id of the friend request that was accepted.
     */
    void onFriendAccepted(String id);

    void stopNetPolling();

    void showError(String error);
}
