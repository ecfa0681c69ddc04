package com.app.util;

import android.util.Log;

/**
 * 日志输出，enabled 为 false 时只输出 error 和 warn。
 */
public class Logger {
	/**
	 * AppUtils.setEnabled turns this on only for debuggable builds.
	 */
	public static boolean enabled = false;

	private static final String TAG = "app";

	public static void verbose(String tag, String msg) {
		// String.valueOf turns a null message into "null", because Log throws on a null message.
		if (enabled)
			Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (enabled)
			Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled)
			Log.i(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void warn(String tag, String msg) {
		// Warn and error ignore enabled, so they are logged in every build.
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		warn(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		error(TAG, msg);
	}
}
