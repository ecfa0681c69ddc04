package com.app.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.AppUtils;
import com.app.util.FileStorage;
import com.app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 在后台线程把任务的url下载到应用目录的 download 下，通过 DownloadListener 报告进度和结果。
 */
public class DownloadManager {
	private static DownloadManager instance;

	private final OkHttpClient client = new OkHttpClient();
	/**
	 * At most two downloads run at once; further tasks wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	/** 进行中的任务，remove 后下载循环即停止 */
	private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<Integer, DownloadTask>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/** 开始下载，同一url已在下载时忽略 */
	public void start(final DownloadTask task, final DownloadListener listener) {
		// A task is ignored when disabled, without a URL, or when a task with the same id (the
		// URL's hash) is already in the map.
		if (!task.isEnabled() || TextUtils.isEmpty(task.getUrl()) || tasks.containsKey(task.getId())) {
			return;
		}
		// The task is put in the map before it is queued, so a second start with the same URL is
		// ignored while the first waits.
		tasks.put(task.getId(), task);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task, listener);
			}
		});
	}

	/** 移除任务，还在下载时取消 */
	public void remove(DownloadTask task) {
		// The loop checks the map before each write, so the download stops at its next chunk,
		// deletes the partial file and reports canceled. A task removed while still queued is
		// canceled on its first read.
		tasks.remove(task.getId());
	}

	private void download(DownloadTask task, DownloadListener listener) {
		task.setState(DownloadTask.STATE_DOWNLOADING);
		listener.onDownloadStart(task);
		File file = null;
		try {
			Response response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute();
			try {
				ResponseBody body = response.body();
				if (!response.isSuccessful() || body == null) {
					throw new IOException("HTTP " + response.code());
				}
				String dir = FileStorage.getAppDirectory() + File.separator + "download";
				FileStorage.makeDirs(dir);
				String name = task.getFileName();
				if (TextUtils.isEmpty(name)) {
					name = Uri.parse(task.getUrl()).getLastPathSegment();
					// The name is taken from the URL's last path segment, or else from
					// AppUtils.getFileName(url) plus ".apk".
					task.setFileName(TextUtils.isEmpty(name) ? AppUtils.getFileName(task.getUrl()) + ".apk" : name);
				}
				file = new File(dir, task.getFileName());
				task.setFilePath(file.getAbsolutePath());
				// OkHttp gives -1 when the length is unknown, and getProgress then reports 0.
				task.setTotalSize(body.contentLength());
				task.setDownloadedSize(0);

				InputStream in = body.byteStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long done = 0, lastTime = System.currentTimeMillis(), lastDone = 0;
				int n;
				try {
					while ((n = in.read(buffer)) != -1) {
						if (!tasks.containsKey(task.getId())) {
							// The stream is closed before the delete so the partial file is
							// released first.
							out.close();
							file.delete();
							task.setState(DownloadTask.STATE_CANCELED);
							listener.onDownloadCanceled(task);
							return;
						}
						out.write(buffer, 0, n);
						done += n;
						task.setDownloadedSize(done);
						long now = System.currentTimeMillis();
						if (now - lastTime >= 500) {
							// Bytes per second over the last interval, e.g. 250000 bytes in 500 ms
							// gives 500000.
							task.setSpeed((done - lastDone) * 1000 / (now - lastTime));
							lastTime = now;
							lastDone = done;
							listener.onDownloadUpdated(task);
						}
					}
				} finally {
					out.close();
				}
				// The real byte count replaces the announced length, so progress ends at 100 even
				// when the length was unknown.
				task.setTotalSize(done);
			} finally {
				response.close();
			}
			task.setState(DownloadTask.STATE_SUCCESS);
			listener.onDownloadUpdated(task);
			listener.onDownloadSuccessed(task);
		} catch (Exception e) {
			Logger.error("DownloadManager", task.getUrl() + ":" + e);
			if (file != null) {
				file.delete();
			}
			// The task leaves the map on failure, so a later start with the same URL is accepted.
			tasks.remove(task.getId());
			task.setState(DownloadTask.STATE_FAILED);
			listener.onDownloadFailed(task);
			if (task.isAllowWebOpen()) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(task.getUrl()));
				// Needed because the activity is started from the app context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RuntimeData.getInstance().getContext().startActivity(intent);
			}
		}
	}
}
