/*
 * Lists up to five emergency contacts followed by one footer row used to add more. getItemCount
 * caps the row count at six, and getItemViewType marks the last row as the footer, so the footer's
 * position also tells how many contacts are shown. The footer opens AddContactsDialog while there
 * is room. Each contact's delete control reports that contact through the inherited listener.
 */
package com.talrolio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.adapter.BasicRecycleAdapter;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.AvatarUtils;
import com.app.widget.CircleImageView;
import com.talrolio.dialog.AddContactsDialog;
import com.talrolio.main.R;

public class EmergencyAdapter extends BasicRecycleAdapter<UserSimpleB> {
    /**
     * These values belong to this adapter alone and are only compared with the result of
     * getItemViewType below.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_ITEM = 2;

    public EmergencyAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_quick_police_list, parent, false);
            return new ContactViewHolder(inflate);
        } else {
            View footerView = LayoutInflater.from(context).inflate(R.layout.item_quick_police_footer, parent, false);
            return new AddContactsViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            final AddContactsViewHolder addHolder = (AddContactsViewHolder) holder;
            //联系人最大数据默认为五个
            if (position >= 5) {
                addHolder.addHintView.setVisibility(View.VISIBLE);
                addHolder.addButton.setVisibility(View.GONE);
                addHolder.addContainer.setBackground(null);
            } else {
                addHolder.addButton.setVisibility(View.VISIBLE);
                addHolder.addHintView.setVisibility(View.GONE);
                addHolder.addContainer.setBackgroundResource(R.drawable.shape_maincolor_butoon);
            }
            addHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add button's visibility, set during binding, serves as the room-left
                    // flag, so the footer of a full list ignores taps.
                    if (addHolder.addButton.getVisibility() == View.VISIBLE) {
                        AddContactsDialog dialog = new AddContactsDialog(context);
                        dialog.show();
                    }
                }
            });

        } else {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            final UserSimpleB userSimpleB = getItem(position);
            contactViewHolder.nameView.setText(userSimpleB.getMobile());
            AvatarUtils.loadAvatar(context, userSimpleB.getAvatar_small_url(), contactViewHolder.avatarView);
            contactViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Code 0 is passed along with the contact, and the listener decides what
                        // it means.
                        listener.click(0, userSimpleB);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The last row is always the footer, even for an empty list, where position 0 is the
        // footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 contacts give 4 rows (0-2 are contacts, 3 is the footer). 7 contacts give
        // 6 rows, showing only the first five plus the full-list hint.
        if (list.size() >= 5) {
            return 6;
        } else {
            return list.size() + 1;
        }
    }

    static class AddContactsViewHolder extends RecyclerView.ViewHolder {

        private TextView addButton;
        private TextView addHintView;
        private FrameLayout addContainer;

        public AddContactsViewHolder(View itemView) {
            super(itemView);
            addButton = (TextView) itemView.findViewById(R.id.tv_add_contacts);
            addHintView = (TextView) itemView.findViewById(R.id.tv_add_contacts_hint);
            addContainer = (FrameLayout) itemView.findViewById(R.id.fl_add_contacts);

        }

    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView deleteView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            deleteView = (TextView) itemView.findViewById(R.id.iv_quick_police_delete);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_quick_police_user_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_quick_police_user_name);
        }
    }

}
