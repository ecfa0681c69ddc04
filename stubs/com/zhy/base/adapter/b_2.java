// Stand-in for hongyang base-adapter's ViewHolder (obfuscated b_2): one inflated row kept in its view's tag.
package com.zhy.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class b_2 {

    private final View convertView;

    private b_2(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    // get: reuses the holder of a recycled row, or inflates a new one
    public static b_2 a(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new b_2(context, parent, layoutId);
        }
        return (b_2) convertView.getTag();
    }

    // getConvertView
    public View a() {
        return convertView;
    }
}
