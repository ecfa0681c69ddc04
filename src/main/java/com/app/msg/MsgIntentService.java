/*
 * Receives callbacks from the push SDK's intent service and forwards the two that matter to
 * PushMessageService: a non-empty client id goes to updateCid with a fixed source tag, and each
 * transmitted payload goes, still raw bytes, to enqueue. Command results are logged, except that
 * an action other than the set-tag and feedback ones starts the app's launch activity.
 * Notification arrivals and clicks are only logged. isServiceRunning is a static helper that
 * checks a class name against the running-services list.
 */
package com.app.msg;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.List;

public class MsgIntentService extends GTIntentService {

	private static final String TAG = "MsgIntentService";
	
	private boolean isRunning;

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	@Override
	public void onReceiveClientId(Context context, String clientId) {
		Logger.debug(TAG, " -------> clientid" + clientId);

		// Null or empty client ids are ignored, so updateCid only ever sees a real id.
		if (!TextUtils.isEmpty(clientId)) {
			PushMessageService.getInstance().updateCid(clientId,
					"getui");
		}

	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		// The payload is decoded with the platform default charset only for this log line.
		Logger.info(TAG, "推送内容:" + (payload != null ? new String(payload) : null));
		if (payload != null) {
			String className = null;
			// The class name built from the configured service is only logged; the payload is
			// enqueued whether or not an app config exists.
			if (RuntimeData.getInstance().getAppConfig() != null) {
				ComponentName comp = new ComponentName(context
						.getPackageName(), RuntimeData.getInstance()
						.getAppConfig().service.getName());
				className = comp.getClassName();
			}
			Logger.debug(TAG, "className：" + className);
			PushMessageService.getInstance().enqueue(payload);

		}

	}

	public static boolean isServiceRunning(Context mContext, String className) {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(mContext.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rservices = am
				.getRunningServices(100);
		if (rservices.size() <= 0) {
			return false;
		}
		boolean isRunning = false;
		for (int i = 0; i < rservices.size(); i++) {
			// The full class name must match exactly.
			if (rservices.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				Logger.info(TAG,"runningservice=="+rservices.get(i).service
						.getClassName());
				break;
			}
		}
		return isRunning;
	}
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Logger.debug(TAG, "onReceiveOnlineState -> " + online);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Logger.debug(TAG, "onReceiveCommandResult -> " + cmdMessage);
		int action = cmdMessage.getAction();
		// The action code decides which message subclass the command is cast to: SetTagCmdMessage
		// for one code, FeedbackCmdMessage for the other.
		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if ((action == 10006)) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		} else {
			// Any other command result brings up the activity the package manager gives as this
			// package's launch intent.
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			context.startActivity(launchIntent);
			Logger.debug(TAG, "启动应用");
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			GTNotificationMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		String title = msg.getTitle();
		String content = msg.getContent();
		Logger.debug(TAG, "onNotificationMessageArrived -> " + "appid = " + appid
				+ "\ntaskid = " + taskid + "\nmessageid = " + messageid
				+ "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title
				+ "\ncontent = " + content);
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			GTNotificationMessage msg) {

		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		String title = msg.getTitle();
		String content = msg.getContent();
		Logger.debug(TAG, "onNotificationMessageClicked -> " + "appid = "
				+ appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
				+ "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title
				+ "\ncontent = " + content);
	}

	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();

		String text = "设置标签失败, 未知异常";
		// code must be a decimal integer string, since Integer.valueOf throws
		// NumberFormatException otherwise; codes not listed keep the default text, the same as
		// 20005.
		switch (Integer.valueOf(code)) {
		case 0:
			text = "设置标签成功";
			break;

		case 20001:
			text = "设置标签失败, tag数量过大, 最大不能超过200个";
			break;

		case 20002:
			text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
			break;

		case 20003:
			text = "设置标签失败, 标签重复";
			break;

		case 20004:
			text = "设置标签失败, 服务未初始化成功";
			break;

		case 20005:
			text = "设置标签失败, 未知异常";
			break;

		case 20006:
			text = "设置标签失败, tag 为空";
			break;

		case 20008:
			text = "还未登陆成功";
			break;

		case 20009:
			text = "该应用已经在黑名单中,请联系售后支持!";
			break;
		
		case 20010:
			text = "已存 tag 超过限制";
			break;

		default:
			break;
		}
		Logger.debug(TAG, "settag result sn = " + sn + ", code = " + code
				+ ", text = " + text);
	}

	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();
		Logger.debug(TAG, "onReceiveCommandResult -> " + "appid" + " = "
				+ appid + "\n" + "taskid" + " = " + taskid + "\n" + "actionid"
				+ " = " + actionid + "\n" + "result = " + result + "\n"
				+ "cid = " + cid + "\n" + "timestamp = " + timestamp);
	}

	private void sendMessage(String message, int what) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = message;
	}
}
