// Stand-in for SmartRefreshLayout 1.x: OnLoadMoreListener under its obfuscated name (a = onLoadMore).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface b_2 extends OnLoadMoreListener {

    void a(l refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        a((l) refreshLayout);
    }
}
