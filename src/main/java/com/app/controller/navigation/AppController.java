/*
 * Singleton facade that runs app-wide chores and page navigation, with nearly all shared state
 * (context, config, current activity, flags) held in the RuntimeData singleton. setup must run
 * first: it initializes RuntimeData, registers a connectivity receiver and starts the configured
 * function router, and most other methods read the config or context it stored. Background work
 * goes to the config's service class as an intent whose integer "type" extra picks the job.
 * Activities are opened through openPageFrom with an optional Form carried under the "param"
 * extra, and a lazily created map holds temporary data between callers.
 */
package com.app.controller.navigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.controller.AppInitController;
import com.app.controller.DataCallback;
import com.app.controller.MainController;
import com.app.download.DownloadTask;
import com.app.receiver.AppManager;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.util.NUtil;
import com.app.util.PrefsHelper;

import java.io.Serializable;
import java.util.HashMap;

public class AppController implements com.app.controller.AppController {

    /**
     * Set by the first getInstance call and returned by every later call.
     */
    public static AppController instance;

    /**
     * Created on the first fetchLocation and reused; until then stopLocationUpdates does nothing.
     */
    private LocationManager locationManager = null;

    /**
     * Backing map for the temp-data methods; stays null until the first putTempData.
     */
    private HashMap<String, Object> store = null;

    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    private AppController() {
    }

    @Override
    public void setup(Context context, AppConfig appConfig) {
        Logger.info("appStart");
        // RuntimeData is initialized before the receiver is registered, because the receiver calls
        // RuntimeData.checkNetUsable and may run soon after registration.
        RuntimeData.getInstance().init(context, appConfig);

        // 网络异常监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);

        appConfig.appFunctionRouter.initApp();
    }

    @Override
    public void setup(Context context, AppConfig appConfig, RuntimeData runtimeData) {
        // The supplied object replaces the shared instance first, so it is the one that setup then
        // initializes.
        RuntimeData.setInstance(runtimeData);
        setup(context, appConfig);
    }

    @Override
    public void exitApp() {
        Logger.error("appExit");
        AppManager.getInstance().AppExit();
        RuntimeData.getInstance().exit();
        // Clears this temp entry so it does not survive in the store after the exit calls above.
        removeTempData("checkUpdate_doing");
    }

    @Override
    public void restartApp(Activity context) {
        // With no config, only the init flag is cleared and nothing is launched. Otherwise the
        // explicit flags make openPageFrom call setFlags, so the old task is cleared, and
        // finish=true closes the given activity.
        RuntimeData.getInstance().isInit = false;
        if (RuntimeData.getInstance().getAppConfig() != null) {
            openPageFrom(context, RuntimeData.getInstance().getAppConfig().startActivity, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    @Override
    public void checkUpdate(boolean isShow) {
        Logger.debug("update", "checkupdate");
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 3);
        intent.putExtra("isshow", isShow);
        // Sent even to a running service, so every check is delivered.
        context.startService(intent);
    }

    @Override
    public void fetchLocation(DataCallback<double[]> callback) {
        // Built lazily from the RuntimeData context; repeated calls restart the same manager with
        // the new callback.
        if (locationManager == null) {
            locationManager = new LocationManager(RuntimeData.getInstance().getContext());
        }
        locationManager.start(callback);
    }

    @Override
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.stop();
        }
    }

    /**
     * 通用方法
     */
    @Override
    public void activateDevice(DataCallback<GeneralResultP> callback) {
        getFunctionRouter().activateDevice(callback);
    }

    @Override
    public void postKeyValue(String name, String url, String params, DataCallback<GeneralResultP> callback) {
        getFunctionRouter().postData(name, url, params, callback);
    }

    @Override
    public void getProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        getFunctionRouter().fetchProtocolUrls(callback);
    }

    @Override
    public void callWeex(String methodName, String params) {
        AppInitController weexAdapter = RuntimeData.getInstance().getWeexAdapter();
        // With no adapter set, the call is silently dropped.
        if (weexAdapter != null) {
            weexAdapter.invoke(methodName, params);
        }
    }

    @Override
    public void init() {
        Context context = RuntimeData.getInstance().getContext();
        AppUtils.setEnabled(context, true);
        AppUtils.setVisible(context, true);
    }

    @Override
    public boolean isNetAvailable() {
        Context context = RuntimeData.getInstance().getContext();
        // Falls back to the current activity's application context when RuntimeData has no context
        // stored.
        context = context == null ? RuntimeData.getInstance().getCurrentActivity().getApplicationContext() : context;
        return AppUtils.isNetworkAvailable(context);
    }

    @Override
    public void createShortcut(Context cx, int appiconid, String classname) {
        // The "shortcut" preference makes this run once per install; it is set before the
        // broadcast, so a failed send is not retried.
        if (PrefsHelper.getInstance().getBoolean("shortcut")) {
            return;
        } else {
            PrefsHelper.getInstance().putBoolean("shortcut", true);
        }
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppUtils.getAppName(cx));

        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.setClassName(cx, classname);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                cx, appiconid);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        cx.sendBroadcast(shortcutintent);
    }

    @Override
    public String getAddress(String url) {
        return RuntimeData.getInstance().getURL(url);
    }

    @Override
    public String buildUrl(String url, boolean needBaseUrl) {
        return RuntimeData.getInstance().getURL(url, needBaseUrl);
    }

    @Override
    public void requestSync() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        // Type 0 carries no other extras.
        intent.putExtra("type", 0);
        // Sent even when the service is running.
        context.startService(intent);
    }

    @Override
    public void startDownload(DownloadTask down) {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 2);
        Bundle bundle = new Bundle();
        // putSerializable requires DownloadTask to be Serializable; the service receives it under
        // "down".
        bundle.putSerializable("down", down);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public void checkUpdate() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 3);
        // Unlike checkUpdate(boolean), this sends no "isshow" extra and drops the request when
        // AppUtils reports the service as running.
        if (!AppUtils.isServiceRunning(context))
            context.startService(intent);
    }

    @Override
    public void attachActivity(Activity activity) {
        RuntimeData.getInstance().setCurrentActivity(activity);
    }

    @Override
    public Activity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public CoreActivity getCoreActivity() {
        Activity activity = getCurrentActivity();
        // Returns null both when no activity is attached and when it is not a CoreActivity.
        if (activity instanceof CoreActivity)
            return (CoreActivity) activity;

        return null;

    }

    @Override
    public <T> T getTempData(String dataId, boolean pop) {
        // The store stays null until the first putTempData, so every read before that returns null.
        if (store == null)
            return null;

        Object data = null;
        // Pop removes the entry: after putTempData("k", x), getTempData("k", true) returns x and a
        // second call returns null. The cast is unchecked, so a wrong T fails at the caller's
        // assignment.
        if (pop) {
            data = store.remove(dataId);
        } else {
            data = store.get(dataId);
        }

        if (data != null) {
            return (T) data;
        } else
            return null;
    }

    @Override
    public void removeTempData(String dataId) {
        if (store != null)
            store.remove(dataId);
    }

    @Override
    public void clearData() {
        if (store != null)
            store.clear();
    }

    @Override
    public void putTempData(String dataId, Object data) {
        if (store == null)
            store = new HashMap<String, Object>();

        // A null value is stored but reads back the same as a missing key.
        store.put(dataId, data);
    }

    @Override
    public MainController getFunctionRouter() {
        // activateDevice, postKeyValue and getProtocolUrls all go through here, so they need the
        // config stored by setup.
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    @Override
    public void sendBroadcast(Intent intent, Form form) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // 3.1以上
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // The form travels under the "param" key, which getParam reads back.
        putFormExtra(form, intent);
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void sendBroadcastAction(String action) {
        // Builds a bare intent with only the action, so receivers get no form.
        Intent mIntent = new Intent();
        mIntent.setAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // 3.1以上
            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(mIntent);
    }



    @Override
    public void openActivity(Class<? extends Activity> cls, Form form) {
        if (form == null) {
            // A null form means no finish and -1, which openPageFrom treats as "keep its own
            // flags".
            startActivity(cls, null, false, -1);
        } else {
            startActivity(cls, form, form.closeCurrentPage, -1);
        }
    }

    @Override
    public void startActivity(Class<? extends Activity> cls, Form form, boolean finish,
                                  int flags) {
        // A null activity lets openPageFrom fall back to the current activity.
        openPageFrom(null, cls, form, finish, flags);
    }

    @Override
    public void openPageFrom(Activity activity, Class<? extends Activity> target, Form form,
                             boolean finish, int flags) {
        Intent intent = new Intent();
        if (activity == null)
            activity = getCurrentActivity();

        Context context;
        if (activity == null) {
            // Without any activity the stored context is used, and NEW_TASK is added because
            // starting an activity from a non-activity context needs it.
            context = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // When RuntimeData's back flag is set, the page opens with NEW_TASK even from an
            // activity.
            if (RuntimeData.getInstance().getBack()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context = activity;
        }
        if (flags > -1) {
            // setFlags overwrites everything added above: restartApp's NEW_TASK|CLEAR_TASK
            // replaces the back-flag choice, and passing 0 clears all flags.
            intent.setFlags(flags);
        }

        if (form != null && form.isOpenNewTask) {
            // Added after the setFlags step, so a form's new-task request survives any explicit
            // flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setClass(context, target);
        putFormExtra(form, intent);

        context.startActivity(intent);

        // Nothing is finished when no activity was found, so finish and closeCurrentPage are then
        // ignored.
        if (activity == null) {
            return;
        }

        if (form == null) {
            if (finish) {
                activity.finish();
            }
        } else {
            // The page closes if either the caller's finish flag or the form's closeCurrentPage is
            // set, so openActivity's copy of closeCurrentPage into finish gives the same result.
            if (finish || form.closeCurrentPage) {
                activity.finish();
            }
        }
    }

    private void putFormExtra(Form form, Intent intent) {
        // A null form adds no extras, so getParam on the receiving side returns null.
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
    }

    @Override
    public <T> T getParam(Intent intent) {
        // getExtras is null when the intent has no extras; the returned cast is unchecked like
        // getTempData's.
        Bundle extras = intent.getExtras();

        if (extras != null) {
            Serializable param = extras.getSerializable("param");
            if (param != null) {
                return (T) param;
            }
        }
        return null;
    }

    /**
     * Registered in setup on the context passed there; each connectivity broadcast makes
     * RuntimeData recheck whether the network is usable.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            RuntimeData.getInstance().checkNetUsable();
        }
    };

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public void startBackService(boolean isBack) {
        // Uses the current activity as the context; "back" and type 1 reach the service only if
        // AppUtils reports it not running.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent();
        intent.setClass(activity, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("back", isBack);
        intent.putExtra("type", 1);
        if (!AppUtils.isServiceRunning(activity))
            activity.startService(intent);
    }


    @Override
    public String resolveUrl(String url) {
        // Differs from getAddress by passing the RuntimeData URL through NUtil.resolveUrl before
        // returning it.
        return NUtil.resolveUrl(RuntimeData.getInstance().getURL(url));
    }
}
