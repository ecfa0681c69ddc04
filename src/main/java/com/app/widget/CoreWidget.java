package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.app.presenter.BasePresenter;

/**
 * A view that lives in a CoreActivity or CoreFragment: the page registers it and forwards its
 * intent, lifecycle and key events to it. Subclasses override what they need.
 */
public class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A widget with its own logic returns it here; the page then uses it as its presenter.
     */
    public BasePresenter getPresenter() {
        // Null by default: the widget has no presenter of its own.
        return null;
    }

    /**
     * Receives the intent the page was started with.
     */
    public void onCreate(Intent intent) {
    }

    /**
     * Gets the new intent when the running page is started again.
     */
    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Return true to consume the key; the default false leaves it to the page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void cancelProgress() {
    }

    public void release() {
    }
}
