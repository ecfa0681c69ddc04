/*
 * Generic list adapter built on the library's CommonAdapter that keeps its own copy of the row
 * layout id. In getView, each row's ViewHolder comes from ViewHolder.get for that layout, and
 * subclasses fill it through convert with the item and its position.
 */
package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> extends com.zhy.base.adapter.abslistview.CommonAdapter<T> {

    private int layoutId = 0;

    public CommonAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.zhy.base.adapter.ViewHolder holder = com.zhy.base.adapter.ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(com.zhy.base.adapter.ViewHolder holder, T t, int pos);
}
