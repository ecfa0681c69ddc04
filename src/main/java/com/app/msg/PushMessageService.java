/*
 * Buffers raw push payloads and, on a worker thread, hands each to publish, parses it as MsgP and
 * keeps it for an arrival receipt. Once no payload has arrived for at least 10 s, the worker posts
 * MSG_FLUSH to flushHandler, which drains the kept messages into comma-joined id and code strings
 * and reports them to the core controller as "arrived". A successful reply resets lastMsgTime to
 * 0, which stops further flush posts until the next payload. release() starts the worker once;
 * close() stops the push SDK service and interrupts the worker.
 */
package com.app.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppController;
import com.app.controller.ControllerHub;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;
import com.app.util.Logger;
import com.igexin.sdk.PushManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 接受推送
 *
 */
public class PushMessageService extends MessageDispatcher<byte[]> {
	public static final int MSG_FLUSH = 5;
	private boolean running = false;
	private List<byte[]> pendingPayloads = null;
	private Thread worker = null;
	private long lastMsgTime = 0;
	/**
	 * Filled by the worker thread and drained on the handler's thread, so both sides go through a
	 * synchronized list.
	 */
	private List<MsgP> pendingMsgs = Collections.synchronizedList(new LinkedList<MsgP>());

	private Handler flushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FLUSH && pendingMsgs.size() > 0) {
				StringBuilder codes = new StringBuilder();
				StringBuilder ids = new StringBuilder();
				boolean hasFirst = true;
				// A separator is written before every item after the first even when its push code
				// is empty, so ids 1,2,3 with codes A, empty, C give ids "1,,3" and codes "A,,C".
				while (pendingMsgs.size() > 0) {
					if (hasFirst)
						hasFirst = false;
					else {
						codes.append(",");
						ids.append(",");
					}
					MsgP m = pendingMsgs.remove(0);
					if (!TextUtils.isEmpty(m.getPush_code())) {
						codes.append(m.getPush_code());
						ids.append(m.getId());
					}
				}
				Logger.info("dana", "所有消息id:" + ids.toString() + " code:" + codes.toString());
				controller.postKeyValue(ids.toString(), codes.toString(), "arrived", new DataCallback() {

					@Override
					public void dataCallback(Object data) {
						onResult((GeneralResultP) data);
					}

					public void onResult(GeneralResultP data) {
						// Only a zero error_code counts as success; otherwise lastMsgTime stays
						// set and the worker keeps posting MSG_FLUSH each second, which does
						// nothing until pendingMsgs is non-empty again.
						if (data != null && data.getError_code() == 0) {
							lastMsgTime = 0;
							pendingMsgs.clear();
						}
					}
				});
			}

		}
	};

	private static PushMessageService instance;

	public static PushMessageService getInstance() {
		if (instance == null) {
			instance = new PushMessageService();
		}
		return instance;
	}

	private AppController controller;

	private PushMessageService() {
		this.pendingPayloads = Collections.synchronizedList(new LinkedList<byte[]>());
		this.controller = ControllerHub.getCoreController();
	}

	/**
	 * 更新cid并通知推送控制器
	 * 
	 * @param cid
	 * @param from
	 */
	public void updateCid(String cid, String from) {
		Logger.debug("pqr", "cidChange");
		RuntimeData.getInstance().setCid(cid, from);
		controller.getFunctionRouter().bindCid();

	}

	public void enqueue(byte[] payload) {
		if (payload != null) {
			this.pendingPayloads.add(payload);
		}
	}

	@Override
	public void release() {
		if (running)
			return;

		running = true;
		Logger.debug("getuiService....start");
		startWorker();
		if (Logger.enabled)
			Logger.debug("msg", "startMsgService");
	}

	private void startWorker() {
		if (this.worker != null && this.worker.isAlive()) {
			return;
		}

		this.worker = new Thread() {
			@Override
			public void run() {
				while (running) {
					try {
						long ms = System.currentTimeMillis();
						if (PushMessageService.this.pendingPayloads.size() > 0) {
							// The head is read, not removed, so it leaves the queue only after
							// publishing and queueing finish; if parsing throws, the outer catch
							// drops it so one bad payload cannot stall the queue.
							byte[] payload = PushMessageService.this.pendingPayloads.get(0);
							publish(payload);
							MsgP p = JSON.parseObject(payload, MsgP.class);
							/**
							 * 消息确定和 消息回执
							 */
							queueMessage(p);
							// Removed once handled; on an exception the catch below removes it.
							PushMessageService.this.pendingPayloads.remove(0);
							lastMsgTime = ms;
							Logger.debug("MsgPush", new String(payload));

						} else {
							try {
								// A lastMsgTime of 0 means nothing awaits a receipt; a last
								// payload at 100000 ms triggers flush posts from 110000 ms on.
								if ((ms - lastMsgTime) >= 10 * 1000 && lastMsgTime != 0) {
									Message msg = flushHandler.obtainMessage();
									msg.what = MSG_FLUSH;
									msg.sendToTarget();
								}
								Thread.sleep(1000);
							} catch (InterruptedException ie) {
								if (Logger.enabled)
									ie.printStackTrace();
							}

						}

					} catch (Exception e) {
						if (Logger.enabled)
							e.printStackTrace();
						if (PushMessageService.this.pendingPayloads.size() > 0) {
							PushMessageService.this.pendingPayloads.remove(0);
						}
					}
				}
			}
		};

		this.worker.start();
	}

	@Override
	public void close() {
		if (this.running) {
			this.running = false;
			Context context = RuntimeData.getInstance().getContext();
			PushManager.getInstance().stopService(context);
			stopWorker();
		}
	}

	private void stopWorker() {
		if (this.worker != null && this.worker.isAlive()) {
			this.worker.interrupt();
		}
	}

	private void queueMessage(MsgP m) {
		pendingMsgs.add(m);
	}

}
