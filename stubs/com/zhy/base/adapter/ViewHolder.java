// Stand-in for hongyang base-adapter's ViewHolder: one inflated row kept in its view's tag.
package com.zhy.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    // reuses the holder of a recycled row, or inflates a new one
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Ignores position, which base-adapter keeps in the holder.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }
}
