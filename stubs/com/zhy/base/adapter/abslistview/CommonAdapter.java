// Stand-in for hongyang base-adapter's abslistview CommonAdapter: a BaseAdapter over a list.
package com.zhy.base.adapter.abslistview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> datas;

    /**
     * layoutId is ignored; base-adapter's getView inflates it.
     */
    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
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
