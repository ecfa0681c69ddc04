package com.talrolio.iview;

import com.app.listener2.BaseRequestView;

import java.util.List;

/**
 * 选择提醒图片
 */
public interface RemindersTiplistView extends BaseRequestView {
    /**
     * Receives the image urls that can be chosen for a reminder.
     */
    void showImageUrls(List<String> imageUrls);
}
