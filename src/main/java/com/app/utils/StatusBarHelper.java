package com.app.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色：dark 为 true 时深色文字（浅色状态栏），Android 6.0 起生效。
 */
public class StatusBarHelper {

	public static void setStatusBarMode(Activity activity, boolean dark) {
		// The light-status-bar flag exists only from API 23; earlier the call does nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		// Other system UI flags already on the decor view are kept; only the light-status-bar bit
		// changes.
		int flags = decor.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
