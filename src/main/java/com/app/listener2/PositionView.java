package com.app.listener2;

/**
 * A request view that is told whenever the selected position changes.
 */
public interface PositionView extends BaseRequestView {
    /**
     * 当前选中项被改变
     *
     * @param position 当前选中项所在位置
     */
    void onPositionChanged(int position);
}
