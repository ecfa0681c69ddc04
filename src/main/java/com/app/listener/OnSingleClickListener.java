package com.app.listener;

import android.view.View;

/**
 * Click listener that ignores a click coming within one second of the last one handled.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // The first click always passes because lastClickTime starts at 0. State is per instance,
        // so only views sharing one listener are debounced together.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
