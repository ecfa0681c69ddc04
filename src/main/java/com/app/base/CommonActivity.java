/*
 * Base activity that fills in the content step: it sets the subclass layout, binds the top title
 * view and a back button that finishes the screen, then calls initViews and initData in that
 * order. It also turns the request callbacks into a progress dialog and a toast. It offers show
 * and hide helpers that ignore null views, and a check of several Build strings for particular
 * system builds.
 */
package com.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.baseproduct.R;
import com.app.utils.BaseUtils;

import java.util.regex.Pattern;

/**
 * Title: CommonActivity.java<br> Description: activity展示基类
 */
public abstract class CommonActivity extends YWBaseActivity {

    protected TextView titleView;
    protected static final String testPrefix = "XX测试";

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        getPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before findViewById below. If it has no R.id.txt_top_center,
        // titleView stays null and setTitle does nothing.
        setContentView(getLayoutId());
        super.onCreateContent(savedInstanceState);
        titleView = findViewById(R.id.txt_top_center);
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initViews runs before initData, so data loading can fill views that are already bound.
        initViews();
        initData();

    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setTitle(String inString){
        if (!BaseUtils.isNull(titleView)){
            titleView.setText(inString);
        }
    }

    @Override
    public void startRequestData() {
        // Shows a progress dialog with a fixed message while a request runs; requestDataFinish or
        // requestDataFail hides it again.
        showProgress("请求中~~~");
    }

    @Override
    public void requestDataFail(String error) {
        hideProgress();
        showToast(error);
    }

    @Override
    public void requestDataFinish() {
        if (BaseUtils.isNull(getContext()))
            return;
        hideProgress();
    }

    protected void showView(View inView){
        if (!BaseUtils.isNull(inView)){
            inView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View inView){
        if (!BaseUtils.isNull(inView)){
            inView.setVisibility(View.GONE);
        }
    }

    protected boolean isFlymeOrOnePlus() {
        // One match is enough. The fingerprint, manufacturer and brand checks are case-sensitive
        // substring tests, and only Build.DISPLAY is matched ignoring case. So a DISPLAY value
        // holding the pattern in lower case matches, while the fingerprint must have the exact
        // capitalisation.
        return Build.FINGERPRINT.contains("Flyme") ||
                Pattern.compile("Flyme", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find() ||
                android.os.Build.MANUFACTURER.contains("Meizu") ||
                Build.BRAND.contains("MeiZu") ||
                Build.FINGERPRINT.contains("OnePlus");
    }

}
