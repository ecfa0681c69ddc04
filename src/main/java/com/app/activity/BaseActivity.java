/*
 * Base activity that ties the request lifecycle to a progress dialog. startRequestData shows a
 * cancelable progress dialog after the superclass step, and requestDataFinish hides it again.
 * During content creation it makes the status bar transparent on API 21–22, sets the status-bar
 * mode through StatusBarHelper from API 21 up, and logs the class name with the device model.
 * Every subclass is fixed to portrait.
 */
package com.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.baseproduct.R;
import com.app.listener2.BaseRequestView;
import com.app.util.Logger;
import com.app.utils.StatusBarHelper;

public class BaseActivity extends SimpleCoreActivity implements BaseRequestView {


    /**
     * 显示加载状态
     */
    public void showProgress() {
        // showStartProcess can throw NullPointerException here; it is caught and logged, so a
        // failed progress display does not reach the caller.
        try {
            showStartProcess(true);
        } catch (NullPointerException e) {
            Logger.error("XX", "BaseActivity:showProgress:" + e.toString());
        }
    }

    /**
     * 显示加载状态
     */
    public void showProgress(boolean isCancel) {
        // Uses the shared process_dialog_ios layout with an empty message; isCancel is handed
        // straight to showProcess.
        showProcess("", R.layout.process_dialog_ios, isCancel);
    }

    /**
     * 获取根布局容器
     */
    protected ViewGroup getRootView() {
        ViewGroup content = findViewById(android.R.id.content);
        // The content frame holds the inflated layout as its first child; getChildAt returns null
        // when setContentView has not added one yet.
        return (ViewGroup) content.getChildAt(0);
    }

    /**
     * set status bar color
     */
    protected void setStatusBar() {
            // Only API 21 and 22 take this branch; on API 23 and later only the StatusBarHelper
            // call in onCreateContent applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try{
                    Window window = getWindow();
                    // The window applies setStatusBarColor only while this flag is set, so the
                    // flag must come first.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.transparent));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Runs after the superclass has started the request, so the dialog covers the loading time
        // until requestDataFinish hides it.
        showProgress(true);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setStatusBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarHelper.setStatusBarMode(this, true);
        }
        Logger.info("", getLocalClassName()+""+Build.MODEL);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    protected void setRequestedOrientation() {
        // Overrides the no-argument hook so every screen built on this class is portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
