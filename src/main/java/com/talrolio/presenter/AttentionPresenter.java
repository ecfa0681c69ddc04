package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.presenter.BasePresenter;
import com.talrolio.iview.AttentionView;

/**
 * 关心的人：分页列表，选中的人加入提醒或设为紧急联系人
 */
public class AttentionPresenter extends BasePresenter {
    private AttentionView view;
    private UserP lastPage;

    public AttentionPresenter(AttentionView view) {
        this.view = view;
    }

    /**
     * @param refresh true 从第一页加载，false 加载下一页
     */
    public void loadUsers(boolean refresh) {
        // null asks for the first page. Before any load lastPage is null, so loading more also
        // starts at page one.
        AppControllers.getMainController().fetchFriends(refresh ? null : lastPage, new ViewCallback<UserP>(view) {
            @Override
            protected void onSuccess(UserP p) {
                lastPage = p;
                view.showUsers(p);
            }
        });
    }

    /**
     * 把这个人加入提醒(低电量提醒、应用守护)
     */
    public void addFriendAttention(String reminderId, String userId) {
        // reminderId names the reminder, and userId names the person added to it.
        ReminderAddParms parms = new ReminderAddParms();
        parms.setTimed_reminder_id(reminderId);
        parms.setReminder_user_id(userId);
        view.startRequestData();
        AppControllers.getMainController().addReminder(parms, addCallback());
    }

    /**
     * 把这个人设为紧急联系人
     */
    public void addAttention(String userId) {
        view.startRequestData();
        // The "user_id" key tells the server the value is a user id. EmergencyContactsPresenter
        // sends "mobile" instead.
        AppControllers.getMainController().addEmergencyContact("user_id", userId, addCallback());
    }

    /**
     * Shared by both adds, so the view hears of success the same way.
     */
    private ViewCallback<GeneralResultP> addCallback() {
        return new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onAddSuccess();
            }
        };
    }
}
