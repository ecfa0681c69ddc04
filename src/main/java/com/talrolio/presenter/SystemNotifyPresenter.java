package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.SystemNotifyView;

/**
 * 消息：好友请求(分页、接受)和系统消息(分页)
 */
public class SystemNotifyPresenter extends BasePresenter {
    private SystemNotifyView view;
    /**
     * Friend requests and system messages page separately, and each keeps its own last reply.
     */
    private UserP lastRequestPage;
    private SysnotifyChatP lastChatPage;

    public SystemNotifyPresenter(SystemNotifyView view) {
        this.view = view;
    }

    public void getFirstPage() {
        loadRequests(null);
    }

    public void getNextPage() {
        loadRequests(lastRequestPage);
    }

    private void loadRequests(UserP last) {
        // The previous reply object is passed in to drive paging; null asks for the start.
        AppControllers.getMainController().fetchFriendRequests(0, null, last, new ViewCallback<UserP>(view) {
            @Override
            protected void onSuccess(UserP p) {
                lastRequestPage = p;
                view.showUsers(p);
            }
        });
    }

    public void acceptFriend(final String userId) {
        view.startRequestData();
        AppControllers.getMainController().acceptFriend(userId, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                // The captured id tells the view which request was accepted.
                view.onFriendAccepted(userId);
            }
        });
    }

    public void refresh() {
        loadChats(1);
    }

    public void loadMore() {
        // The next page number comes from the last reply: after page 3 it asks for 4. With no
        // reply yet it starts at 1.
        loadChats(lastChatPage == null ? 1 : lastChatPage.getCurrent_page() + 1);
    }

    private void loadChats(int page) {
        // refresh also passes the old lastChatPage, along with page 1.
        AppControllers.getMainController().fetchSysNotify(lastChatPage, page, new ViewCallback<SysnotifyChatP>(view) {
            @Override
            protected void onSuccess(SysnotifyChatP p) {
                lastChatPage = p;
                view.showChats(p);
            }
        });
    }
}
