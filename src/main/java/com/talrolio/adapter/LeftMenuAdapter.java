/*
 * Feeds a RecyclerView with menu rows built from a list of MenuB items, each row showing a title
 * and, when present, an icon. Items arrive through setItems or updateItems, and onCreateViewHolder
 * and onBindViewHolder delegate to the public create and bind methods. Tapping a row notifies the
 * optional click listener first, then routes the item's URL through the app's function router.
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

/*
** 左侧菜单 Adapter
*/
public class LeftMenuAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference: setItems stores the caller's list, and updateItems later clears and
     * refills that same object.
     */
    private List<MenuB> items;
    private LeftMenuClickListener menuClickListener;
    private LeftMenuActionListener actionListener;
    private ImageLoader imageLoader = new ImageLoader(R.drawable.img_user_photo_default);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds holders through
        // createMenuViewHolder and there is a single view type.
        bindMenuViewHolder((LeftMenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public void setActionListener(LeftMenuActionListener listener) {
        this.actionListener = listener;
    }

    public void setMenuClickListener(LeftMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public LeftMenuViewHolder createMenuViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_left_meus, group, false);
        return new LeftMenuViewHolder(view);
    }

    public void bindMenuViewHolder(LeftMenuViewHolder leftMenuViewHolder, final int position) {

        final MenuB menu = items.get(position);

        leftMenuViewHolder.rootView.setTag(position);
        leftMenuViewHolder.titleView.setText(menu.getTitle());
        // With no icon URL the image view is not touched, so a recycled holder keeps whatever it
        // showed before.
        if(!TextUtils.isEmpty(menu.getIcon())) {
            imageLoader.displayImage(menu.getIcon(), leftMenuViewHolder.iconView);
        }

        leftMenuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and runs first; the URL is opened whether or not one is
                // set.
                if(menuClickListener != null) {
                    menuClickListener.onMenuClick();
                }
                AppControllers.getCoreController().getFunctionRouter().openUrl(menu.getUrl());

            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems has supplied a list, so the RecyclerView can be attached before
        // data exists.
        return items == null ? 0 : items.size();
    }

    class LeftMenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View rootView;
        private ImageView iconView;

        public LeftMenuViewHolder(View itemView) {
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
     * Replaces contents in place rather than swapping the reference, which also empties the list
     * object the caller passed to setItems. If no list was ever set, nothing is stored and only
     * the change notification fires; a null argument leaves the existing list empty.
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

    public interface LeftMenuClickListener {
        void onMenuClick();
    }

    public interface LeftMenuActionListener {
        void onMenuAction(int type, Object param);
    }
}
