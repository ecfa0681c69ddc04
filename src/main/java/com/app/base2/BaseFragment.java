/*
 * Adds lazy loading and show/hide callbacks to a page fragment. The first view from onViewCreated
 * is stored, and from then on a true user-visible hint, whether it came before or after that view,
 * runs onLazyLoad once and reports onVisibilityChanged. onCreate and onDestroy both reset the
 * flags, so a view rebuilt in between does not run onLazyLoad again.
 */
package com.app.base2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.app.activity.YWBaseActivity;

public abstract class BaseFragment extends BasePage {

    private boolean hintShown;
    private View contentView;
    private boolean pendingLoad;
    private boolean keepView;
    /**
     * Empty until onCreate sets it to the runtime class's simple name.
     */
    protected String pageName = "";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without a stored view the hint is only recorded; onViewCreated runs these steps once the
        // view exists.
        if (contentView == null) {
            return;
        }

        if (pendingLoad && getUserVisibleHint()) {
            onLazyLoad();
            pendingLoad = false;
        }

        // True is reported on every visible hint, false only after a reported true.
        if (getUserVisibleHint()) {
            onVisibilityChanged(true);
            hintShown = true;
        } else if (hintShown) {
            hintShown = false;
            onVisibilityChanged(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = this.getClass().getSimpleName();

        resetState();
    }

    protected void onLazyLoad() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = view;
            if (getUserVisibleHint()) {
                if (pendingLoad) {
                    onLazyLoad();
                    pendingLoad = false;
                }
                onVisibilityChanged(true);
                hintShown = true;
            }
        }

        // Hand the first created view to the superclass when views are kept.
        if (keepView && contentView != null) {
            view = contentView;
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        resetState();
    }

    /**
     * Runs inside onCreate, so setKeepView(false) only holds when called after it.
     */
    private void resetState() {
        pendingLoad = true;
        hintShown = false;
        contentView = null;
        keepView = true;
    }

    protected void setKeepView(boolean keepView) {
        this.keepView = keepView;
    }

    protected boolean isHintShown() {
        return hintShown;
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    /**
     * Also null while detached, since getActivity then returns null.
     */
    public YWBaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof YWBaseActivity) {
            return (YWBaseActivity) activity;
        }
        return null;
    }
}
