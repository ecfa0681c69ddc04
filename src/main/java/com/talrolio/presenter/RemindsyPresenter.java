package com.talrolio.presenter;

import com.app.controller.AppControllers;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ReminderFriendListP;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.presenter.Presenter;
import com.talrolio.iview.RemindsyView;

import java.util.ArrayList;

/**
 * 某一提醒分类下的人：列表与页面共用，分页加载，删除某人或整个分类
 */
public class RemindsyPresenter extends Presenter {
    private RemindsyView view;
    /**
     * getFriends hands out this same list. It is cleared, filled and trimmed in place, so an
     * adapter holding it sees the changes.
     */
    private ArrayList<RemindFrienderB> friends = new ArrayList<>();
    private String reminderId;
    private ReminderFriendListP lastPage;

    public RemindsyPresenter(RemindsyView view) {
        this.view = view;
    }

    public ArrayList<RemindFrienderB> getFriends() {
        return friends;
    }

    public void refreshFriends(String reminderId) {
        this.reminderId = reminderId;
        // Starts with no previous page. The list is cleared only once a reply with current_page 1
        // comes back.
        loadFriends(null);
    }

    public void loadMoreFriends() {
        // Before any reply lastPage is null, so this asks for the same thing as a refresh.
        loadFriends(lastPage);
    }

    private void loadFriends(ReminderFriendListP page) {
        AppControllers.getMainController().fetchReminderFriends(page, reminderId, new ViewCallback<ReminderFriendListP>(view) {
            @Override
            protected void onSuccess(ReminderFriendListP p) {
                lastPage = p;
                // Clearing on the reply, not on the request, keeps the old rows on screen until
                // page 1 arrives.
                if (p.getCurrent_page() == 1) {
                    friends.clear();
                }
                // A page with no users still updates lastPage and notifies the view.
                if (p.getUsers() != null) {
                    friends.addAll(p.getUsers());
                }
                view.onFriendsLoaded(p);
            }
        });
    }

    /**
     * 删除整个提醒分类
     */
    public void deleteReminder(String reminderId) {
        ReminderAddParms parms = new ReminderAddParms();
        // Only the reminder id is set, so the whole category is deleted. deleteFriend sets the
        // friend id on the same call instead.
        parms.setTimed_reminder_id(reminderId);
        view.startRequestData();
        AppControllers.getMainController().deleteReminder(parms, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                view.onReminderDeleted();
            }
        });
    }

    public void deleteFriend(final RemindFrienderB friend) {
        ReminderAddParms parms = new ReminderAddParms();
        parms.setTimed_reminder_friend_id(friend.getId());
        view.startRequestData();
        AppControllers.getMainController().deleteReminder(parms, new ViewCallback<GeneralResultP>(view) {
            @Override
            protected void onSuccess(GeneralResultP p) {
                // Dropped from the local list only after the server confirms. The bean's equality
                // decides which row goes.
                friends.remove(friend);
                view.onListChanged();
            }
        });
    }
}
