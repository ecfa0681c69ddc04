package com.talrolio.iview;

import com.app.listener2.BaseRequestView;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.ShareDetailsP;

/**
 * 添加关心的人：号码状态、邀请分享、隐藏添加按钮
 */
public interface AddFriendView extends BaseRequestView {
    void onUserStatusLoaded(UserP userP);

    void shareToWechat(ShareDetailsP shareDetailsP);

    /**
     * Called after the friend request was sent, when the add button is no longer needed.
     */
    void hideAddButton();
}
