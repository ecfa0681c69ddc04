/*
 * Reads an "action" int from the intent extras and forwards push data to PushMessageService: a
 * "payload" byte array goes to enqueue and a "clientid" string to updateCid. Other actions, and
 * intents with no extras, are ignored.
 */
package com.app.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.util.Logger;

public class MsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Logger.enabled)
			Log.v("XX", "接受推送:onReceive");
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		// Bundle.getInt returns 0 when "action" is missing, which falls to the default branch and
		// does nothing.
		int action = bundle.getInt("action");
		if (Logger.enabled)
			Log.i("XX", "获取推送 action=" + action);
		switch (action) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				if (Logger.enabled)
					Logger.debug("XX", "获取透传数据:" + new String(payload));
				// 处理数据
				PushMessageService.getInstance().enqueue(payload);
			} else {
				// 没有数据
				if (Logger.enabled)
					Logger.error("XX", "获取透传数据 payload==null");
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			if (!TextUtils.isEmpty(cid)) {
				if (Logger.enabled)
					Logger.debug("XX", "收到cid:" + cid);
				// 处理数据
				PushMessageService.getInstance().updateCid(cid,
						"getui");
			} else {
				// 没有数据
				if (Logger.enabled)
					Logger.error("XX", "收到cid为空!");
			}
			break;
		case 10007:
			break;
		default:
			break;
		}
	}
}
