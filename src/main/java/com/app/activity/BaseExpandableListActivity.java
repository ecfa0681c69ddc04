/*
 * Expandable-list counterpart of BaseActivity. It shows a cancelable progress dialog when a
 * request starts and hides it when the request finishes, sets the status-bar mode on API 21 and
 * later, logs the device model, and fixes the screen to portrait. Unlike BaseActivity, it does not
 * change the status-bar color.
 */
package com.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.app.baseproduct.R;
import com.app.listener2.BaseRequestView;
import com.app.util.Logger;
import com.app.utils.StatusBarHelper;

public class BaseExpandableListActivity extends SimpleCoreExpandableListActivity implements BaseRequestView {


    /**
     * 显示加载状态
     */
    public void showProgress() {
     // A NullPointerException from showStartProcess is caught and logged instead of being thrown
     // to the caller.
     try {
         showStartProcess(true);
     }catch (NullPointerException e){
         Logger.error("XX", "BaseActivity:showProgress:" + e.toString());
     }
    }

    /**
     * 显示加载状态
     */
    public void showProgress(boolean isCancel) {
        showProcess("", R.layout.process_dialog_ios, isCancel);
    }

    /**
     * 获取根布局容器
     */
    protected ViewGroup getRootView() {
        ViewGroup content = findViewById(android.R.id.content);
        // Returns the first child of the content frame, or null before a layout has been set.
        return (ViewGroup) content.getChildAt(0);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Shown after the superclass starts the request; requestDataFinish hides it.
        showProgress(true);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarHelper.setStatusBarMode(this, true);
        }
        Logger.info("",""+Build.MODEL);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
