/*
 * Shows followed users on top of HeaderFooterAdapter as rows with an avatar, a display name,
 * last-seen text, an address and a settings icon. It keeps its own users list from the
 * constructor, and binding reads each row from that list by data position rather than from the
 * item the base class passes. Taps on the row or on the settings icon report the position to a
 * FollowUserListAdapter.OnFollowUserClickListener, if one is set.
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

public class FollowUserAdapter extends HeaderFooterAdapter {
    private List<UserSimpleB> users;
    private ImageLoader imageLoader;
    private FollowUserListAdapter.OnFollowUserClickListener listener;

    /**
     * 获取指定数据
     */
    @Override
    public Object getItem(int position) {
        // Answers from the users list rather than the base data list, and returns null for an
        // index past its end.
        return getUser(position);
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        // The base class passes a data position, already reduced by the header row.
        bindUserViewHolder(holder, position, (UserSimpleB) item);
    }

    public FollowUserAdapter(List<UserSimpleB> users) {
        this.users = users;
        imageLoader = new ImageLoader(R.drawable.img_user_photo_default);
    }

    public void setOnFollowItemClickListener(FollowUserListAdapter.OnFollowUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * 创建VH
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_user_info, parent, false);
        return new FollowUserViewHolder(view);
    }

    /**
     * 绑定VH
     */
    public void bindUserViewHolder(RecyclerView.ViewHolder holder, final int position, final UserSimpleB item) {

        FollowUserViewHolder viewHolder = (FollowUserViewHolder) holder;
        // The user is looked up from users by position; the item parameter is not read.
        UserSimpleB userSimpleB = users.get(position);
        if (TextUtils.isEmpty(userSimpleB.getAddress())) {
            // An empty address shows the text meaning "not unlocked".
            viewHolder.addressView.setText("未解锁");
        } else {
            viewHolder.addressView.setText(userSimpleB.getAddress());
        }
        // The first row is the user's own entry. It shows the raw address and has no settings
        // button.
        if (position == 0) {
            viewHolder.addressView.setText(userSimpleB.getAddress());
            viewHolder.settingView.setVisibility(View.GONE);
        } else {
            viewHolder.settingView.setVisibility(View.VISIBLE);
        }
        // Without an avatar URL, the default picture is set explicitly, so a recycled view does
        // not keep an older avatar.
        if (!TextUtils.isEmpty(userSimpleB.getAvatar_small_url())) {
            imageLoader.displayImage(userSimpleB.getAvatar_small_url(), viewHolder.avatarView);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.img_user_photo_default);
        }

        // A friend note, when set, takes precedence over the nickname.
        if (TextUtils.isEmpty(userSimpleB.getFriend_note())) {
            viewHolder.nameView.setText(userSimpleB.getNickname());
        } else {
            viewHolder.nameView.setText(userSimpleB.getFriend_note());
        }
        viewHolder.timeView.setText(userSimpleB.getLast_at_text());
        viewHolder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the position is reported; the listener resolves the user itself, for
                    // example through getUser.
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

    public UserSimpleB getUser(int position) {
        // Returns null for a null list or an out-of-range index, for example position 3 of a
        // three-user list.
        if (users != null && users.size() > position) {
            return users.get(position);
        }
        return null;
    }

    class FollowUserViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView addressView;
        private ImageView settingView;

        public FollowUserViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.img_avatar);
            timeView = view.findViewById(R.id.tv_time);
            addressView = view.findViewById(R.id.tv_address);
            nameView = view.findViewById(R.id.tv_user_name);
            settingView = view.findViewById(R.id.img_setting);
        }

    }


    /**
     * Declares the same callbacks as FollowUserListAdapter.OnFollowUserClickListener, which is the
     * type this adapter's setter actually accepts.
     */
    public interface OnFollowItemClickListener {
        void onSettingClick(int position);

        /**
         * 点击item
         */
        void onItemClick(int position);
    }

}
