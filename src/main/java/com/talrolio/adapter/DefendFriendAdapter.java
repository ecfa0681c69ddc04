/*
 * Shows defend friends as rows with an avatar, a nickname and a status label, using the
 * HeaderFooterAdapter data list and its item click listener. A tap on the status label is routed
 * to the row itself, so both lead to the same item click handling.
 */
package com.talrolio.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.widget.CircleImageView;
import com.talrolio.presenter.AppDefendFriendPresenter;
import com.talrolio.main.R;

public class DefendFriendAdapter extends HeaderFooterAdapter<RemindFrienderB>{

    private ImageLoader imageLoader;
    private AppDefendFriendPresenter listener;

    public DefendFriendAdapter(AppDefendFriendPresenter listener) {
        this.listener = listener;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_defend_friend,parent,false);
        return new DefendFriendViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, RemindFrienderB item) {
        DefendFriendViewHolder viewHolder= (DefendFriendViewHolder) holder;

        // When the URL is empty, the image request is skipped and the view is left unchanged.
        if (!TextUtils.isEmpty(item.getReminder_avatar_url())){
            imageLoader.displayImage(item.getReminder_avatar_url(),viewHolder.avatarView);
        }
        viewHolder.nameView.setText(item.getNickname());
        // performClick runs whatever listener HeaderFooterAdapter put on itemView. That listener
        // is set only when an item click listener exists; otherwise the tap has no effect.
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //列表的点击事件触发
                viewHolder.itemView.performClick();
            }
        });

    }

    class DefendFriendViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView statusView;

        public DefendFriendViewHolder(View view) {
            super(view);
            avatarView=view.findViewById(R.id.img_avatar);
            nameView=view.findViewById(R.id.tv_name);
            statusView=view.findViewById(R.id.tv_status);
        }

    }
}
