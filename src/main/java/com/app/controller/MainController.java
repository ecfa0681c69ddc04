/*
 * Declares the function router that AppController.getFunctionRouter returns: app start and
 * lifecycle events, payments, url and page handling, session ids, themes, location, downloads,
 * update checks and Weex events. AppControllers.getDataController casts getFunctionRouter's result
 * to BaseWebController. It takes an AppInitController through setWeexAdapter, and several of its
 * requests repeat UserApiController signatures.
 */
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

public interface MainController {
    void initApp();

    void sendCommand(int what);

    /**
     * 设置刷新数据的层的变化监听
     */
    void notifyStateChanged(int type, ValueListener listener);

    void onForm(Form form);

    /**
     * Each pay method takes a PayForm and returns a boolean; balance, Weixin and two Alipay routes
     * (SDK and acquire) are separate calls.
     */
    boolean payWithBalance(PayForm payForm);

    boolean payWithWeixin(PayForm payForm);

    boolean payWithAlipaySdk(PayForm payForm);

    boolean payWithAlipayAcquire(PayForm payForm);

    /**
     * Reports PaymentsP, as UserApiController.fetchPayments does with the same arguments.
     */
    void fetchPayments(String type, DataCallback<PaymentsP> jsCallback);

    void onStart();

    void onUrlChanged(String url);

    boolean isPaymentResult(String url);

    /**
     * Opens a url of any scheme.
     */
    void openWeex(String url, String fromUrl, String fromPage, JsCallback jsCallback, boolean isH5);

    /**
     * The five-argument openWeex plus reflush, a flag that AppInitController.loadTaskUrl also
     * takes.
     */
    void openWeex(String url, String fromUrl, String fromPage, JsCallback jsCallback, boolean isH5, boolean reflush);

    boolean handleUrl(String url);

    void openUrl(String url);

    /**
     * Handles an app:// url.
     */
    boolean handleAppUrl(String url);

    void onTitleChanged(String title);

    String getPageTitle();

    void onData(Object o);

    void setSidWithCallback(String sid, JsCallback jsCallback);

    void onSignKeySet(String signKey);

    /**
     * Returns an AppInitController, the type setWeexAdapter takes.
     */
    AppInitController getWeexAdapter();

    /**
     * 设置框架初始化控制器
     */
    void setWeexAdapter(AppInitController controller);

    void logUser(String code);

    /**
     * fetchProtocolUrls, activateDevice and postData match UserApiController's signatures, where
     * postData's status values are described.
     */
    void fetchProtocolUrls(DataCallback<ProtocolUrlListP> callback);

    void activateDevice(DataCallback<GeneralResultP> callback);

    void postData(String ids, String codes, String status, DataCallback<GeneralResultP> callback);

    /**
     * updateSid, bindSid and setSidQuiet all take a sid; only setSidWithCallback above adds a
     * JsCallback.
     */
    void updateSid(String sid);

    void bindSid(String sid);

    /**
     * Sets the session id and opens the login page.
     */
    void setSidQuiet(String sid, String entry);

    void onCreated();

    void bindCid();

    void loadThemes(DataCallback<ClientThemesP> callback);

    void sendWeexRefresh(Form form);

    void onLogout();

    void onNewUser();

    void onShare(ShareB shareB);

    void callbackEmpty(String action, JsCallback callback);

    void onAppBackground();

    void onPageFinished(String currentUrl);

    /**
     * Overload of openUrl with needBaseUrl, a flag that AppController.buildUrl also takes.
     */
    void openUrl(String url, boolean needBaseUrl);

    void finishAllActivities();

    void showFriendRequest();

    void openPage(String url, String fromUrl);

    void sendSms(String phone, String content);

    void onAppForeground();

    void thirdPartyLogin(ThirdLogin thirdLogin, String url, JsCallback jsCallback);

    void installApk(Context context, String path);

    /**
     * Downloads the client theme; the callback gets whether it is ready.
     */
    void updateTheme(boolean retry, DataCallback<Boolean> callback);

    /**
     * Reports a double array, as AppController.fetchLocation does.
     */
    void requestLocation(DataCallback<double[]> markCallback);

    void onLocationReady();

    void downloadFile(String url, String fileName, String msg, boolean open);

    void bindCidToServer();

    /**
     * Handles a web page's action_type; true when handled.
     */
    boolean handleCustomAction(String type, String afterActionUrl);

    /**
     * isShow: the user asked for the check, which shows its progress and result.
     */
    void checkUpdate(boolean isShow, DataCallback<UpdateP> callback);

    /**
     * data maps String keys to any objects and is sent with action.
     */
    void sendWeexEvent(String action, HashMap<String, Object> data);

    void setLoginStatus(boolean login);

    void onVisibilityChanged(boolean visible);

    void setAndroidStableVersion(int version);
}
