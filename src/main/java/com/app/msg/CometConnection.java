/*
 * Keeps one streaming HTTP GET open to a long-poll URL and turns each received line into a
 * published message. onStream puts lines on messageQueue, a reader thread parses each as ICometB
 * JSON and posts it to handler, and dispatchComet publishes data content through parseAndPublish
 * as messageClass. The volatile state, shared by the stream callback, the timer, the reader thread
 * and the handler, gates each step: openConnection runs only from IDLE, onStream sets CONNECTED,
 * and scheduleReconnect passes through CLOSED to WAITING. connect(url, clazz) must come first,
 * since it sets url and messageClass.
 */
package com.app.msg;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpConfig;
import com.app.model.net.HttpResponseHandler;
import com.app.model.protocol.bean.ICometB;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.widget.NetCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CometConnection extends MessageDispatcher {
	private final String TAG = "XX";
	private final int STATE_IDLE = 0;
	private final int STATE_CONNECTED = 1;
	private final int STATE_CLOSED = 2;
	private final int STATE_WAITING = 3;
	private final int TIMEOUT_SECONDS = 40;

	private static CometConnection instance;
	private String url = null;
	/**
	 * Volatile because the stream callback, the timer task, the reader thread and the handler all
	 * read or write it on different threads.
	 */
	private volatile int state = STATE_IDLE;
	private HTTPCaller httpCaller = null;
	private ConcurrentLinkedQueue<String> messageQueue = null;
	private Thread readerThread = null;
	private long lastNoopTime = 0;
	private int seq = 0;
	private Class messageClass;
	/**
	 * Reconnect delays in seconds, indexed by retryCount when a retry is scheduled and clamped to
	 * the last entry.
	 */
	private final int[] retryDelays = new int[] { 3, 12, 60 };
	private int retryCount = 0;
	/**
	 * Used both as the request tag for httpCaller (so autoCancel can find the request) and as the
	 * key of the network callback.
	 */
	private String connectionKey = "CoreMessage";

	private Timer timer = null;

	public static CometConnection getInstance() {
		if (instance == null) {
			instance = new CometConnection();
		}
		return instance;
	}

	public CometConnection() {
		HttpConfig httpConfig = new HttpConfig();
		// All three HttpConfig time values get TIMEOUT_SECONDS, 40.
		httpConfig.setTime(TIMEOUT_SECONDS, TIMEOUT_SECONDS, TIMEOUT_SECONDS);
		httpCaller = HTTPCaller.newInstance().setHttpConfig(httpConfig);
	}

	@Override
	public void close() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		disconnect();
		if (readerThread != null && readerThread.isAlive()) {
			readerThread.interrupt();
		}
		readerThread = null;
		// Stays CLOSED, so the cancelled request's callbacks do not reconnect; connect() opens again.
		state = STATE_CLOSED;
	}

	@Override
	public void connect(String url, Class clazz) {
		// A second connect while streaming is ignored, so the url and class of the live connection
		// stay in effect.
		if (state == STATE_CONNECTED)
			return;
		if (TextUtils.isEmpty(url))
			return;
		this.url = url;
		if (url.contains("?")) {
			this.connectionKey = url.substring(url.indexOf("?") + 1,
					url.length());
		}
		Logger.info(TAG, "CoreMessage:连接key:" + connectionKey);
		this.messageClass = clazz;
		// Reopening after close needs IDLE; if a retry is WAITING, openConnection returns at once
		// and the pending timer opens the connection instead.
		if (state == STATE_CLOSED)
			state = STATE_IDLE;
		openConnection();
	}

	protected void disconnect() {
		// The request is cancelled only while it is streaming; in every case the state ends
		// CLOSED.
		if (state == STATE_CONNECTED) {
			Logger.info(TAG, "CoreMessage:status:" + state
					+ " connectionKey:" + connectionKey);
			httpCaller.autoCancel(connectionKey);
		}
		state = STATE_CLOSED;
	}

	protected void scheduleReconnect() {
		// Returning on WAITING keeps repeated triggers, such as a read exception followed by
		// onSuccess, from queueing a second timer for one outage.
		if (state == STATE_WAITING)
			return;
		// If the network is unavailable the state stays CLOSED, so the response callbacks skip
		// reconnecting until the network callback calls scheduleReconnect again.
		disconnect();
		Context context = RuntimeData.getInstance().getContext();
		if (AppUtils.isNetworkAvailable(context)) {
			state = STATE_WAITING;
			if (timer == null)
				timer = new Timer();
			// The delay is picked before the task increments retryCount: 0 gives 3 s, 1 gives 12
			// s, 2 or more gives 60 s.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Because retryCount grows first, seq is bumped and written into url only on
					// the first attempt after a successful stream. Example: url "...&seq=0" and a
					// last data seq of 9 make the first retry request "...&seq=10".
					retryCount += 1;
					if (retryCount == 1) {
						seq += 1;

						String seqParam = Uri.parse(url).getQueryParameter(
								"seq");
						if (TextUtils.isEmpty(seqParam)) {
							// A bare "seq=" gets the number; with no seq at all "&seq=" is
							// appended, which presumes url already has a query string.
							if (url.indexOf("seq=") > -1) {
								url = url
										.replace("seq=", "seq=" + seq);
							} else {
								url += "&seq=" + seq;
							}
						} else {
							url = url.replace("seq=" + seqParam, "seq="
									+ seq);
						}
					}
					Logger.info(TAG, "CoreMessage:url:" + url);
					// Back to IDLE so the guard in openConnection lets this attempt through.
					state = STATE_IDLE;
					openConnection();
				}
			}, retryDelays[retryCount > 2 ? 2 : retryCount] * 1000);
		} else {
			Logger.info(TAG, "CoreMessage:网络不可用。。。开始监听");
			// Registered under connectionKey; the callback only schedules a reconnect.
			RuntimeData
					.getInstance()
					.registerNetCallback(connectionKey,
							new NetCallback() {

								@Override
								public void netCallback() {
									Logger.info(TAG, "CoreMessage:网络连接。。。。");
									scheduleReconnect();
								}

							});
		}
	}

	protected void openConnection() {
		if (state != STATE_IDLE)
			return;
		// Clearing drops lines left from the previous connection so they are not dispatched after
		// a reconnect.
		if (messageQueue == null)
			messageQueue = new ConcurrentLinkedQueue<String>();
		else
			messageQueue.clear();
		startReaderThread();
		Logger.info(TAG, "CoreMessage 连接key:" + connectionKey + "url" );
		httpCaller.get(connectionKey,url, null,
				new HttpResponseHandler(true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Logger.info(TAG, "CoreMessage:Icomet:建立成功" + statusCode);
						// A normal end of the response also triggers a reconnect, so the long poll
						// restarts after the server finishes; not after close().
						if (state != STATE_CLOSED)
							scheduleReconnect();
					}

					@Override
					public void onFailure(int statusCode,
							byte[] errorResponse) {
						Logger.info(TAG, "CoreMessage:onFailure status:" + statusCode);
						if (state != STATE_CLOSED)
							scheduleReconnect();
					}

					@Override
					public void onStream(int statusCode, InputStream inputStream) {
						// A non-200 stream is not read and leaves the state unchanged.
						if (statusCode == 200) {
							state = STATE_CONNECTED;
							// Resetting here makes the next outage start again at the 3 s delay.
							retryCount = 0;
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(inputStream));
							String line = null;
							// Blocks on readLine until the state leaves CONNECTED; a null line
							// (end of stream) ends the loop, and onSuccess then reconnects.
							while (state == STATE_CONNECTED) {
								try {
									Logger.info(TAG, "CoreMessage:开始读取消息");
									line = reader.readLine();

									if (line != null) {
										Logger.info(TAG, "CoreMessage:收到消息行:"
												+ line);
										queueLine(line);
									} else {
										break;
									}
								} catch (Exception e) {
									Logger.error(TAG,
											"CoreMessage:出异常了:" + e.toString());
									// scheduleReconnect leaves the state WAITING or CLOSED, so the
									// loop ends after this pass.
									if (state != STATE_CLOSED) {
										Logger.error(TAG,
												"CoreMessage:出异常了开始进行重连");
										scheduleReconnect();
									}
								}
							}
						}
					}
				}, false);
	}

	private void queueLine(String line) {
		if (TextUtils.isEmpty(line))
			return;
		// Example: with 1001 queued lines the oldest 100 are removed before the add, leaving 902.
		if (messageQueue.size() > 1000) {
			// 队列过长，删除前100;
			for (int i = 0; i < 100; i++) {
				messageQueue.remove();
			}
		}
		messageQueue.add(line);
	}

	private void startReaderThread() {
		if (readerThread != null && readerThread.isAlive())
			return;
		readerThread = new Thread() {
			public void run() {
				while (true) {
					try {
						if (messageQueue.size() > 0) {
							String line = messageQueue.remove();
							ICometB message = JSON.parseObject(line, ICometB.class);
							// Posting moves dispatchComet onto the handler's Looper thread, so
							// listeners and close() run there, not on this thread.
							Message msg = handler.obtainMessage();
							msg.obj = message;
							msg.sendToTarget();
						} else {
							// Polls every 500 ms while streaming and every 1000 ms otherwise.
							if (state == STATE_CONNECTED) {
								sleep(500);
							} else {
								sleep(1000);
							}

						}
					} catch (InterruptedException e) {
						// close() interrupts the thread: it ends here.
						return;
					} catch (Exception e) {
						e.printStackTrace();
						// A bad JSON line is skipped, so one bad line does not stop reading.
					}
				}
			}
		};
		readerThread.start();
	}

	public void dispatchComet(ICometB message) {
		if (message.isData()) {
			// Holds the last server sequence so the first reconnect asks for the one after it.
			seq = message.seq;
			super.parseAndPublish(message.content,messageClass);
		} else if (message.isNoop()) {
			lastNoopTime = System.currentTimeMillis();
		} else if (message.isReset()) {
			seq = message.seq;
		} else if (message.isClose()) {
			Logger.info(TAG, "CoreMessage:allMessage 关闭长连接");
			// Runs on the handler thread and leaves the state CLOSED, so a server close message
			// stops reconnects until connect is called again.
			close();
		} else {
			Logger.error(TAG, "CoreMessage:error");
		}
	}

	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the first
	 * getInstance or constructor call must run on a Looper thread such as the main thread; Android
	 * throws RuntimeException otherwise.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dispatchComet((ICometB) msg.obj);
		}
	};
}
