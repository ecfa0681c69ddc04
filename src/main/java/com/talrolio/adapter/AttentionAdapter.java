/*
 * Binds a list of UserSimpleB entries into rows that show an avatar, a mobile number and a check
 * icon. selectedPosition keeps at most one row selected. Tapping a row sets selectedPosition and
 * calls notifyDataSetChanged, so every visible row rebinds and repaints its icon. In normal mode,
 * a row whose emergency contact status is 1 is always drawn checked and only shows a toast when
 * tapped. setSelectionMode lifts that rule so that any row can be picked.
 */
package com.talrolio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adapter.BasicRecycleAdapter;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.AvatarUtils;
import com.app.widget.CircleImageView;
import com.talrolio.main.R;

public class AttentionAdapter extends BasicRecycleAdapter<UserSimpleB> {
    /**
     * -1 means no row is selected; any other value is an adapter position.
     */
    private int selectedPosition = -1;
    private boolean selectionMode;

    public AttentionAdapter(Context context) {
        super(context);
    }

    /**
     * 设置是否是选择模式
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_attention_list, parent, false);
        return new AttentionViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed because both the newly selected row and the previously selected
        // row must change their icon.
        notifyDataSetChanged();
    }

    /**
     * 获得选中的条目位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttentionViewHolder attentionViewHolder = (AttentionViewHolder) holder;
        final UserSimpleB item = getItem(position);

        AvatarUtils.loadAvatar(context, item.getAvatar_small_url(), attentionViewHolder.avatarView);
        attentionViewHolder.nameView.setText(item.getMobile());
        // This reduces to selectionMode or status not equal to 1. Such rows are checked only at
        // selectedPosition; for example, with selectedPosition 2, only row 2 shows the checked
        // icon.
        if (selectionMode || (!selectionMode && item.getEmergency_contact_status() != 1)) {
            if (selectedPosition == position) {
                attentionViewHolder.selectView.setImageResource(R.drawable.icon_main_check_checked);
            } else {
                attentionViewHolder.selectView.setImageResource(R.drawable.icon_attention_unselect);
            }
        } else {
            // In normal mode, a row with status 1 is checked whatever selectedPosition holds.
            attentionViewHolder.selectView.setImageResource(R.drawable.icon_main_check_checked);
        }

        attentionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode, every row can be picked, including those with status 1.
                if (selectionMode) {
                    setSelectedPosition(position);
                } else {
                    if (item.getEmergency_contact_status() == 1) {//是紧急联系人
                        Toast.makeText(context, "已经是您的紧急联系人了", Toast.LENGTH_SHORT).show();
                    } else {
                        setSelectedPosition(position);
                    }
                }
            }
        });
    }

    static class AttentionViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectView;
        private TextView nameView;
        private CircleImageView avatarView;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            selectView = (ImageView) itemView.findViewById(R.id.iv_attention_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_attention_user_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_attention_user_icon);

        }
    }
}
