package com.app.alipay;

import android.widget.Toast;

import com.app.model.PayManager;
import com.app.model.form.PayForm;

/**
 * 支付宝支付的替身（支付 SDK 不在本工程中）：每次支付都按未支付处理，走 fail() 回调。
 */
public class AliPayService extends PayManager {
	private static AliPayService instance;

	/**
	 * One shared instance; synchronized so two threads calling at once still get the same one.
	 */
	public static synchronized AliPayService getInstance() {
		if (instance == null) {
			instance = new AliPayService();
		}
		return instance;
	}

	@Override
	public boolean pay(PayForm payForm) {
		// The base class handles the form first, so fail() runs with the state it keeps.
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
		tip("支付宝支付不可用，未支付");
	}

	@Override
	public void showCancelTip() {
		tip("支付已取消");
	}

	private void tip(String text) {
		// With no current activity the tip is dropped.
		if (currentActivity != null) {
			Toast.makeText(currentActivity, text, Toast.LENGTH_LONG).show();
		}
	}
}
