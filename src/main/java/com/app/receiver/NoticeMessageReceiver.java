/*
 * Abstract receiver for two broadcasts: connectivity changes go to AppUtils.onNetworkChanged, and
 * the app's own notification action is unpacked into a NotificationForm. onNotificationReceived,
 * which subclasses may override, marks the push read and then routes the user: it launches the app
 * when no current activity is recorded, or, when the recorded activity is on top, opens the form's
 * client URL or brings the app's task to front. NotificationHelper.cancelAll() runs after each
 * notification broadcast.
 */
package com.app.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.GeneralResultP;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.utils.BaseUtils;
import com.app.widget.NotificationHelper;

import java.io.Serializable;
import java.util.List;

abstract public class NoticeMessageReceiver extends BroadcastReceiver {
	public NoticeMessageReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("XX", "NoticeMessageReceiver:" + intent.toString());
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			AppUtils.onNetworkChanged(context);
		} else if (intent.getAction().equals(context.getPackageName() + ".action.notification")) {
			handleIntent(context, intent);
		}

	}
	private void handleIntent(Context context, Intent intent) {
		NotificationHelper helper = new NotificationHelper(context, RuntimeData.getInstance().getAppConfig().notificationCount, RuntimeData
				.getInstance().getAppConfig().iconResourceId);
		NotificationForm form = null;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Serializable ser = bundle.getSerializable("param");
			if (ser != null)
				try {
					// A "param" extra of another Serializable type fails the cast and leaves form
					// null, which is logged instead of dispatched.
					form = (NotificationForm) ser;
				} catch (Exception e) {
					// not a NotificationForm: treated as missing
				}
		}
		if (form != null) {
			onNotificationReceived(context, form.getType(), form);
		} else {
			Logger.error("XX", "pushAction:form==null");
		}

		// Runs whether or not a form was found.
		helper.cancelAll();
	}
	/**
	 * 接收通知 
	 * @param context
	 * @param notificationId
	 * @param form
	 */
	protected void onNotificationReceived(Context context, final int notificationId, final NotificationForm form) {
		Logger.debug("XX", "NotificationReceiver: " + form.getClient_url());
		if (form!=null){
			AppControllers.getMainController().markPushRead("" + form.getPushId(), new DataCallback<GeneralResultP>());
		}
		Activity topAct = RuntimeData.getInstance().getCurrentActivity();
		// With no recorded activity, the launcher intent starts the app and carries clientUrl when
		// the form has a non-empty one.
		if (topAct == null) {//APP被回收
			Logger.warn("XX", "NotificationReceiver:APP已被回收");
			PackageManager manager = context.getPackageManager();
			Intent intent = manager.getLaunchIntentForPackage(context.getPackageName());
			if (intent != null && !TextUtils.isEmpty(form.getClient_url())){
				intent.putExtra("clientUrl", form.getClient_url());
			}
			if (intent == null) {
				Logger.error("XX", "APP not found!");
			} else {
				context.startActivity(intent);
			}
		} else if (BaseUtils.isTopActivity(topAct, topAct.getClass().getName())) {
			if (TextUtils.isEmpty(form.getClient_url())) {
				bringAppToFront(context);
			} else {
				AppControllers.getDataController().openUrl(form.getClient_url());
			}
		}
	}
	/**
	 * 打开app
	 * @param context
	 */
	private static void bringAppToFront(Context context) {
		// Checks up to 100 running tasks for one whose top activity is in this package; from API
		// 11 that task is moved to front, and below it the top activity class is started again
		// with NEW_TASK and SINGLE_TOP.
		ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(100);
		boolean exist = false;
		for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
			if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					activtyManager.moveTaskToFront(runningTaskInfo.id, 0);
				else {
					try {
						Intent intent = new Intent(context, Class.forName(runningTaskInfo.topActivity.getClassName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				exist = true;
				break;
			}
		}
		// No matching task among those checked, so the launcher intent starts the app.
		if (!exist) {
			PackageManager manager = context.getPackageManager();
			Intent intent = manager.getLaunchIntentForPackage(context.getPackageName());
			context.startActivity(intent);
		}
	}

}
