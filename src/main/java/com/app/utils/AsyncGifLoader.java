package com.app.utils;

import android.os.AsyncTask;

import com.app.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 后台下载网络 GIF 并生成 GifDrawable，失败时回调 null。
 */
public class AsyncGifLoader extends AsyncTask<String, Void, GifDrawable> {

	public interface GifLoadListener {
		void onGifLoaded(GifDrawable gifDrawable);
	}

	/**
	 * One client shared by every loader, so all downloads reuse its connection pool and threads.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	private final String url;
	private final GifLoadListener listener;

	public AsyncGifLoader(String url, GifLoadListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected GifDrawable doInBackground(String... params) {
		try {
			// Uses the url given to the constructor; parameters passed to execute() are ignored.
			Response response = client.newCall(new Request.Builder().url(url).build()).execute();
			try {
				if (!response.isSuccessful() || response.body() == null) {
					return null;
				}
				return new GifDrawable(response.body().bytes());
			} finally {
				// Closed in finally so the connection is released on every path, including a
				// decode failure.
				response.close();
			}
		} catch (Exception e) {
			// Any failure, network or decode, ends as a null result for the listener.
			Logger.error("AsyncGifLoader", url + ":" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(GifDrawable gifDrawable) {
		// onPostExecute runs on the main thread, so the listener may touch views.
		if (listener != null) {
			listener.onGifLoaded(gifDrawable);
		}
	}
}
