// Stand-in for SmartRefreshLayout 1.x: OnRefreshListener under its obfuscated name (a_ = onRefresh).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface d_2 extends OnRefreshListener {

    void a_(l refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        a_((l) refreshLayout);
    }
}
