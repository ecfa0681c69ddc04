// Stand-in for hongyang base-adapter's abslistview CommonAdapter (obfuscated a_2): a BaseAdapter over a list.
package com.zhy.base.adapter.a;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class a_2<T> extends BaseAdapter {

    // mContext
    protected Context a;
    private final List<T> datas;

    public a_2(Context context, int layoutId, List<T> datas) {
        this.a = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
