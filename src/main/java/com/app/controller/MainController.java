package com.app.controller;

import android.content.Context;

import com.app.js.JsCallback;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.widget.ValueListener;

import java.util.HashMap;

/**
 * Main controller for payments, push messages, URL handling, session ids and page events.
 */
public interface MainController {
    void initApp();

    void sendCommand(int what);

    /**
     * 设置刷新数据的层的变化监听
     */
    void setValueListener(int type, ValueListener l);

    void onForm(Form form);

    /**
     * Each pay method returns a boolean and receives the order through its PayForm.
     */
    boolean payWithBalance(PayForm payForm);

    boolean payWithWeixin(PayForm payForm);

    boolean payWithAlipaySdk(PayForm payForm);

    boolean payWithAlipay(PayForm payForm);

    void fetchPayments(String type, DataCallback<PaymentsP> jsCallback);

    void registerPush();

    void onPushMessage(String pm);

    boolean isPaymentResult(String url);

    /**
     * hide_bar hides the title bar of the opened page.
     */
    void openPage(String url, String title, String url1, JsCallback jsCallback, boolean hide_bar);

    void openPage(String url, String title, String url1, JsCallback jsCallback, boolean hide_bar, boolean extra);

    void handleUrl(String url);

    void handleScheme(String url);

    /**
     * Lets callers test a URL before passing it to handleAppUrl.
     */
    boolean isAppUrl(String url);

    void handleAppUrl(String url);

    String getPageTitle();

    void handleObject(Object o);

    void openUrlWithCallback(String url, JsCallback jsCallback);

    void onSignKey(String signKey);

    AppInitController getInitController();

    /**
     * 设置框架初始化控制器
     */
    void setInitController(AppInitController controller);

    void logUser(String code);

    void fetchProtocolUrls(DataCallback<ProtocolUrlListP> callback);

    void fetchGeneralResult(DataCallback<GeneralResultP> callback);

    void postKeyValue(String api, String key, String value, DataCallback<GeneralResultP> callback);

    void updateSid(String sid);

    void bindSid(String sid);

    /**
     * sign is stored together with the session id.
     */
    void setSid(String sid, String sign);

    void releaseLock();

    void bindCid();

    void loadThemes(DataCallback<ClientThemesP> callback);

    void onFormChanged(Form form);

    void onLogout();

    void onNewUser();

    void onShare(ShareB shareB);

    void callbackEmpty(String action, JsCallback callback);

    void onPause();

    void onPageStarted(String currentUrl);

    void openUrl(String url, boolean isHTTP);

    void releaseResources();

    void clearSession();

    void updateValue(String key, String newSign);

    void saveKeyValue(String key, String value);

    void onAppForeground();

    void thirdPartyLogin(ThirdLogin thirdLogin, String url, JsCallback jsCallback);

    void installApk(Context context, String path);

    /**
     * When fetch is true a location fix is also requested after the permission check.
     */
    void checkLocationPermission(boolean fetch, DataCallback<Boolean> callback);

    void requestLocation(DataCallback<double[]> markCallback);

    void registerLocationCallback();

    void downloadFile(String url, String fileName, String msg, boolean open);

    void bindCidToServer();

    /**
     * Compares a new session id with the saved one.
     */
    boolean isSameSid(String sid, String savedSid);

    /**
     * auto marks a check started without user action.
     */
    void checkUpdate(boolean auto, DataCallback<UpdateP> callback);

    /**
     * The event is sent by action name with key and value data.
     */
    void sendWeexEvent(String action, HashMap<String, Object> data);

    void setLoginStatus(boolean login);

    void setVisible(boolean v);
}
