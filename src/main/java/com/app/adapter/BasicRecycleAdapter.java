package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.app.listener.ClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T; subclasses create and bind the rows and report clicks
 * through the ClickCallback.
 */
public abstract class BasicRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Context given at construction and kept for the adapter's life; subclasses use it to build
     * rows.
     */
    protected Context context;
    protected List<T> list = new ArrayList<>();
    protected ClickCallback listener;

    public BasicRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setClickCallback(ClickCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows.
     */
    public void setData(List<T> data) {
        // The rows are copied into the adapter's own list, so later changes to data do not show. A
        // null data throws from addAll after the list was already cleared.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends rows (a further page).
     */
    public void addData(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The live list, not a copy: changes made through it show only after a notify call.
     */
    public List<T> getDataList() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
