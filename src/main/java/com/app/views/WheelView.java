package com.app.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing offset * 2 + 1 rows; the middle row is the selection. Positions given to
 * the listener count the offset rows: item i is reported as i + offset.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * offset empty rows pad each end so the first and last real items can reach the middle row.
     */
    private int offset = 1;
    /**
     * Index into items including the leading padding: real item 0 is index offset.
     */
    private int selectedIndex = 1;
    private int itemHeight = 0;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        // Row height of 40dp; all scroll arithmetic divides by it.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    /**
     * Must be set before setItems, which builds the padding rows and the view height from it.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Selects item position (0-based); applied when the items are set.
     */
    public void setSeletion(int position) {
        // Stored with offset added; scrolling is posted so it runs after layout. Offset 1,
        // position 2 gives selectedIndex 3 and scrollY 2 * itemHeight.
        selectedIndex = position + offset;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
            }
        });
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setText(item);
            views.addView(tv);
        }
        // Height fits exactly offset * 2 + 1 rows, e.g. 3 rows of 40dp for offset 1. Layout params
        // must already exist here.
        getLayoutParams().height = itemHeight * (offset * 2 + 1);
        refreshItems();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItems();
    }

    private void refreshItems() {
        // The row at the top of the window plus offset is the one shown in the middle.
        int position = Math.round(getScrollY() / (float) itemHeight) + offset;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb"));
        }
    }

    /**
     * On release the wheel settles on the nearest row and reports it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Settles 200 ms after release, using the scroll position at that moment.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    settle();
                }
            }, 200);
        }
        return result;
    }

    private void settle() {
        int row = Math.round(getScrollY() / (float) itemHeight);
        // Keeps the row on real items, 0 to list size - 1. With an empty list the bound is -1, row
        // becomes 0 and the listener gets a padding row's empty string.
        row = Math.max(0, Math.min(row, items.size() - offset * 2 - 1));
        smoothScrollTo(0, row * itemHeight);
        selectedIndex = row + offset;
        if (listener != null && selectedIndex < items.size()) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }
}
