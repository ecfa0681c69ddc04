package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ReminderFriendListP;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.AppDefendFriendView;

/**
 * 某一提醒(应用守护、低电量、位置约定)下关心的人：分页加载、开关、删除
 */
public class AppDefendFriendPresenter extends BasePresenter {
    private AppDefendFriendView view;
    private String reminderId;
    // 上一次加载到的页，加载更多时据此取下一页
    private ReminderFriendListP lastPage;

    public AppDefendFriendPresenter(AppDefendFriendView view) {
        this.view = view;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public String getReminderId() {
        return reminderId;
    }

    /**
     * A null page asks for the first page.
     */
    public void refreshFriends() {
        loadFriends(null);
    }

    /**
     * Before any load lastPage is null, so this also fetches the first page.
     */
    public void loadMoreFriends() {
        loadFriends(lastPage);
    }

    private void loadFriends(ReminderFriendListP page) {
        // Uses the id from setReminderId. Set it before loading, or null is sent.
        AppControllers.getMainController().fetchReminderFriends(page, reminderId, new ViewCallback<ReminderFriendListP>(view) {
            @Override
            protected void onSuccess(ReminderFriendListP p) {
                // Stored after both refresh and load-more, so a refresh restarts paging from the
                // new first page.
                lastPage = p;
                view.onFriendListLoaded(p);
            }
        });
    }

    /**
     * id identifies the reminder-to-friend link, not the user.
     */
    public void deleteReminder(String id) {
        ReminderAddParms parms = new ReminderAddParms();
        parms.setTimed_reminder_friend_id(id);
        view.startRequestData();
        AppControllers.getMainController().deleteReminder(parms, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                // After a delete the whole list is reloaded rather than one row being removed.
                view.reloadFriends();
            }
        });
    }

    /**
     * 打开或关闭某人的提醒
     */
    public void updateReminder(String id, String remindUserId, int isReminder) {
        // isReminder carries the switch's new state to the server.
        ReminderAddParms parms = new ReminderAddParms();
        parms.setTimed_reminder_friend_id(id);
        parms.setReminder_user_id(remindUserId);
        parms.setIs_reminder(isReminder);
        // 开关已显示新状态，成功后不必刷新列表
        AppControllers.getMainController().updateReminder(parms, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
            }
        });
    }
}
