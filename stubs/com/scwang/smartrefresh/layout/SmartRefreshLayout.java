// Stand-in for SmartRefreshLayout 1.x: pull down to refresh, scroll past the end to load more
// (obfuscated members as the app calls them).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.d.b_2;
import com.scwang.smartrefresh.layout.d.d_2;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements l {

    // named in full: SwipeRefreshLayout has its own OnRefreshListener
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loading;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the platform pull gesture ends here
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void a(d_2 listener) {
        refreshListener = listener;
    }

    public void a(b_2 listener) {
        loadMoreListener = listener;
    }

    // setRefreshHeader: the layout shows its own spinner as the header
    public void a(i header) {
    }

    // setEnableRefresh
    public void a(boolean enabled) {
        setEnabled(enabled);
    }

    // setEnableLoadMore
    public void b(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    // autoRefresh: shows the spinner and calls the refresh listener once the current work is done
    @Override
    public void l() {
        setRefreshing(true);
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public void C() {
        setRefreshing(false);
    }

    @Override
    public void B() {
        loading = false;
    }

    // finishRefresh
    public void g() {
        C();
    }

    // finishLoadMore
    public void h() {
        B();
    }

    // finishRefresh(success)
    public void s(boolean success) {
        C();
    }

    // finishLoadMore(success)
    public void t(boolean success) {
        B();
    }

    // a scroll the content cannot take any more at its end asks for the next page
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0 && loadMoreEnabled && !loading && !isRefreshing() && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }
}
