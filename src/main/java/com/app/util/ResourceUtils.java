package com.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.RuntimeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtils {

	public static final String themesDirName = "jsThemes";

	public static String readFile(String filePath) {
		if (filePath == null) {
			return null;
		}

		FileInputStream fis = null;
		BufferedReader br = null;

		try {
			fis = new FileInputStream(filePath);
			// available() only sizes the builder; the loop reads until read() returns -1, so the
			// content does not depend on it, and the bytes are decoded with the platform default
			// charset.
			StringBuilder fileData = new StringBuilder(fis.available() + 10);
			br = new BufferedReader(new InputStreamReader(fis));
			char[] buf = new char[4096];
			int numRead;
			while ((numRead = br.read(buf)) > 0) {
				fileData.append(buf, 0, numRead);
			}
			br.close();
			try {
				fis.close();
			} catch (IOException e) {
			}
			return fileData.toString();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read yields an empty string, while a null path yields null, so callers can
			// tell the two apart.
			return "";
		}
	}

	public static String readAsset(String fileName, Context context) {
		if (context == null || TextUtils.isEmpty(fileName)) {
			return null;
		}
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = context.getAssets().open(fileName);
			StringBuilder fileData = new StringBuilder(inputStream.available() + 10);
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			char[] buf = new char[4096];
			int numRead;
			while ((numRead = bufferedReader.read(buf)) > 0) {
				fileData.append(buf, 0, numRead);
			}
			return fileData.toString();
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error("WXFileUtils", e.toString());
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Logger.error("WXFileUtils loadAsset: ", e.toString());
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.error("WXFileUtils loadAsset: ", e.toString());
				}
			}

		}
		return "";
	}

	/*********************** 其他资源文件状态管理 **********************/

	/**
	 * 去除http://www.bilibili.com/这一部分后面带了参数去除参数
	 */
	public static String toLocalPath(String url) {
		if (url == null || url.isEmpty()) {
			return "";
		}
		String path = "";
		int start = url.indexOf("://");
		if (start < 0) {
			start = 0;
		}
		start += 3;
		start = url.indexOf("/", start) + 1;
		int queryIndex = url.indexOf("?");
		if (queryIndex < 0) {
			queryIndex = url.length();
		}
		path = url.substring(start, queryIndex);

		// output目录映射到hybrid/yiyuan
		if(path.contains("output/")){
			// replace rewrites every occurrence of "output" in the path, not only the directory
			// segment.
			path = path.replace("output", "hybrid/yiyuan");
		}
		
		return path;
	}

	/**
	 * 查找下载的文件是否存在
	 */
	public static String findCachedFile(String url, String appDir) {
		String path = toLocalPath(url);
		File localFile = new File(appDir, path);
		if (localFile.exists()) {
			return localFile.getAbsolutePath();
		}
		return null;
	}

	public static String getThemesDir() {
		File file = new File(FileStorage.getAppDirectory() + File.separator + themesDirName);
		if(!file.exists()) {
			file.mkdirs();
		}
		return FileStorage.getAppDirectory() + File.separator + themesDirName;
	}

	public static String resolveUrl(String originalUrl) {
		Logger.info("urltrace", "url_original:" + originalUrl);
		if (originalUrl.startsWith("image://")) {
			originalUrl = resolveImageUrl(originalUrl);
		} else if (originalUrl.startsWith("js://")) {
			String resolvedUrl;
			int slashIndex = originalUrl.indexOf("/", 5);
			if (slashIndex > 0) {
				resolvedUrl = originalUrl.replace("js://", RuntimeData.getInstance().getCurrentServerUrl() + "/");
			} else {
				resolvedUrl = originalUrl.replace("js://", RuntimeData.getInstance().getAppConfig().jsServerAddress + "/");
			}
			Logger.debug("XX", "js文件路径: " + originalUrl + " 替换成: " + resolvedUrl);
			originalUrl = resolvedUrl;
		} else {
			// This avatar substitution only happens while Logger.enabled is set.
			if (Logger.enabled) {
				if (originalUrl.equals("/images/avatar.png")) {
					originalUrl = "http://p4.music.126.net/vKFrrLnkvKVRwaAsN8Im-g==/3285340750699489.jpg";
				}
			}
		}

		return originalUrl;
	}

	private static String resolveImageUrl(String originalUrl) {
		String url = originalUrl.replace("image://", RuntimeData.getInstance().getAppConfig().imagesAddress + "/");
		String imagePath = findCachedFile(url, getThemesDir());
		if (!TextUtils.isEmpty(imagePath)) {
			url = "file://" + imagePath;
		}
		Logger.error("imagepath", "" + imagePath);

		return url;
	}

	/**
	 * 判断当前的URL是否是baidu.com这样的形式，若不是，则是相对路径
	 */
	public static boolean isDomain(String addr) {
		// Dropping every "//" lets "//a.com/x" be checked like "a.com/x". A dot must sit at index
		// 1 or later and before any slash, so "a.com/x" is true and "img/a.png" is false.
		String native_addr = addr.replace("//", "");
		int point_index = native_addr.indexOf(".");
		int slash_index = native_addr.indexOf("/");
		if (point_index < 1) {
			return false;
		} else {
			if (slash_index > 0) {
				return (point_index < slash_index) ? true : false;
			} else {
				return true;
			}
		}
	}

}
