package com.app.utils;

/**
 * 普通 ImageView 能显示的最大图片尺寸（OpenGL 纹理上限），超过时用分块加载的大图控件。
 */
public class ImageLimits {
	/**
	 * Not final, so other code may overwrite these defaults at runtime.
	 */
	public static int maxWidth = 4096;
	public static int maxHeight = 4096;
}
