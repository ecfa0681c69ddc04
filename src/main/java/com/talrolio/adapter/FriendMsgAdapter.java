/*
 * Lists friend requests as rows with an avatar, a nickname, a remark and a status label whose look
 * follows friend_status. Only status 3 makes the label actionable: a tap then reports the row
 * position to the OnFriendMsgClickListener, if one is set. Rows come straight from the list passed
 * to the constructor, and getUser returns null for positions past its end.
 */
package com.talrolio.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.widget.CircleImageView;
import com.talrolio.main.R;

import java.util.List;

public class FriendMsgAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserSimpleB> users;
    private ImageLoader imageLoader;
    private OnFriendMsgClickListener listener;

    public FriendMsgAdapter(List<UserSimpleB> users) {
        this.users = users;
        imageLoader = new ImageLoader(R.drawable.img_user_photo_default);
    }

    public void setOnFriendActionListener(OnFriendMsgClickListener listener) {
        this.listener = listener;
    }

    public UserSimpleB getUser(int position) {
        // Returns null on an empty list or for a position at or past the size, for example
        // position 2 of two users.
        if (!users.isEmpty() && users.size() > position) {
            return users.get(position);
        } else {
            return null;
        }
    }

    public FriendMsgViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_msg, parent, false);
        return new FriendMsgViewHolder(view);
    }

    public void bindHolder(FriendMsgViewHolder viewHolder, final int position) {

        final UserSimpleB userSimpleB = users.get(position);
        // With no avatar URL, the default picture is shown.
        if (!TextUtils.isEmpty(users.get(position).getAvatar_url())) {
            imageLoader.displayImage(users.get(position).getAvatar_url(), viewHolder.avatarView);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.img_user_photo_default);
        }
        // The label text comes from friend_status_text, while the styling below depends only on
        // the numeric friend_status.
        viewHolder.nameView.setText(userSimpleB.getNickname());
        viewHolder.statusView.setText(userSimpleB.getFriend_status_text());
        viewHolder.contentView.setText(userSimpleB.getFriend_remark());
        // Statuses 1 and 2 get the pressed background with muted text, and status 3 gets the main
        // background with white text. Other values keep whatever style the recycled label had.
        if (userSimpleB.getFriend_status() == 1) {
            viewHolder.statusView.setBackgroundResource(R.drawable.shape_maincolor_butoon_press);
            viewHolder.statusView.setTextColor(0xFF888DA1);
        }
        if (userSimpleB.getFriend_status() == 2) {
            viewHolder.statusView.setBackgroundResource(R.drawable.shape_maincolor_butoon_press);
            viewHolder.statusView.setTextColor(0xFF888DA1);
        } else if (userSimpleB.getFriend_status() == 3) {
            viewHolder.statusView.setBackgroundResource(R.drawable.shape_maincolor_butoon);
            viewHolder.statusView.setTextColor(0xFFFFFFFF);
        }
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read from the bound user at click time, and taps on labels with
                // any other status are ignored.
                if (userSimpleB.getFriend_status() == 3) {
                    if (listener != null) {
                        listener.onActionClick(position);
                    }
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        // With no header or footer, the row count equals the list size and positions index users
        // directly.
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FriendMsgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class FriendMsgViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView statusView;

        public FriendMsgViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.img_avatar);
            contentView = itemView.findViewById(R.id.tv_content);
            nameView = itemView.findViewById(R.id.tv_name);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }

    public interface OnFriendMsgClickListener {
        void onActionClick(int position);
    }

}
