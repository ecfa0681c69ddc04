package com.app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.app.model.RuntimeData;
import com.app.utils.BaseUtils;

import java.io.File;
import java.util.List;

/**
 * 应用信息、网络、安装等常用方法（BaseUtils 继承此类）。
 */
public class AppUtils {

	/** 配置的后台服务是否在运行 */
	public static boolean isServiceRunning(Context context) {
		return BaseUtils.isServiceRunning(context, RuntimeData.getInstance().getAppConfig().service.getName());
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package is not found.
			return 0;
		}
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void onNetworkChanged(Context context) {
		RuntimeData.getInstance().checkNetUsable();
	}

	public static void openNetworkSettings() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Required because this starts an activity from the application context rather than from
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeData.getInstance().getContext().startActivity(intent);
	}

	/** 应用进程不在前台即为后台 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matched by process name, so only the main process counts. A null list or no
				// match counts as background.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	public static void installApk(Context context, String path) {
		context.startActivity(installIntent(context, path));
	}

	/** Opens the package at the path in the installer; from Android 7 on through the app's file provider. */
	public static Intent installIntent(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}

	/** 日志开关，只在可调试的包里打开 */
	public static void setEnabled(Context context, boolean enabled) {
		// Even when asked to enable, logging stays off in non-debuggable builds.
		Logger.enabled = enabled && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** 显示或隐藏桌面图标 */
	public static void setVisible(Context context, boolean visible) {
		PackageManager pm = context.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Includes disabled components, so launcher activities hidden earlier are found again when
		// the icon is shown.
		for (ResolveInfo info : pm.queryIntentActivities(launcher, PackageManager.MATCH_DISABLED_COMPONENTS)) {
			pm.setComponentEnabledSetting(new ComponentName(context, info.activityInfo.name),
					visible ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	/** 清空缓存目录里的文件 */
	public static void clearCache() {
		File[] files = new File(FileStorage.getCacheDirectory()).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only top-level files are removed; subdirectories and their contents are kept.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/** 以url的md5作为文件名（不含扩展名） */
	public static String getFileName(String url) {
		return BaseUtils.md5(url);
	}

	public static String getFileExtension(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		// Takes the part after the last dot of the last path segment. "a/b.tar.gz" gives "gz",
		// "x.mp3?v=1" gives "mp3", and no dot gives "".
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** 卡槽 slot 的 IMSI，取不到时返回空串 */
	public static String getSubscriberId(int slot, Context context) {
		// The per-slot lookup needs createForSubscriptionId, which exists from API 24 on; earlier
		// versions get "".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return "";
		}
		try {
			SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
			if (info == null) {
				return "";
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** 剩余时间，如 "2分5秒" */
	public static String formatRemainingTime(int seconds, String secondUnit, String minuteUnit) {
		// 125 seconds gives "2" + minuteUnit + "5" + secondUnit, and 60 gives 1 minute 0 seconds.
		if (seconds < 60) {
			return seconds + secondUnit;
		}
		return seconds / 60 + minuteUnit + seconds % 60 + secondUnit;
	}

	/** 速度（字节/秒），如 "1.5MB/s" */
	public static String formatSpeed(long bytesPerSecond) {
		// At or above 1 MiB it shows one decimal in MB, otherwise whole KB rounded down. 1572864
		// gives "1.5MB/s", and 1500 gives "1KB/s".
		if (bytesPerSecond >= 1024 * 1024) {
			return String.format("%.1fMB/s", bytesPerSecond / 1048576f);
		}
		return bytesPerSecond / 1024 + "KB/s";
	}
}
