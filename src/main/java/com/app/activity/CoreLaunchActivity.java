/*
 * Base for a launch screen that checks permissions, runs SDK registration and routes an incoming
 * deep link, all from a task posted to the decor view. It also handles a lost network. netUnable
 * offers to turn the network on, then polls through showToast(int, int), which re-posts one shared
 * runnable on a Handler every 1200 ms. Failed checks are counted in timerCount until the network
 * returns or the limit is reached, and at the limit it offers the system network settings.
 * initTimer and cancelTimer keep at most one poll pending.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerHub;
import com.app.core.R;
import com.app.presenter.BasePresenter;
import com.app.ui.DialogClickListener;

/**
 * 用于启动页处理权限单独定义的baseactivity
 */
public abstract class CoreLaunchActivity extends CoreActivity{

	public void startRequestData(){};
	/**
	 * 检查权限
	 */
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// Posting to the decor view runs these steps on a later main-thread pass rather than
		// inside onAfterCreate itself.
		getWindow().getDecorView().post(new Runnable() {
			public void run() {
				checkPermissions();
				registerSDK();
				processAndroidScheme();
			}
		});
	}
	/**
	 * 用于执行注册或者实例化第三方SDK
	 */
	public void registerSDK(){}
	/**
	 * 处理app schema
	 */
	private void processAndroidScheme(){
		Intent intent=getIntent();
		String scheme = intent.getScheme();
		String data=intent.getDataString();
		// A start without a scheme or data URI, such as a plain launcher start, routes nothing.
		if(TextUtils.isEmpty(scheme)||TextUtils.isEmpty(data)){
			return;
		}
		if(scheme.equals(ControllerHub.getCoreController().getAppConfig().xCode)){
			String url=data.replace(scheme + "://", "app://");
			ControllerHub.getCoreController().getFunctionRouter().openUrl(url);
		}
	}
	/**
	 * 网络不可用
	 */
	public void netUnable() {
		BasePresenter presenter=getPresenter();
		if(presenter!=null) {
			if (!presenter.isNetAvailable()) {
				hideProgress();
				openNetSettingDialog(R.string.dialog_title_err_net,R.string.net_unable ,R.string.btn_open_net,
						R.string.btn_open_net_cancel, this, new DialogClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// 0 is the OK button as reported by openNetSettingDialog; after
								// asking the presenter to turn the network on, the poll checks it
								// up to 10 times.
								if (which == 0) {
									getPresenter().openNetwork();
									showToast(R.string.net_unable_opening_net, 10);
								}
							}
						});
			}
		}
	}
	/**
	 * 网络可用逻辑
	 */
	protected void netCanUse(){
	}
	/**
	 * 请求接口失败具体逻辑
	 */
	public void requestDataFail(String requestDataResult) {
		hideProgress();
		if(!TextUtils.isEmpty(requestDataResult))
			showToast(requestDataResult);
	}

	private void openNetSettingDialog(int tiltRes, int msgRes, int okRes, int cancelRes,
									  Context context, final DialogClickListener clickListener) {
		// Returns without showing anything when the activity is finishing, since a dialog cannot
		// be attached to it then.
		if (isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msgRes);
		builder.setTitle(tiltRes);
		builder.setCancelable(false);
		// The buttons report which as 0 for OK and 1 for cancel, in place of the platform button
		// constants, and the listeners test for those values.
		builder.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// An exception thrown by the OK callback is printed and swallowed, so that click
				// cannot crash the activity.
				try {
					clickListener.onClick(dialog, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				clickListener.onClick(dialog, 1);
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog.show();
	}

	/**
	 * Shared polling state: one handler, one reusable runnable and the count of failed checks
	 * since the last reset.
	 */
	private Handler handler = null;
	private Runnable runnable = null;
	private int timerCount = 0;

	//每1200ms检查一次网络，超过time_次仍不可用则弹出网络设置对话框
	protected void showToast(final int resid, final int time_) {
		initTimer();
		// The runnable is built only on the first call, so the resid and time_ of that first call
		// stay in effect for every later poll.
		if (runnable == null) {
			runnable = new Runnable() {

				@Override
				public void run() {
					BasePresenter presenter=getPresenter();
					if(presenter!=null){
						if (presenter.isNetAvailable()) {
							cancelTimer();
							showToast(R.string.net_unable_open_net_success);
							netCanUse();
						} else {
							timerCount++;
							// With time_ 10 the checks run at 0, 1200 and so on up to 10800 ms,
							// and the tenth failure opens the settings dialog, about 11 seconds
							// in.
							if (timerCount >= time_) {
								cancelTimer();
								cancelToast();
								openNetSettingDialog(R.string.dialog_title_err_net,R.string.net_unable_prompt,
										R.string.net_unable_open_netsetting,
										R.string.btn_open_net_cancel, CoreLaunchActivity.this, new DialogClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (which == 0) {
													openNetSetting();
												}
											}
										});
							} else {
								showToast(resid);
								handler.postDelayed(this, 1200);
							}
						}
					}
				}
			};
		}
		// A zero delay runs the first check on the next pass of the main loop.
		handler.postDelayed(this.runnable, 0);
	}

	private void initTimer() {
		// Cancelling first removes any pending poll and resets the count, so repeated calls
		// restart the poll instead of stacking.
		cancelTimer();
		if (this.handler == null) {
			this.handler = new Handler();
		}
	}

	private void cancelTimer() {
		if ((this.handler != null) && (this.runnable != null)) {
			this.handler.removeCallbacks(this.runnable);
		}
		this.timerCount = 0;
	}
	/**
	 * 提示网络不可用
	 */
	public void netUnablePrompt() {
		hideProgress();
		showToast(R.string.net_unable_prompt);
	}
}
