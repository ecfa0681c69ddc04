/*
 * Routes URLs and custom schemes coming from web and Weex pages to Android intents, downloads,
 * payment hooks and app screens, and stores session values in the shared RuntimeData singleton.
 * handleUrl inspects intercepted page loads, while openWeex dispatches on the scheme prefix and
 * uses resolveScheme to turn custom schemes into http(s) addresses or into a controller address
 * lookup. Downloads started here go through DownloadManager with a listener that posts progress
 * and install messages to a Handler, which then updates a lazily created notification helper or
 * installs the APK. The payment, custom-action and app-URL hooks return false in this class and
 * are left for subclasses. The AppController is taken from ControllerHub once, at construction.
 */
package com.app.controller.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.AppInitController;
import com.app.controller.ControllerHub;
import com.app.controller.DataCallback;
import com.app.controller.MainController;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.model.form.WeexEventForm;
import com.app.model.protocol.ClientThemesP;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.js.JsCallback;
import com.app.util.AppUtils;
import com.app.util.FileDownloader;
import com.app.util.Logger;
import com.app.util.ResourceUtils;
import com.app.utils.BaseUtils;
import com.app.widget.ChannelNotificationHelper;
import com.app.widget.ValueListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class UrlRouter implements MainController {
	/**
	 * Created lazily in onDownloadStart, and only for a task that asks for a notification; the
	 * Handler and the failure and cancel callbacks read it afterwards.
	 */
	private ChannelNotificationHelper notificationHelper = null;
	/**
	 * Message "what" codes shared between the download listener, which sends them, and the
	 * Handler, which reads them.
	 */
	private final int progressCode = 1;
	private final int installCode = 2;
	protected AppController controller = null;

	public UrlRouter() {
		// Cached once; openActivity, resolveUrl, buildUrl and the broadcasts use this reference,
		// while some other methods call ControllerHub.getCoreController() again directly.
		controller = ControllerHub.getCoreController();
	}

	@Override
	public void onPageFinished(String url) {

	}

	@Override
	public void downloadFile(String downloadUrl, String fileName, String title, boolean allow_web_open) {
		// The task is enabled immediately; install-after-download and show-notification are not
		// set here, so their values come from DownloadTask's defaults.
		DownloadTask task = new DownloadTask();
		task.setUrl(downloadUrl);
		task.setFileName(fileName);
		task.setTitle(title);
		task.setAllowWebOpen(allow_web_open);
		task.setEnabled(true);
		startDownloadTask(task);
	}

	/**
	 * shouldOverrideUrlLoading 中拦截处理
	 */
	@Override
	public boolean handleUrl(String uri) {
		boolean result = false;
		try {
			Logger.info("ansen", "拦截处理url:" + uri);
			// These schemes are checked before any query parsing, so they return true at once and
			// never reach the payment or action logic.
			if (uri.startsWith("tel:") || uri.startsWith("mailto:") || uri.startsWith("geo:")) {
				startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				return true;
			}
			// Started from the current activity rather than through startIntent; if there is no
			// current activity the call throws, the catch below handles it, and the method returns
			// false.
			if (uri.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(uri);
				intent.setData(content_url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
				return true;
			}
			if (uri.startsWith("alipays://platformapi/startApp?")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(uri);
				intent.setData(content_url);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
				return true;
			}

			if (uri.startsWith("app://")) {
				handleAppUrl(uri);
				result = true;
			}
			Uri parsedUri = Uri.parse(uri);
			String payType = parsedUri.getQueryParameter("payment_type");
			String type = parsedUri.getQueryParameter("action_type");
			// 支付后返回的订单ID
			String orderId = parsedUri.getQueryParameter("order_id");
			// The "uid" parameter is what handleCustomAction receives as its afterActionUrl
			// argument.
			String afterActionUrl = parsedUri.getQueryParameter("uid");
			Logger.verbose("XX", "shouldOverrideUrlLoading:" + uri);
			Logger.info("ansen", "payType:" + payType);
			// payment_type takes precedence over action_type. For
			// "...?payment_type=weixin&order_id=7", payWithWeixin gets PayForm(uri, "weixin_sdk",
			// "7", 0.0), and result becomes true whatever the hook returns.
			if (!TextUtils.isEmpty(payType)) {
				if (payType.equals("alipay_wap") || payType.equals("alipay_sdk")) {
					PayForm form = new PayForm(uri, "alipay_sdk", orderId, 0.0);
					Logger.info("ansen", "111 开启支付");
					payWithAlipaySdk(form);
					result = true;
				} else if (payType.equals("alipay_acquire")) {
					payWithAlipayAcquire(new PayForm(uri, payType, orderId, 0.0));
					result = true;
				} else if (payType.equals("weixin") || payType.equals("weixin_sdk")) {
					// 微信支付
					payWithWeixin(new PayForm(uri, "weixin_sdk", orderId, 0.0));
					result = true;
				} else if (payType.endsWith("balance")) {
					// 账户余额支付处理
					payWithBalance(new PayForm(uri, payType, orderId, 0.0));
					result = true;
				}
			} else if (type != null && type.equals("download")) {
				// 下载
				DownloadTask task = new DownloadTask();
				task.setUrl(uri);
				task.setFileName("");
				task.setAllowWebOpen(true);
				task.setEnabled(true);
				ControllerHub.getCoreController().startDownload(task);
				return true;
			} else if (type != null && type.equals("back_app")) {
				RuntimeData.getInstance().getCurrentActivity().finish();
				result = true;
			} else if (type != null) {
				// Any other action type is left to the subclass hook, and its return value becomes
				// the result; in this class that is false.
				result = handleCustomAction(type, afterActionUrl);
			} else if (uri.contains("customer_messages/index")) {
				// Blocks the messages page only while logged out; nothing else is opened in its
				// place.
				if (!RuntimeData.getInstance().getLoginStatus()) {
					result = true;
				}
			}
			Logger.info("ansen", "没有拦截");
		} catch (Exception e) {
			if (Logger.enabled) {
				e.printStackTrace();
			}
		}
		return result;
	}


	@Override
	public boolean isPaymentResult(String url) {
		// Null or empty URLs are never payment results. Otherwise either substring match makes the
		// result true.
		if (TextUtils.isEmpty(url))
			return false;
		boolean result = false;
		if (url.indexOf("payments/success") > -1) {
			result = true;
		}
		if (url.contains("mcashier.95516.com")) {
			result = true;
		}
		return result;
	}

	/**
	 * Created with the no-argument constructor, so messages are delivered on the looper of the
	 * thread that constructs this router, and notification and install work runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case progressCode:
				if (msg.obj != null) {
					DownloadTask mTask = (DownloadTask) msg.obj;
					notificationHelper.notifyDownload(mTask);
				}
				break;
			case installCode:
				if (msg.obj != null) {
					DownloadTask mTask = (DownloadTask) msg.obj;
					installApk(RuntimeData.getInstance().getContext(), mTask.getFilePath());
				}
				break;
			default:
				break;
			}
		};
	};

	private void startDownloadTask(DownloadTask task) {
		DownloadManager.getInstance().start(task, new DownloadListener() {
			@Override
			public void onDownloadSuccessed(DownloadTask task) {
				Logger.info("update", "download success");
				// The install is posted to the handler rather than run here. The task is removed
				// from the manager after every success, whether or not it installs.
				if (task.isInstallAfterDownload()) {
					Message msg = new Message();
					msg.what = installCode;
					msg.obj = task;
					handler.sendMessage(msg);
				}
				DownloadManager.getInstance().remove(task);
			}

			@Override
			public void onDownloadStart(DownloadTask task) {
				if (task.isShowNotification()) {
					// The helper is built once and reused for every later task that shows a
					// notification.
					if (notificationHelper == null) {
						notificationHelper = new ChannelNotificationHelper(RuntimeData.getInstance().getContext(), 0, -1);
					}
				}
			}

			@Override
			public void onDownloadUpdated(DownloadTask task) {
				if (Logger.enabled) {
					Logger.info("update", task.getDownloadedSize() + " " + task.getTotalSize());
				}
				// Each progress update posts a new message, so every update reaches the
				// notification on the handler's thread.
				if (task.isShowNotification()) {
					Message msg = new Message();
					msg.what = progressCode;
					msg.obj = task;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onDownloadRetry(DownloadTask task) {
			}

			@Override
			public void onDownloadResumed(DownloadTask task) {
			}

			@Override
			public void onDownloadPaused(DownloadTask task) {
			}

			@Override
			public void onDownloadFailed(DownloadTask task) {
				// Pushes a final notification state for the task, then removes the task and
				// cancels its notification.
				if (task.isShowNotification()) {
					notificationHelper.notifyDownload(task);
				}
				DownloadManager.getInstance().remove(task);
				if (notificationHelper != null) {
					notificationHelper.cancelDownload(task);
				}
			}

			@Override
			public void onDownloadCanceled(DownloadTask task) {
				if (task.isShowNotification()) {
					notificationHelper.cancelDownload(task);
				}
				DownloadManager.getInstance().remove(task);
			}
		});
	}

	public void openWithBrowser(String bro_url) {
		// Collects every installed package name. Two specific browser packages are preferred in a
		// fixed order, and if neither is present a plain view intent is sent.
		List<String> packageList = new ArrayList<String>();
		Context mContext = RuntimeData.getInstance().getContext();
		List<PackageInfo> pakageinfos = mContext.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : pakageinfos) {
			packageList.add(packageInfo.packageName);
		}
		Uri uri = Uri.parse(bro_url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (packageList.contains("com.UCMobile")) {
			intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
		} else if (packageList.contains("com.tencent.mtt")) {
			// The activity class is taken from that package's launch intent instead of being
			// hard-coded.
			String className = getBrowserActivityName(mContext, "com.tencent.mtt");
			intent.setClassName("com.tencent.mtt", className);
		} else {
			intent.setData(uri);
		}
		startIntent(intent);
	}

	/**
	 * Returns the class name of the package's launcher activity, as reported by
	 * PackageManager.getLaunchIntentForPackage.
	 */
	private String getBrowserActivityName(Context context, String pkageName) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(pkageName);
		ComponentName mComponentName = intent.getComponent();
		return mComponentName.getClassName();
	}

	public void openActivity(Class<? extends Activity> activityClass) {
		// The overloads default to no form, not finishing the current activity, and a flag of -1,
		// all passed on to controller.startActivity.
		openActivity(activityClass, (Form) null, false);
	}

	public void openActivity(Class<? extends Activity> activityClass, Form form) {
		openActivity(activityClass, form, false);
	}

	public void openActivity(Class<? extends Activity> activityClass, Form form, boolean finish) {
		controller.startActivity(activityClass, form, finish, -1);
	}

	public void openActivity(Class<? extends Activity> activityClass, boolean finish, int flag) {
		controller.startActivity(activityClass, null, finish, flag);
	}

	public void openActivity(Class<? extends Activity> activityClass, Form form, boolean finish, int flag) {
		controller.startActivity(activityClass, form, finish, flag);
	}

	public String resolveUrl(String url) {
		return controller.resolveUrl(url);
	}

	protected AppController getController() {
		return controller;
	}

	@Override
	public boolean payWithAlipaySdk(PayForm payForm) {
		// 留给子类实现
		return false;
	}

	@Override
	public boolean payWithAlipayAcquire(PayForm payForm) {
		// 留给子类实现
		return false;
	}

	@Override
	public boolean payWithWeixin(PayForm payForm) {
		// 留给子类实现
		return false;
	}

	@Override
	public boolean handleCustomAction(String type, String afterActionUrl) {
		// 留给子类实现
		return false;
	}

	@Override
	public boolean payWithBalance(PayForm payForm) {
		// 留给子类实现
		return false;
	}

	public void dialPhone(String phone) {
		Uri uri = Uri.parse("tel:" + phone);
		startIntent(new Intent(Intent.ACTION_DIAL, uri));
	}

	@Override
	public void sendSms(String phone, String content) {
		// Only the phone number is put into the smsto URI; the content argument is not used.
		Uri uri = Uri.parse("smsto://" + phone);
		startIntent(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void startIntent(Intent intent) {
		// NEW_TASK is required when starting from an application context rather than from an
		// activity. If both the context and the current activity are null, the intent is silently
		// dropped.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Context context = RuntimeData.getInstance().getContext();
		if (context == null) {
			context = RuntimeData.getInstance().getCurrentActivity();
		}
		if (context == null)
			return;
		context.startActivity(intent);
	}

	/**
	 * 加载网页，如果参数是字段，调用接口获取地址加载。调用此方法时，会先调用getAddress,注意耗时
	 */
	@Override
	public void openUrl(String urlOrField) {
		openPage(urlOrField, (String) null);
	}

	/**
	 * 打开页面，传参是一个字段或者url
	 */
	@Override
	public void openPage(String urlOrField, String from_url) {
		openWeex(urlOrField, from_url, null, null, false, false);
	}

	@Override
	public void openWeex(String url, String from_url, String frompage, JsCallback callback, boolean is_h5) {
		openWeex(url, from_url, frompage, callback, is_h5, false);
	}

	@Override
	public void openWeex(String url, String from_url, String frompage, JsCallback callback, boolean is_h5, boolean reflush) {
		Logger.info("ansen", "openWeex:" + url + "  callback:" + callback);
		// An empty or null URL finishes the current activity instead of opening anything.
		if (TextUtils.isEmpty(url)) {
			// 如果地址为空，则调用finish
			controller.getCurrentActivity().finish();
			return;
		}
		if (url.startsWith("tab://")) {
			String urlTab = RuntimeData.getInstance().getWeexAdapter().getTabUrl(url);
			if (!TextUtils.isEmpty(urlTab)) {
				url = urlTab;
			}
		}

		if (url.startsWith("http://") || url.startsWith("https://")) {
			// HTTP链接
			if (getWeexAdapter() != null) {
				getWeexAdapter().loadUrl(url, from_url, is_h5);
			} else {
				openUrl(url, true);
			}
		} else if (url.startsWith("apk://")) {
			downloadFile(url.replace("apk://", "http://"), "", "", false);
		} else if (url.startsWith("apks://")) {
			downloadFile(url.replace("apks://", "https://"), "", "", false);
		} else if (url.startsWith("browser://")) {
			openWithBrowser(resolveScheme(url));
		} else if (url.startsWith("browsers://")) {
			openWithBrowser(resolveScheme(url));
		} else if (url.startsWith("url://")) {
			openUrl(resolveScheme(url), true);
		} else if (url.startsWith("urls://")) {
			openUrl(resolveScheme(url), false);
		} else if (url.startsWith("app://")) {
			handleAppAction(url, frompage, callback);
		} else if (url.startsWith("js://") || url.endsWith(".js")) {
			if (getWeexAdapter() != null) {
				getWeexAdapter().loadUrl(url, from_url, is_h5);
			}
		} else if (url.startsWith("tabbar://")) {
			// tab
			openTabbar(url);
		} else if (url.startsWith("task://")) {
			if (getWeexAdapter() != null) {
				getWeexAdapter().loadTaskUrl(resolveScheme(url), from_url, true, true);
			}
		} else if (url.startsWith("m/") || url.startsWith("/m/")) {
			// Relative paths starting with "m/" or "/m/" are made absolute by RuntimeData.getURL
			// before being opened.
			openUrl(RuntimeData.getInstance().getURL(url), true);
		} else {
			startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private String resolveScheme(String url) {
		String result = "";
		if (url.startsWith("browser://")) {
			if (ResourceUtils.isDomain(url)) {
				result = url.replace("browser://", "http://");
			} else {
				String temp = url.replace("browser://", "");
				result = getController().getAddress(temp);
			}
		} else if (url.startsWith("browsers://")) {
			if (ResourceUtils.isDomain(url)) {
				result = url.replace("browsers://", "https://");
			} else {
				String temp = url.replace("browsers://", "");
				result = getController().getAddress(temp);
			}
		} else if (url.startsWith("url://")) {
			if (ResourceUtils.isDomain(url)) {
				result = url.replace("url://", "http://");
			} else {
				String temp = url.replace("url://", "");
				result = getController().getAddress(temp);
			}
		} else if (url.startsWith("urls://")) {
			if (ResourceUtils.isDomain(url)) {
				result = url.replace("urls://", "https://");
			} else {
				String temp = url.replace("urls://", "");
				result = getController().getAddress(temp);
			}
		} else if (url.startsWith("task://")) {
			result = url.replace("task://", "js://");
		}
		return result;
	}

	/**
	 * 处理App自定义Action，如需子要类打开
	 */
	public void handleAppAction(String url, String param, JsCallback callback) {
		try {
			if (url.startsWith("app://share/")) {
				ShareB data = new ShareB();
				data.setUri(url);
				data.callback = callback;
				Logger.error("ansen", "param:" + param);
				// param must be a JSON string carrying the three share keys; a missing key throws
				// JSONException, which the outer catch logs, and onShare is not called.
				JSONObject obj = new JSONObject(param);
				data.title = obj.getString("app_share_title");
				data.url = obj.getString("app_share_url");
				data.content = obj.getString("app_share_content");
				if (obj.has("icon")) {
					data.icon = obj.getString("icon");
				}
				onShare(data);
			} else if (url.startsWith("app://config/")) {// 获取参数
				callbackEmpty(url, callback);
			} else if (url.startsWith("app://users/login_success")) {
				Logger.info("ansen", "登录成功:" + param);
				JSONObject obj;
				obj = new JSONObject(param);
				// Only user_id is read from the JSON; the login status itself is not changed here.
				String userId = obj.getString("user_id");
				RuntimeData.getInstance().setUserId(userId);
			} else if (url.equals("app://network/status")) {
				com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
				if (callback != null) {
					// The callback receives the current network-usable flag under "status";
					// without a callback nothing is computed.
					result.put("status", RuntimeData.getInstance().isNetUsable);
					callback.onResult(url, result);
				}
			} else if (url.equals("app://network/setting")) {
				// 跳转设置页
				AppUtils.openNetworkSettings();
			} else if (url.equals("app://soft_versions/upgrade")) {
				// 升级
				getController().checkUpdate(true);
			} else if (url.equals("app://theme/update")) {
				// Theme and version updates are handled only when the app config uses zip
				// packages; otherwise the request is ignored.
				if (!getController().getAppConfig().isUseZip()) {
					return;
				}
				// 按照参数来判断是下载最新版本还是新主题
				JSONObject obj;
				obj = new JSONObject(param);
				// If the stable version in param is newer than the installed version code, an app
				// upgrade is checked instead of a theme.
				int version = obj.getInt("android_stable_version");
				if (version > RuntimeData.getInstance().getAppConfig().version_code) {
					// The temp flag, read with a default of false, keeps a second request from
					// starting another check while one is marked as running.
					Boolean doing = (Boolean) getController().getTempData("checkUpdate_doing", false);
					if (null == doing || !doing) {
						getController().putTempData("checkUpdate_doing", new Boolean(true));
						getController().checkUpdate(false);
					}
				} else {
					int mVersion = obj.getInt("client_theme_version");
					// The stored theme version is parsed as an int; a non-numeric value throws,
					// and the outer catch handles it.
					if (mVersion != Integer.parseInt(RuntimeData.getInstance().getThemeVersion())) {
						Boolean doing = (Boolean) getController().getTempData("getTheme_doing", false);
						if (null == doing || !doing) {
							// The flag is removed only when the theme callback reports true, after
							// a refresh broadcast has been sent.
							getController().putTempData("getTheme_doing", new Boolean(true));
							updateTheme(true, new DataCallback<Boolean>() {
								@Override
								public void dataCallback(Boolean data) {
									onThemeCallback(data);
								}

								public void onThemeCallback(Boolean result) {
									super.dataCallback(result);
									if (result) {
										sendWeexRefresh(null);
										getController().removeTempData("getTheme_doing");
									}
								};
							});
						}
					}
				}
			} else if (url.equals("app://software/info")) {
				if (callback != null) {
					com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
					// Reports the version code, version name and app name to the callback in one
					// fastjson object.
					result.put("version_code", AppUtils.getVersionCode(getController().getContext()));
					result.put("version_name", BaseUtils.getVersionName());
					result.put("app_name", AppUtils.getAppName(getController().getContext()));
					callback.onResult(url, result);
				}
			} else if (url.equals("app://mob/event")) {
				if (callback != null) {
					// The event is only acknowledged with a null result.
					callback.onResult(url, null);
				}
			} else {
				handleAppUrl(url);
			}
		} catch (Exception e) {
			Logger.error("分享", e.toString());
		}

	}

	// 设置sid
	@Override
	public void setSidWithCallback(String sid, JsCallback callback) {
		Logger.debug("ansen", "当前sid:" + RuntimeData.getInstance().getSid() + " 新的sid:" + sid);
		// The sid is stored only when it differs from the current one and is non-empty, and only
		// then is bindCid tried. The callback still receives status true when nothing changed.
		if (RuntimeData.getInstance().getSid() == null || !RuntimeData.getInstance().getSid().equals(sid)) {
			if (!TextUtils.isEmpty(sid)) {
				RuntimeData.getInstance().setSid(sid);
				bindCid();
			}
		}
		if (callback != null) {
			com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
			result.put("status", true);
			Logger.error("cody", result.toJSONString());
			callback.onResult(sid, result);
		}
	}

	// 设置Version
	@Override
	public void setAndroidStableVersion(int version) {
		RuntimeData.getInstance().setAndroid_stable_version(version);
	}

	// 登录状态
	@Override
	public void setLoginStatus(boolean isLogin) {
		RuntimeData.getInstance().setLoginStatus(isLogin);
	}

	public boolean handleAppUrl(String url) {
		// 留给子类处理
		return false;
	}

	public void openWebPage(Class<? extends Activity> activityClass, String url, boolean needBaseUrl) {
		Logger.info("ansen", "url:" + url);
		WebForm form = new WebForm();
		form.setAllowSetTitle(true);
		String resolved = controller.buildUrl(url, needBaseUrl);
		if (resolved.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
			if (resolved.contains("?")) {
				resolved += "&" + RuntimeData.getInstance().getCommonFieldString();
			} else {
				resolved += "?" + RuntimeData.getInstance().getCommonFieldString();
			}
		}
		if (getWeexAdapter() != null) {
			// With a Weex adapter but no current activity, the form's back target is set to the
			// configured main page.
			if (ControllerHub.getCoreController().getCurrentActivity() == null) {
				form.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
			}
		}
		form.setUrl(resolved);
		form.setCheckBack(true);
		openActivity(activityClass, form, false);
	}

	public void openGamePage(Class<? extends Activity> activityClass, String url, boolean needBaseUrl) {
		Logger.info("ansen", "url:" + url);
		WebForm form = new WebForm();
		form.setAllowSetTitle(true);
		String resolved = controller.buildUrl(url, needBaseUrl);
		if (resolved.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
			if (resolved.contains("?")) {
				resolved += "&" + RuntimeData.getInstance().getCommonFieldString();
			} else {
				resolved += "?" + RuntimeData.getInstance().getCommonFieldString();
			}
		}
		if (getWeexAdapter() != null) {
			if (ControllerHub.getCoreController().getCurrentActivity() == null) {
				form.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
			}
		}
		form.setUrl(resolved);
		form.setCheckBack(true);
		// Same as openWebPage except for the game flag set on the form.
		form.setGame(true);
		openActivity(activityClass, form, false);
	}

	public void reloadWeex() {
		if (getWeexAdapter() != null)
			getWeexAdapter().reload();
	}

	@Override
	public void updateSid(String sid) {
		setSidWithCallback(sid, null);
	}

	@Override
	public void setWeexAdapter(AppInitController mAppInitController) {
		RuntimeData.getInstance().setWeexAdapter(mAppInitController);
	}

	@Override
	public AppInitController getWeexAdapter() {
		return RuntimeData.getInstance().getWeexAdapter();
	}

	@Override
	public void bindCid() {
		Logger.debug("ljx", "bindCid()..");
		// Binding needs both a cid and a sid, so it runs from whichever of the two values arrives
		// last.
		if (!TextUtils.isEmpty(RuntimeData.getInstance().getCid()) && !TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
			Logger.debug("ljx", "bindCidToServer()..");
			bindCidToServer();
		}
	}

	@Override
	public void notifyStateChanged(int state, ValueListener callback) {
		if (callback != null) {
			callback.onStateChanged(state);
		}

	}

	public void onVisibilityChanged(boolean isVisible) {

	}

	/**
	 * 打开Tab
	 */
	public void openTabbar(String tabUrl) {
		TabbarForm form = new TabbarForm();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", tabUrl);
		tabUrl = tabUrl.replace("tabbar://", "");
		String[] prams = tabUrl.split("&");
		for (String param : prams) {
			String[] values = param.split("=");
			if (2 == values.length) {
				params.put(values[0], values[1]);
			}
		}
		form.setParams(params);
		// Nothing opens when no main activity is configured. Both calls clear the task; the
		// current activity is finished only when it is not already the main activity.
		if (controller.getAppConfig().mainActivity != null) {
			if (controller.getCurrentActivity().getClass().getCanonicalName().equals(controller.getAppConfig().mainActivity.getCanonicalName())) {
				controller.startActivity(controller.getAppConfig().mainActivity, form, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				controller.startActivity(controller.getAppConfig().mainActivity, form, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
		}
	}

	@Override
	public void sendWeexRefresh(Form form) {
		// The form argument is not used; a bare refresh broadcast is sent with a null form.
		Intent intent = new Intent();
		intent.setAction("action.weex.js.refresh");
		controller.sendBroadcast(intent, null);
	}

	/**
	 * 通知所有注册的Weex的Event事件
	 */
	@Override
	public void sendWeexEvent(String name, HashMap<String, Object> params) {
		// Unlike the refresh broadcast, the event name and params travel in a WeexEventForm.
		WeexEventForm form = new WeexEventForm();
		form.name = name;
		form.params = params;
		Intent intent = new Intent();
		intent.setAction("action.weex.global.event");
		controller.sendBroadcast(intent, form);

	}

	@Override
	public void updateTheme(boolean retry, final DataCallback<Boolean> callback) {
		loadThemes(new DataCallback<ClientThemesP>() {
			@Override
			public void dataCallback(ClientThemesP data) {
				onClientThemes(data);
			}

			public void onClientThemes(ClientThemesP data) {
				Boolean isUseZip = ControllerHub.getCoreController().getAppConfig().isUseZip();
				// When zip is not used but a callback exists, the callback gets true immediately
				// without downloading. When zip is not used and there is no callback, even a theme
				// with a file URL is not downloaded.
				if (isUseZip || callback == null) {
					if (data != null && data.getClient_theme() != null && !TextUtils.isEmpty(data.getClient_theme().getFile_url())) {
						// 获取文件下载
						if (isUseZip) {
							if (null != data.getClient_theme().getFile_url() && !data.getClient_theme().getFile_url().isEmpty()) {
								FileDownloader.download(retry, data.getClient_theme().getFile_url(), ResourceUtils.getThemesDir(), new FileDownloader.DownloadCallback() {

									@Override
									public void onSuccess(String path) {

										Logger.debug("ansen", "success " + path);
										// The new theme version is recorded as soon as the
										// download succeeds, before any cache cleanup.
										RuntimeData.getInstance().setThemeVersion(data.getClient_theme().getVersion_code() + "");
										if (retry) {
											// With retry, the old xCode folder under the download
											// path is deleted; File.delete removes only files and
											// empty directories. The cache is cleared for dynamic
											// tabs.
											File h5_root = new File(path, RuntimeData.getInstance().getAppConfig().xCode);
											if (h5_root.exists()) {
												h5_root.delete();
											}
											// 如果是动态标签则考虑清理缓存
											if (RuntimeData.getInstance().getAppConfig().isDynamicTab()) {
												AppUtils.clearCache();
											}
											if (callback != null) {
												// 让调用方处理相关操作
												new Handler(Looper.getMainLooper()).post(() -> callback.dataCallback(true));
											} else {
												// Without a callback, a retried update refreshes
												// pages through the broadcast instead.
												sendWeexRefresh(null);
											}
										} else {
											if (callback != null) {
												// 让调用方处理相关操作
												new Handler(Looper.getMainLooper()).post(() -> callback.dataCallback(true));
											}
										}
									}

									@Override
									public void onFailure() {
										if (callback != null) {
											new Handler(Looper.getMainLooper()).post(() -> callback.dataCallback(false));
										}

									}
								});
							}
						}
					} else {
						if (callback != null) {
							// With no file to download, the callback gets data.isErrorNone(), or
							// true when no data came back at all.
							callback.dataCallback(data != null ? data.isErrorNone() : true);
						}
					}
				} else {
					callback.dataCallback(true);
				}

			};
		});

	}

	/**
	 * 设置sid，不回调结果
	 */
	@Override
	public void setSidQuiet(String sid, String entry) {
		// The entry argument is ignored; the sid is applied exactly as in updateSid.
		setSidWithCallback(sid, null);
	}

	/**
	 * 获取账户余额
	 */
	public void requestAmounts(DataCallback<double[]> dataCallback) {
		// 留给子类实现

	}

	@Override
	public void installApk(Context context, String path) {
		// Delegates to AppUtils; the Handler's install message ends up here with the task's file
		// path.
		AppUtils.installApk(context, path);
	}

	@Override
	public String getPageTitle() {
		// Returns an empty title in this class.
		return "";
	}

}
