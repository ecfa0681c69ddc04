/*
 * Shows reminder friends as rows with an avatar, a nickname, a reminder switch and a delete icon,
 * taking rows from the HeaderFooterAdapter data list. Each row's actions go straight to the
 * AppDefendFriendPresenter passed in. Delete sends the entry id, and toggling the switch sends the
 * id, the remind user id and the new state as 1 or 0.
 */
package com.talrolio.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.widget.CircleImageView;
import com.talrolio.presenter.AppDefendFriendPresenter;
import com.talrolio.main.R;
import com.suke.widget.SwitchButton;

public class BatteryFriendAdapter extends HeaderFooterAdapter<RemindFrienderB>{

    private ImageLoader imageLoader;
    private AppDefendFriendPresenter listener;


    public BatteryFriendAdapter(AppDefendFriendPresenter listener) {
        this.listener = listener;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battery_friend,parent,false);
        return new BatteryFriendViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, final RemindFrienderB item) {
        BatteryFriendViewHolder viewHolder=(BatteryFriendViewHolder)holder;
        // With an empty avatar URL, no image is requested and the image view is left as it is.
        if (!TextUtils.isEmpty(item.getReminder_avatar_url())){
            imageLoader.displayImage(item.getReminder_avatar_url(),viewHolder.avatarView);
        }
        viewHolder.nameView.setText(item.getNickname());
        // Only an is_reminder value of 1 counts as on; any other value shows the switch off.
        viewHolder.reminderSwitch.setChecked(item.getIs_reminder()==1);
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除按钮
                listener.deleteReminder(item.getId());
            }
        });
        viewHolder.reminderSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The new switch state is mapped to 1 for on and 0 for off before it reaches the
                // presenter.
                listener.updateReminder(item.getId(), item.getRemind_user_id(), isChecked?1:0);
            }
        });
    }

    class BatteryFriendViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView deleteView;
        private TextView statusView;
        private SwitchButton reminderSwitch;

        public BatteryFriendViewHolder(View view) {
            super(view);
            avatarView=view.findViewById(R.id.img_avatar);
            reminderSwitch=view.findViewById(R.id.switchbutton);
            nameView=view.findViewById(R.id.tv_name);
            statusView=view.findViewById(R.id.tv_status);
            deleteView=view.findViewById(R.id.img_del);
        }

    }
}
