/*
 * Page view that adds hooks called before scrolling starts and after it ends.
 */
package com.app.listener2;

public interface ScrollableView extends PageView {
    /**
     * 准备滚动
     */
    void onPrepare();

    /**
     * 滚动结束
     */
    void onFinish();
}
