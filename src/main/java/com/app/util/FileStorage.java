package com.app.util;

import android.content.Context;
import android.os.Environment;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * 应用的文件目录：外部存储可用时用外部目录，否则用内部目录。
 */
public class FileStorage {

	private static Context context() {
		return RuntimeData.getInstance().getContext();
	}

	private static boolean externalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getAppDirectory() {
		// getExternalFilesDir can return null even when storage is mounted, hence the internal
		// fallback.
		File dir = externalMounted() ? context().getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = context().getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getFileDirectory() {
		return context().getFilesDir().getAbsolutePath();
	}

	public static String getCacheDirectory() {
		File dir = externalMounted() ? context().getExternalCacheDir() : null;
		if (dir == null) {
			dir = context().getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 公共存储根目录（以 / 结尾），剩余空间小于 minFreeBytes 时退回应用目录
	 */
	public static String getStorageDirectory(long minFreeBytes) {
		if (externalMounted()) {
			File root = Environment.getExternalStorageDirectory();
			// With minFreeBytes 0, the external root is always used when it is mounted and not
			// null.
			if (root != null && root.getUsableSpace() >= minFreeBytes) {
				return root.getAbsolutePath() + File.separator;
			}
		}
		return getAppDirectory() + File.separator;
	}

	public static boolean makeDirs(String path) {
		File dir = new File(path);
		// True if the directory already exists or was created now.
		return dir.exists() || dir.mkdirs();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}
}
