package com.app.share;

/**
 * 图片加载用到的常量类型。
 */
public class ShareConstants {

	/** 图片加载的作用范围 */
	public enum ShareScope {
	}

	/** 圆角位置 */
	public enum CornerType {
		/**
		 * The only value. The transform declares its own corner type separately.
		 */
		ALL
	}
}
