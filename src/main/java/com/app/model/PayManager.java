/*
 * Base for a payment flow: subclasses supply the progress and tip hooks, while this class takes
 * the core controller, remembers the pay form and the current activity, and reports results. pay
 * shows progress, then stores the form and the current activity. success and fail hide progress,
 * show a tip when the form asks for one, and record sdk_result in the controller's temp data. When
 * the payment has a result URL, they also broadcast it for a web view to load. cancel shows a tip
 * and broadcasts an empty URL so the page refreshes.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerHub;
import com.app.controller.AppController;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.PaymentsP;

/**
 * 功能：支付管理器<br>
 */
public abstract class PayManager {
	protected AppController appController = null;
	protected CoreActivity currentActivity = null;
	protected PayForm payForm = null;
	protected PaymentsP payment = null;

	public PayManager() {
		appController = ControllerHub.getCoreController();
	}

	public boolean pay(PayForm payForm) {
		startProcess();
		this.payForm = payForm;
		setCurrentActivity();
		return false;
	}

	public abstract void startProcess();

	/**
	 * Reads payment without a null check, so a subclass must set it before calling this.
	 */
	public void success() {
		stopProcess();
		if (payForm.showTip) {
			showSuccessTip();
		}
		appController.putTempData("sdk_result", (Object) "success");
		if (!TextUtils.isEmpty(payment.getResult_url())) {
			sendResultBroadcast();
		}
	}

	public abstract void showSuccessTip();

	public void fail() {
		stopProcess();
		appController.removeTempData("wxpay_appid");
		if (payForm.showTip) {
			showFailTip();
		}
		if(payment != null && !TextUtils.isEmpty(payment.getResult_url())){
			appController.putTempData("sdk_result", (Object) "success");
			sendResultBroadcast();
		}
	}

	public abstract void showFailTip();

	public void cancel() {
		showCancelTip();
		webViewRefresh();
	}

	public abstract void showCancelTip();

	protected void setCurrentActivity() {
		currentActivity = (CoreActivity) appController.getCurrentActivity();
	}

	protected void startProcess(int resId) {
		// Does nothing until setCurrentActivity has found an activity; resId is turned into text
		// through that activity.
		if (null != currentActivity) {
			currentActivity.showProgress(currentActivity.getString(resId), true);
		}
	}

	protected void stopProcess() {
		if (null != currentActivity) {
			currentActivity.hideProgress();
		}
	}

	protected void showToast(int resId) {// 参数为ResId
		// Uses currentActivity as the context, so setCurrentActivity must already have run.
		Toast.makeText(currentActivity, resId, Toast.LENGTH_LONG).show();
	}

	protected void sendResultBroadcast() {
		// The result URL goes through the controller's getAddress before being broadcast.
		sendBroadcast(appController.getAddress(payment.getResult_url()));
	}
	protected void webViewRefresh() {
		sendBroadcast("");
	}

	private void sendBroadcast(String url) {
		// Result and refresh broadcasts share one web-load action and carry the URL in a WebForm;
		// the refresh case sends an empty URL.
		Intent intent=new Intent();
		intent.setAction("action.com.google.web.load");
		WebForm form=new WebForm();
		form.setUrl(url);
		appController.sendBroadcast(intent, form);
	}



}
