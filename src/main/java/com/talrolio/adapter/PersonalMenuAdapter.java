/*
 * Binds MenuB entries into RecyclerView rows that show a title and an optional icon. Data comes in
 * through setItems or updateItems, and the framework callbacks forward to createMenuViewHolder and
 * bindMenuViewHolder. Tapping a row first calls the optional click listener, then asks the core
 * controller's function router to open that item's URL.
 */
package com.talrolio.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.MenuB;
import com.talrolio.main.R;

import java.util.List;

public class PersonalMenuAdapter extends RecyclerView.Adapter {
    private List<MenuB> items;
    private PersonalMenuClickListener menuClickListener;
    private PersonalMenuActionListener actionListener;
    private ImageLoader imageLoader = new ImageLoader(R.drawable.img_user_photo_default);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because every holder comes from createMenuViewHolder; the adapter uses one
        // view type.
        bindMenuViewHolder((PersonalMenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public void setActionListener(PersonalMenuActionListener listener) {
        this.actionListener = listener;
    }

    public void setMenuClickListener(PersonalMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public PersonalMenuViewHolder createMenuViewHolder(ViewGroup group, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row to
        // the parent.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_presonal_meus, group, false);
        return new PersonalMenuViewHolder(view);
    }

    public void bindMenuViewHolder(PersonalMenuViewHolder personalMenuViewHolder, final int position) {

        // Requires items to be set; getItemCount returns 0 while it is null, so the framework does
        // not bind rows before a list exists.
        final MenuB menu = items.get(position);

        personalMenuViewHolder.rootView.setTag(position);
        personalMenuViewHolder.titleView.setText(menu.getTitle());
        // An empty icon URL leaves the image view as it was.
        if(!TextUtils.isEmpty(menu.getIcon())) {
            imageLoader.displayImage(menu.getIcon(), personalMenuViewHolder.iconView);
        }

        // A new listener is set on every bind, replacing the one from the holder's previous item,
        // and it captures this item's MenuB directly rather than looking it up by position at tap
        // time.
        personalMenuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuClickListener != null) {
                    menuClickListener.onMenuClick();
                }

                AppControllers.getCoreController().getFunctionRouter().openUrl(menu.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    class PersonalMenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View rootView;
        private ImageView iconView;

        public PersonalMenuViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.view_item_all);
            titleView = (TextView) itemView.findViewById(R.id.txt_item_name);
            iconView = (ImageView) itemView.findViewById(R.id.imgview);


        }

    }

    public void setItems(List<MenuB> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list held since setItems, so the caller's original list object
     * changes too; with no list held, the new items are not stored and only a refresh is
     * signalled.
     */
    public void updateItems(List<MenuB> list) {
        if(items != null) {
            items.clear();
        }

        if(items != null && list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public interface PersonalMenuClickListener {
        void onMenuClick();
    }

    public interface PersonalMenuActionListener {
        void onMenuAction(int type, Object param);
    }
}
