/*
 * A plain RecyclerView adapter that shows followed users from the list given in the constructor,
 * one row per user, with no header or footer. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder. Row and settings taps report the position to an optional
 * OnFollowUserClickListener. Row 0 is treated specially: its address is shown raw and its settings
 * icon is hidden.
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
import com.app.model.protocol.bean.UserSimpleB;
import com.app.widget.CircleImageView;
import com.talrolio.main.R;

import java.util.List;

public class FollowUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserSimpleB> users;
    private ImageLoader imageLoader;
    private OnFollowUserClickListener listener;


    public FollowUserListAdapter(List<UserSimpleB> users) {
        this.users = users;
        imageLoader = new ImageLoader(R.drawable.img_user_photo_default);
    }

    public void setOnFollowUserClickListener(OnFollowUserClickListener listener) {
        this.listener = listener;
    }


    public FollowUserListViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_user_info, parent, false);
        return new FollowUserListViewHolder(view);
    }

    public UserSimpleB getUser(int position) {
        // There is no bounds check here, so an out-of-range position throws
        // IndexOutOfBoundsException from the list.
        return users.get(position);
    }


    public void bindHolder(FollowUserListViewHolder viewHolder, final int position) {
        UserSimpleB userSimpleB = users.get(position);
        // An empty address shows the text meaning "not unlocked" as a placeholder.
        if (TextUtils.isEmpty(userSimpleB.getAddress())) {
            viewHolder.addressView.setText("未解锁");
        } else {
            viewHolder.addressView.setText(userSimpleB.getAddress());
        }
        // Row 0 overrides the placeholder with the raw address, even when that address is empty.
        if (position == 0) {
            viewHolder.addressView.setText(userSimpleB.getAddress());
        }
        if (!TextUtils.isEmpty(userSimpleB.getAvatar_small_url())) {
            imageLoader.displayImage(userSimpleB.getAvatar_small_url(), viewHolder.avatarView);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.img_user_photo_default);
        }

        // A friend note, when not empty, replaces the nickname as the display name.
        if (TextUtils.isEmpty(userSimpleB.getFriend_note())) {
            viewHolder.nameView.setText(userSimpleB.getNickname());
        } else {
            viewHolder.nameView.setText(userSimpleB.getFriend_note());
        }
        // The settings button is hidden for row 0 and shown on the others.
        if (position == 0) {
            viewHolder.settingView.setVisibility(View.GONE);
        } else {
            // This must be reset to VISIBLE because a recycled holder may come from row 0, where
            // the icon was hidden.
            viewHolder.settingView.setVisibility(View.VISIBLE);
        }
        viewHolder.timeView.setText(userSimpleB.getLast_at_text());
        viewHolder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the position is passed; getUser maps it back to the user.
                    listener.onSettingClick(position);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so any change to that list shows up only
        // after the owner calls a notify method.
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds FollowUserListViewHolder.
        bindHolder((FollowUserListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class FollowUserListViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView addressView;
        private ImageView settingView;

        public FollowUserListViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.img_avatar);
            timeView = itemView.findViewById(R.id.tv_time);
            addressView = itemView.findViewById(R.id.tv_address);
            nameView = itemView.findViewById(R.id.tv_user_name);
            settingView = itemView.findViewById(R.id.img_setting);
        }
    }

    public interface OnFollowUserClickListener {
        void onSettingClick(int position);

        /**
         * 点击item
         */
        void onItemClick(int position);
    }
}
