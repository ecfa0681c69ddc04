/*
 * Fragment base that exposes the host as a BaseActivity. Both showProgress shortcuts use the
 * process_dialog_ios layout, and cancelable defaults to true.
 */
package com.app.base2;

import android.support.v4.app.FragmentActivity;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;
import com.app.listener2.BaseRequestView;

/**
 * Title: BaseProgressFragment.java<br> Description: loading动画Dialog API实现
 */
public abstract class BaseProgressFragment extends BasePage implements BaseRequestView {

    /**
     * Returns null when the fragment is detached or its host is not a BaseActivity, so callers
     * must check the result.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    @Override
    public void showProgress(String msg) {
        showProgress(msg, R.layout.process_dialog_ios, true);
    }

    @Override
    public void showProgress(String msg, boolean cancelable) {
        showProgress(msg, R.layout.process_dialog_ios, cancelable);
    }

}
