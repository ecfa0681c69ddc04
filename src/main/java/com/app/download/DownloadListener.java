package com.app.download;

/**
 * 下载过程回调，在下载线程中调用。
 */
public interface DownloadListener {
	/**
	 * All methods run on the download thread, not the main thread, so switch threads before
	 * touching views.
	 */
	void onDownloadStart(DownloadTask task);

	void onDownloadUpdated(DownloadTask task);

	void onDownloadSuccessed(DownloadTask task);

	void onDownloadFailed(DownloadTask task);

	void onDownloadPaused(DownloadTask task);

	void onDownloadCanceled(DownloadTask task);

	void onDownloadResumed(DownloadTask task);

	void onDownloadRetry(DownloadTask task);
}
