package com.app.download;

import android.text.TextUtils;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 一个下载任务：地址、保存位置、进度与状态。
 */
@Getter
@Setter
public class DownloadTask implements Serializable {
	public static final int STATE_DOWNLOADING = 4;
	public static final int STATE_SUCCESS = 16;
	public static final int STATE_FAILED = 32;
	public static final int STATE_CANCELED = 64;

	private String url;
	/** 保存的文件名，为空时取自url */
	private String fileName;
	private String title;
	private String filePath;
	private String iconUrl;
	private int iconRes = -1;
	/** 下载失败时是否用浏览器打开url */
	private boolean allowWebOpen;
	private boolean enabled;
	private boolean showNotification = true;
	private boolean installAfterDownload = true;
	private long totalSize;
	private long downloadedSize;
	/** 字节/秒 */
	private long speed;
	private int state;

	/** 同一url是同一任务 */
	public int getId() {
		// The id is the URL's hash, so tasks with the same URL share one id; a null URL gives 0.
		return url == null ? 0 : url.hashCode();
	}

	public String getName() {
		return TextUtils.isEmpty(title) ? fileName : title;
	}

	public int getProgress() {
		// Multiplies before dividing, in long: 512 of 2048 bytes gives 25. Returns 0 while the
		// total is unknown or 0.
		return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
	}
}
