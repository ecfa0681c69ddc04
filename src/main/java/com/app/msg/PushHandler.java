/*
 * Singleton listener on PushMessageService: after register(), each raw payload is parsed as MsgP
 * JSON and handed to handleMsg only when it has a client_url, and each client id is bound through
 * the main controller. It also tracks a connected flag, posts TYPE_* codes with an object on its
 * own Handler, and keeps a separate set of MsgP listeners that notifyListeners feeds.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushHandler implements PushListener<byte[]> {
	public static final int TYPE_SYNC = 2;
	public static final int TYPE_ACK = 5;
	public static final int TYPE_SESSION = 4;
	public static final int TYPE_SETTINGS = 7;
	public static final int TYPE_STATE = 8;
	public static final int TYPE_ALERT = 9;

	private static PushHandler instance;
	private boolean connected = false;
	private long pingInterval = -1;
	private Set<PushListener<MsgP>> listeners = null;
	/**
	 * A Handler with no Looper uses the constructing thread's Looper, so the first getInstance
	 * call must run on a Looper thread.
	 */
	private Handler handler = new Handler() {
	};

	public static PushHandler getInstance() {
		if (instance == null) {
			instance = new PushHandler();
		}
		return instance;
	}

	private PushHandler() {

	}

	/**
	 * Nothing reaches this listener until register is called; repeated calls keep a single
	 * registration because the listener set skips duplicates.
	 */
	public void register() {
		PushMessageService.getInstance().addListener(this);
	}

	@Override
	protected void finalize() {
		PushMessageService.getInstance().removeListener(this);
	}

	@Override
	public void message(byte[] msg) {
		dispatchPayload(msg);
	}

	@Override
	public void cid(String source, String clientId) {
		AppControllers.getMainController().bindCid(source, clientId);
	}

	public void dispatchPayload(byte[] msg) {
		// The bytes are decoded with the platform default charset before JSON parsing.
		MsgP msgP = JSON.parseObject(new String(msg), MsgP.class);
		// Only messages with a non-empty client_url are handled; the rest are dropped. A JSON
		// literal null yields msgP == null, and msgP.getClient_url() then throws.
		if (!TextUtils.isEmpty(msgP.getClient_url())) {
			handleMsg(msgP);
		}

	}

	private void sendSessionId(MsgP msgP) {
		sendMessage(TYPE_SESSION, msgP.getSid());

	}

	private void sendAlert(MsgP msgP) {
		// Alerts are posted only while connected is false.
		if (!connected) {
			sendMessage(TYPE_ALERT, msgP);
		}
	}

	private void sendMessage(int event, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = event;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void setConnected(boolean connected) {
		// TYPE_STATE is posted only when the value actually changes; the cid is bound
		// again on every call when an app config exists.
		if (connected != this.connected) {
			sendMessage(TYPE_STATE, null);
		}
		this.connected = connected;
		if (RuntimeData.getInstance().getAppConfig() != null) {
			AppControllers.getCoreController().getFunctionRouter()
					.bindCid();
		}

	}

	public void setPingInterval(long pingInterval) {
		this.pingInterval = pingInterval;
	}

	protected void notifyListeners(MsgP message) {
		if (listeners == null)
			return;
		for (PushListener<MsgP> listener : listeners) {
			listener.message(message);
		}
	}

	public void addListener(PushListener<MsgP> listener) {
		if (listeners == null)
			listeners = new HashSet<PushListener<MsgP>>();
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(PushListener<MsgP> listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	private void handleTiming(MsgP msgP, long startTime, long endTime) {

	}

	private void handleAck(MsgP msgP) {

	}

	public void handleMsg(MsgP msgP) {

	}

	protected void handleStrings(List<String> strings, String origin) {

	}

}
