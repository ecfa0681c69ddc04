package com.app.utils;

/**
 * 屏幕尺寸（像素），由 BaseUtils.loadScreenSize 写入。
 */
public class ActivityProvider {
	/**
	 * Both stay 0 until BaseUtils.loadScreenSize has run.
	 */
	public static int screenWidth;
	public static int screenHeight;
}
