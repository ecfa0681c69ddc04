package com.umeng.loginshare;

/**
 * 分享结果回调：分享记录id、平台(1微信 2朋友圈 3微博 4QQ 5QQ空间)、状态(1成功 2失败 3取消)
 */
public interface ShareListener {
    /**
     * The same codes that PersonalPresenter.reportShare forwards unchanged.
     */
    void shareReport(int shareHistoryId, int platformType, int status);
}
