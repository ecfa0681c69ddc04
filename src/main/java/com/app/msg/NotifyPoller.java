/*
 * Singleton that polls a notifications endpoint from a background thread and passes each response
 * body to publish, the dispatch step inherited from MessageDispatcher. release() starts the loop,
 * and pause(), resume(), close() and cancel() steer it through the running and paused flags and
 * the thread's monitor. Each cycle sleeps 10 s, asks the Handler to fetch, fetches once more
 * directly, then sleeps 22 s, so one cycle lasts at least 32 s and issues two GET requests.
 * Responses arrive in responseHandler, which parses them as NotifiesP and logs them before
 * publishing.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;
import com.app.model.protocol.NotifiesP;
import com.app.util.Logger;

/**
 * 轮询请求
 *
 */
public class NotifyPoller extends MessageDispatcher {

	private static NotifyPoller instance;
	private Thread pollThread = null;
	private boolean running = false;
	private boolean paused = false;

	private Handler handler = null;

	private final int retryCount;

	/**
	 * A decoding or parse exception lands in the catch and skips publish; publish receives the raw
	 * response bytes, not the parsed object.
	 */
	private HttpResponseHandler responseHandler = new HttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] content) {
			try {
				String body = new String(content, "utf-8");
				if (Logger.enabled)
					Logger.info("Http", "notify " + statusCode + " " + body);
				NotifiesP notifies = JSON.parseObject(body, NotifiesP.class);
				if (notifies != null) {
					if (notifies.getMessage_groups() != null) {
						long serverTime = 0;
						if (headers != null && headers.length > 0) {
							for (int i = 0; i < headers.length; i++) {
								// Header names are trimmed and lower-cased before comparing, so "
								// X-Now-At" also matches, and the first match ends the scan.
								if (headers[i].getName().trim().toLowerCase().equals("x-now-at")) {
									serverTime = Long.parseLong(headers[i].getValue().trim());
									break;
								}

							}
						}
						if (serverTime > 0) {
							long localTime = System.currentTimeMillis() / 1000;

							for (int i = 0; i < notifies.getMessage_groups().size(); i++) {
							}
						}

					}

				}

				publish(content);
			} catch (Exception e) {
				if (Logger.enabled)
					e.printStackTrace();
			}

		}
	};

	private NotifyPoller() {
		this.retryCount = 0;

		// A Handler built without a Looper argument binds to the thread running this constructor,
		// so a what == 0 message makes the fetch run there rather than on the poll thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					fetchNotifies();
				}
			}
		};
	}

	public static NotifyPoller getInstance() {
		if (instance == null) {
			instance = new NotifyPoller();
		}
		return instance;
	}

	@Override
	public void release() {
		startPolling();
	}

	@Override
	public void close() {
		if (pollThread != null && pollThread.isAlive()) {
			this.running = false;
			pollThread.interrupt();
		}
	}

	public void pause() {
		if (pollThread != null && pollThread.isAlive()) {
			synchronized (pollThread) {
				this.paused = true;
			}
		}

	}

	public void resume() {
		if (pollThread != null && pollThread.isAlive() && this.paused) {
			synchronized (pollThread) {
				this.paused = false;
				pollThread.notify();
			}
		}
	}

	/**
	 * 开始轮询推送
	 */
	public void startPolling() {
		if (pollThread != null && pollThread.isAlive())
			return;

		pollThread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {

					while (running) {
						Logger.debug("notifies", "getNotifyes");
						// The paused flag is checked only at the top of a cycle, so pause() takes
						// effect after the current sleeps end, and wait() blocks until resume()
						// calls notify on the same thread object.
						if (paused) {
							synchronized (pollThread) {
								pollThread.wait();
							}
						}
						Thread.sleep(10 * 1000);
						handler.sendEmptyMessage(0);
						fetchNotifies();
						Thread.sleep(22 * 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// running is set before start() so the loop condition holds on its first check; close() or
		// cancel() clear it, and interrupt() breaks a sleep or wait into the catch, which ends the
		// thread.
		running = true;
		pollThread.start();
	}

	/**
	 * 取消轮询
	 */
	public void cancel() {
		this.running = false;
		this.paused = false;
		if (pollThread != null && pollThread.isAlive())
			pollThread.interrupt();
	}

	/**
	 * 轮询提醒
	 */
	private void fetchNotifies() {
		String url = RuntimeData.getInstance().getURL("/api/notifies");
		HTTPCaller.Instance().get(url, RuntimeData.getInstance().getHeaders(), responseHandler);
	}

}
