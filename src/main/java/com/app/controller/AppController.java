/*
 * Declares the app-wide controller: setup with a context and AppConfig, the current activities,
 * page opening and broadcasts, temporary keyed data, downloads, update checks, device and protocol
 * requests answered through DataCallback, and url building. ControllerHub.getCoreController
 * returns the navigation AppController singleton as this type, and
 * AppControllers.getDataController casts its getFunctionRouter result to BaseWebController.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;

/**
 * 系统统一的控制器接口
 *
 */
public interface AppController {
    void init();

    void setup(Context context, AppConfig config);

    void setup(Context context, AppConfig config, RuntimeData data);

    Activity getCurrentActivity();

    CoreActivity getCoreActivity();

    /**
     * AppControllers.getDataController casts this result to BaseWebController, so an
     * implementation returning another MainController makes that call throw ClassCastException.
     */
    MainController getFunctionRouter();

    void exitApp();

    Context getContext();

    AppConfig getAppConfig();

    void removeTempData(String key);

    void attachActivity(Activity activity);

    void restartApp(Activity activity);

    void sendBroadcastAction(String action);

    /**
     * Same form, finish and flags as openPageFrom, without a calling activity.
     */
    void startActivity(Class<? extends Activity> cls, Form form, boolean finish, int flags);

    void openActivity(Class<? extends Activity> cls, Form form);

    /**
     * finish closes the calling activity and flags, when above -1, replace the intent's
     * flags; forms travel in the intent and come back through getParam.
     */
    void openPageFrom(Activity activity, Class<? extends Activity> target, Form form, boolean finish,
                      int flags);

    void putTempData(String key, Object data);

    void callWeex(String method, String params);

    <T> T getTempData(String key, boolean pop);

    void startDownload(DownloadTask task);

    void createShortcut(Context context, int iconId, String className);

    void startBackService(boolean isBack);

    /**
     * checkUpdate(boolean) and checkUpdate() are separate overloads; MainController has a third
     * that takes a DataCallback<UpdateP>.
     */
    void checkUpdate(boolean isShow);

    void stopLocationUpdates();

    void requestSync();

    void checkUpdate();

    <T> T getParam(Intent intent);

    void sendBroadcast(Intent intent, Form form);

    void activateDevice(DataCallback<GeneralResultP> taskListener);

    void getProtocolUrls(DataCallback<ProtocolUrlListP> taskListener);

    /**
     * Same signature as UserApiController.postKeyValue.
     */
    void postKeyValue(final String api, final String key, final String value, DataCallback<GeneralResultP> taskListener);

    /**
     * Reports a double array, the type MainController.requestLocation also delivers.
     */
    void fetchLocation(final DataCallback<double[]> dataCallback);

    String resolveUrl(String result);

    void clearData();

    boolean isNetAvailable();

    /**
     * With needBaseUrl false the url is returned as it is, otherwise as getAddress gives it.
     */
    String buildUrl(String url, boolean needBaseUrl);

    String getAddress(String url);
}
