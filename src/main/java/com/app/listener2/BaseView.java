/*
 * Callbacks that a view implements so request code can show messages, mark when a request starts
 * and ends, report failures and report an unavailable network.
 */
package com.app.listener2;

/**
 * 网络请求成功和失败回调处理
 */
public interface BaseView {

    /**
     * 展示一个字符串信息
     *
     * @param msg 信息
     */
    void showToast(String msg);

    void showToast(int msg);

    /**
     * 开始请求数据
     */
    void startRequestData();

    /**
     * 数据加载结束
     */
    void requestDataFinish();

    /**
     * 网络请求失败
     */
    void requestDataFail(String error_msg);

    void netUnable();

    void netUnablePrompt();

}
