package com.app.wxpay;

import android.widget.Toast;

import com.app.model.PayManager;
import com.app.model.form.PayForm;

/**
 * 微信支付的替身（支付 SDK 不在本工程中）：每次支付都按未支付处理，走 fail() 回调。
 */
public class WxPayService extends PayManager {
	private static WxPayService instance;

	/**
	 * Synchronized, so concurrent first calls still create one instance that every caller shares.
	 */
	public static synchronized WxPayService getInstance() {
		if (instance == null) {
			instance = new WxPayService();
		}
		return instance;
	}

	@Override
	public boolean pay(PayForm payForm) {
		// The base class handles the form first. fail() then reports this payment as not made, and
		// pay returns false.
		super.pay(payForm);
		fail();
		return false;
	}

	@Override
	public void startProcess() {
	}

	@Override
	public void showSuccessTip() {
		tip("支付成功");
	}

	@Override
	public void showFailTip() {
		tip("微信支付不可用，未支付");
	}

	@Override
	public void showCancelTip() {
		tip("支付已取消");
	}

	/**
	 * With no current activity there is nowhere to show the toast, so the tip is dropped.
	 */
	private void tip(String text) {
		if (currentActivity != null) {
			Toast.makeText(currentActivity, text, Toast.LENGTH_LONG).show();
		}
	}
}
