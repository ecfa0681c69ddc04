/*
 * Base fragment that inflates the subclass layout into rootView and passes it to setTopBar. It
 * then calls initViews and initData before returning rootView, so subclasses find their views
 * through rootView. It also adds show and hide helpers that ignore null views.
 */
package com.app.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base2.BaseFragment;
import com.app.utils.BaseUtils;

/**
 * Title: CommonFragment.java<br> Description: fragment基类
 */
public abstract class CommonFragment extends BaseFragment{

    protected View rootView;

    protected static final String prefix = "XX测试";

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        super.initPresenter(savedInstanceState);
        createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here; the framework adds the
        // returned rootView to the container.
        rootView = inflater.inflate(getLayoutId(), null);
        setTopBar(rootView);

        // rootView and the top bar are ready before initViews, and initViews runs before initData.
        initViews();
        initData();

        return rootView;
    }

    /**显示某个view*/
    protected void showView(View inView){
        if (!BaseUtils.isNull(inView)){
            inView.setVisibility(View.VISIBLE);
        }
    }

    /**隐藏某个view*/
    protected void hideView(View inView){
        if (!BaseUtils.isNull(inView)){
            inView.setVisibility(View.GONE);
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

}
