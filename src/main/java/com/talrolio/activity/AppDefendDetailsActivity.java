/*
 * Shows one reminder friend passed in as the screen parameter, lists the apps fetched for that
 * user, and lets the user delete the reminder. onCreateContent fills the avatar, name and address
 * from the RemindFrienderB and starts loadAppList. Its callback installs an AppInfoAdapter over
 * the returned apps. The delete button calls deleteReminder, which on success sets RESULT_OK and
 * finishes. A missing parameter makes the screen finish right away.
 */
package com.talrolio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserAppListP;
import com.app.model.protocol.bean.AppInfoB;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.widget.CircleImageView;
import com.talrolio.main.R;

import java.util.List;

/**
 * 应用守护详情
 */
public class AppDefendDetailsActivity extends YWBaseActivity {
    private RecyclerView recyclerView;
    private TextView deleteText;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView statusText;
    private TextView addressText;

    private ImageLoader imageLoader;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_defend_details);
        super.onCreateContent(savedInstanceState);
        setTitle("应用守护");
        setLeftFinishIcon();
        // One loader serves both the header avatar and every row icon.
        imageLoader = new ImageLoader(-1);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        nameText = (TextView) findViewById(R.id.tv_username);
        addressText = (TextView) findViewById(R.id.tv_address);
        avatarImage = (CircleImageView) findViewById(R.id.img_avatar);
        deleteText = (TextView) findViewById(R.id.tv_del);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The parameter is expected to be a RemindFrienderB.
        final RemindFrienderB remindFriender = (RemindFrienderB) getParam();
        if (remindFriender != null) {
            // An empty avatar URL skips loading, leaving the layout's default image.
            if (!TextUtils.isEmpty(remindFriender.getReminder_avatar_url())) {
                imageLoader.displayImage(remindFriender.getReminder_avatar_url(), avatarImage);
            }
            nameText.setText(remindFriender.getNickname());
            addressText.setText(remindFriender.getAddress());

            // Apps are fetched by the reminded user's id, not by the reminder record's id.
            loadAppList(remindFriender.getRemind_user_id());
        } else {
            finish();
        }

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion uses the reminder record's id, which is sent as
                // timed_reminder_friend_id.
                deleteReminder(remindFriender.getId());
            }
        });

    }

    /**
     * 获取应用列表
     */
    public void loadAppList(String remindUserId) {
        AppControllers.getMainController().fetchUserApps(remindUserId, new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleAppList((UserAppListP) object);
            }

            public void handleAppList(UserAppListP userAppListP) {
                // The adapter is installed only for an error-free response with a non-null list;
                // otherwise the list stays empty and no message is shown.
                if (userAppListP != null && userAppListP.isErrorNone() && userAppListP.getApp_list() != null) {
                    recyclerView.setAdapter(new AppInfoAdapter(userAppListP.getApp_list()));
                }
            }
        });
    }

    /**
     * 删除应用提醒
     */
    public void deleteReminder(String appReminderId) {
        ReminderAddParms parms = new ReminderAddParms();
        parms.setTimed_reminder_friend_id(appReminderId);
        AppControllers.getMainController().deleteReminder(parms, new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleDeleteResult((GeneralResultP) object);
            }

            public void handleDeleteResult(GeneralResultP generalResultP) {
                // A null result is ignored. A failed one shows the server's error reason and keeps
                // the screen open.
                if (generalResultP != null) {
                    if (generalResultP.isErrorNone()) {
                        // RESULT_OK goes to the caller before the screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Holds the icon and name views of one app row so binding doesn't look them up again.
     */
    class AppInfoViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iconImage;
        private TextView nameText;

        public AppInfoViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            iconImage = (CircleImageView) itemView.findViewById(R.id.img);
        }

    }

    /**
     * Keeps the list it is given and reads it directly for both count and binding.
     */
    class AppInfoAdapter extends RecyclerView.Adapter<AppInfoViewHolder> {
        private List<AppInfoB> appList;

        public AppInfoAdapter(List<AppInfoB> appList) {
            this.appList = appList;
        }

        @Override
        public AppInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_app_info, parent, false));
        }

        @Override
        public void onBindViewHolder(AppInfoViewHolder holder, int position) {
            AppInfoB appInfoB = appList.get(position);
            // Rows with an empty icon URL skip the image load and only get their name set.
            if (!TextUtils.isEmpty(appInfoB.getIcon())) {
                imageLoader.displayImage(appInfoB.getIcon(), holder.iconImage);
            }
            holder.nameText.setText(appInfoB.getName());
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }
    }

}
