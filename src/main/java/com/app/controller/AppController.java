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
    /**
     * Application-wide controller for activities, navigation, stored values and shared requests.
     */
    void init();

    void setup(Context context, AppConfig config);

    void setup(Context context, AppConfig config, RuntimeData data);

    /**
     * The activity most recently attached through attachActivity.
     */
    Activity getActivity();

    CoreActivity getCoreActivity();

    MainController getMainController();

    void destroy();

    Context getContext();

    AppConfig getAppConfig();

    void handleUrl(String url);

    void attachActivity(Activity activity);

    void detachActivity(Activity activity);

    void openUrl(String url);

    void openActivity(Class<? extends Activity> cls, Form form, boolean finish, int requestCode);

    void openActivity(Class<? extends Activity> cls, Form form);

    /**
     * finish closes the calling activity and requestCode asks for a result; forms travel in the
     * intent through putForm and getParam.
     */
    void openActivity(Activity activity, Class<? extends Activity> target, Form form, boolean finish,
                      int requestCode);

    void putData(String key, Object data);

    void setValue(String key, String data);

    <T> T getValue(String key, boolean pop);

    void startDownload(DownloadTask task);

    void showNotification(Context context, int notificationId, String message);

    void setVisible(boolean v);

    void setLoginStatus(boolean login);

    void onResume();

    void refresh();

    void checkUpdate();

    <T> T getParam(Intent intent);

    void putForm(Intent intent, Form form);

    void fetchGeneralResult(DataCallback<GeneralResultP> taskListener);

    void fetchProtocolUrls(DataCallback<ProtocolUrlListP> taskListener);

    /**
     * Posts one key and value pair to the given API and delivers the result to the callback.
     */
    void postKeyValue(final String api, final String key, final String value, DataCallback<GeneralResultP> taskListener);

    /**
     * The callback receives the location as an array of doubles.
     */
    void fetchLocation(final DataCallback<double[]> dataCallback);

    String resolveUrl(String result);

    void clearCache();

    boolean isLogin();

    /**
     * pop works as in getValue.
     */
    String getConfig(String key, boolean pop);

    String getSetting(String key);
}
