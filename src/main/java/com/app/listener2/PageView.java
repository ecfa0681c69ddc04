package com.app.listener2;

/**
 * 所有页面要继承的接口
 */
public interface PageView extends BaseView {
}
