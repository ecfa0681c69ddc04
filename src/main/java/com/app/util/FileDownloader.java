package com.app.util;

import com.app.utils.BaseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 在后台线程下载文件到目录，zip 包解压到该目录；回调也在后台线程。
 */
public class FileDownloader {

	public interface DownloadCallback {
		void onSuccess(String path);

		void onFailure();
	}

	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * @param retry 失败后是否再试一次
	 */
	public static void download(final boolean retry, final String url, final String dir, final DownloadCallback callback) {
		new Thread() {
			@Override
			public void run() {
				// The second request runs only if the first fails and retry is set, so there are
				// at most two attempts.
				boolean ok = fetch(url, dir) || (retry && fetch(url, dir));
				if (callback == null) {
					return;
				}
				if (ok) {
					callback.onSuccess(dir);
				} else {
					callback.onFailure();
				}
			}
		}.start();
	}

	private static boolean fetch(String url, String dir) {
		FileStorage.makeDirs(dir);
		// Written under a temporary ".download" name, so a failed download is not left under the
		// final name.
		File file = new File(dir, AppUtils.getFileName(url) + ".download");
		try {
			Response response = client.newCall(new Request.Builder().url(url).build()).execute();
			try {
				if (!response.isSuccessful() || response.body() == null) {
					return false;
				}
				BufferedSink sink = Okio.buffer(Okio.sink(file));
				sink.writeAll(response.body().source());
				sink.close();
			} finally {
				response.close();
			}
			InputStream in = new FileInputStream(file);
			// Zip archives start with "PK". An empty file reads -1 and counts as not a zip.
			boolean isZip = in.read() == 'P' && in.read() == 'K';
			in.close();
			if (isZip) {
				// Unpacks into dir and deletes the temporary file; the callback gets dir, not a
				// file path.
				BaseUtils.unzip(file.getAbsolutePath(), dir + File.separator);
				file.delete();
			} else {
				String name = android.net.Uri.parse(url).getLastPathSegment();
				// Falls back to the md5 name when the URL has no path segment.
				file.renameTo(new File(dir, name == null ? AppUtils.getFileName(url) : name));
			}
			return true;
		} catch (Exception e) {
			Logger.error("FileDownloader", url + ":" + e);
			file.delete();
			return false;
		}
	}
}
