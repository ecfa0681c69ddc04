package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.controller.AppInitController;
import com.app.model.net.Header;
import com.app.model.net.NameValuePair;
import com.app.util.AppUtils;
import com.app.util.PrefsHelper;
import com.app.widget.NetCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Process-wide runtime state: context, config, session, request headers and common fields.
 * The session (sid, cid, activation) is kept in preferences, so every RuntimeData sees the same one.
 */
public class RuntimeData {
    private static RuntimeData instance;

    public boolean isInit = false;
    public boolean isNetUsable = true;

    protected Context ctx;
    protected AppConfig appConfig;
    protected Header[] headers;
    protected List<NameValuePair> commonField;

    private Activity currentActivity;
    private AppInitController weexAdapter;
    private ThemeConfig themeConfig;
    private boolean back = false;
    private boolean loginStatus = false;
    private boolean applySystemBar = true;
    private boolean hasNewVersion = false;
    private int android_stable_version = 0;
    private double[] location;
    private String[] cityProvince;
    private Map<String, NetCallback> netCallbacks = new HashMap<>();

    /**
     * The data given to setInstance, otherwise the app's FRuntimeData.
     */
    public static RuntimeData getInstance() {
        // After setInstance(null) the next call falls back to FRuntimeData again.
        if (instance == null) {
            instance = FRuntimeData.getInstance();
        }
        return instance;
    }

    public static void setInstance(RuntimeData data) {
        instance = data;
    }

    public void init(Context context, AppConfig appConfig) {
        // The application context is kept so no activity is held; the given context is used when
        // there is none.
        this.ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appConfig = appConfig;
        initLazy();
        // Callbacks registered while offline may run here, after the headers are built.
        checkNetUsable();
    }

    /**
     * Builds the headers and common fields once; clearing isInit makes it build them again.
     */
    public void initLazy() {
        // Does nothing until a config is set. isInit is set before building, so a nested call
        // returns at once.
        if (isInit || appConfig == null) {
            return;
        }
        isInit = true;
        initHeaders();
        commonField = null;
        initCommonField();
    }

    public void exit() {
        // The next initLazy then rebuilds the headers with the sid stored at that time.
        isInit = false;
        currentActivity = null;
        netCallbacks.clear();
    }

    public void initHeaders() {
        // The sid is read once, at build time. After setSid, call updataHeaderFiled or rebuild the
        // headers, or the old sid is sent.
        headers = new Header[]{new Header("x-sid", getSid())};
    }

    public void initCommonField() {
        commonField = new ArrayList<>();
    }

    /**
     * Only existing headers with that name change; an unknown key is not added, and nothing
     * happens before the headers are built.
     */
    public void updataHeaderFiled(String key, String value) {
        if (headers == null) {
            return;
        }
        for (Header h : headers) {
            if (h.getName().equals(key)) {
                h.setValue(value);
            }
        }
    }

    public Header[] getHeaders() {
        if (headers == null) {
            initHeaders();
        }
        return headers;
    }

    public List<NameValuePair> getCommonField() {
        // Before the fields are built, each call returns a new empty list, so adding to it changes
        // nothing.
        return commonField == null ? new ArrayList<NameValuePair>() : commonField;
    }

    /**
     * The common fields as a query string: name=value&name=value.
     */
    public String getCommonFieldString() {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : getCommonField()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Only values are encoded, and a null value is sent empty: a=1 and b="x y" give
            // "a=1&b=x%20y".
            sb.append(pair.getName()).append("=").append(Uri.encode(pair.getValue() == null ? "" : pair.getValue()));
        }
        return sb.toString();
    }

    /**
     * Whether the network is up; callbacks registered while it was down run once it is back.
     */
    public void checkNetUsable() {
        isNetUsable = AppUtils.isNetworkAvailable(ctx);
        if (isNetUsable && !netCallbacks.isEmpty()) {
            // Copied and cleared before running, so a callback that registers again is kept for
            // the next time the network comes back.
            List<NetCallback> callbacks = new ArrayList<>(netCallbacks.values());
            netCallbacks.clear();
            for (NetCallback callback : callbacks) {
                callback.netCallback();
            }
        }
    }

    public void registerNetCallback(String key, NetCallback callback) {
        // A new callback under the same key replaces the earlier one. It runs only when a later
        // check finds the network up.
        netCallbacks.put(key, callback);
    }

    public String getCurrentServerUrl() {
        return appConfig == null || appConfig.serverUrl == null ? "" : appConfig.serverUrl;
    }

    /**
     * A path without a scheme ("/api/x", "m/x") gets the current server address in front.
     */
    public String getURL(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        String server = getCurrentServerUrl();
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (url.startsWith("/") ? url : "/" + url);
    }

    public String getURL(String url, boolean needBaseUrl) {
        return needBaseUrl ? getURL(url) : url;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Context getContext() {
        return ctx;
    }

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean getBack() {
        return back;
    }

    public String getSid() {
        return PrefsHelper.getInstance().getString("sid");
    }

    public void setSid(String sid) {
        // null is stored as "".
        PrefsHelper.getInstance().putString("sid", sid == null ? "" : sid);
    }

    public String getCid() {
        return PrefsHelper.getInstance().getString("cid");
    }

    public String getCidFrom() {
        return PrefsHelper.getInstance().getString("cid_from");
    }

    public void setCid(String cid, String from) {
        PrefsHelper.getInstance().putString("cid", cid);
        // The cid and its source are stored together.
        PrefsHelper.getInstance().putString("cid_from", from);
    }

    public boolean isAct() {
        return PrefsHelper.getInstance().getBoolean("act");
    }

    public void setAct(boolean act) {
        PrefsHelper.getInstance().putBoolean("act", act);
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    // Same preference as RuntimeDataBase.getUid().
    public void setUserId(String userId) {
        PrefsHelper.getInstance().putString("uid", userId);
    }

    public String getThemeVersion() {
        String version = PrefsHelper.getInstance().getString("theme_version");
        // "0" when no theme version is stored.
        return TextUtils.isEmpty(version) ? "0" : version;
    }

    public void setThemeVersion(String version) {
        PrefsHelper.getInstance().putString("theme_version", version);
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setAndroid_stable_version(int version) {
        this.android_stable_version = version;
    }

    /**
     * True while this build is newer than the server's stable version (a version under review).
     */
    public boolean isCheckVersion() {
        // Stable 5 with build 6 gives true; a stable version of 0 (unset) always gives false.
        return android_stable_version > 0 && AppUtils.getVersionCode(ctx) > android_stable_version;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public AppInitController getWeexAdapter() {
        return weexAdapter;
    }

    public void setWeexAdapter(AppInitController weexAdapter) {
        this.weexAdapter = weexAdapter;
    }

    public void updateLocation(double[] location) {
        this.location = location;
    }

    public void updateCityProvince(String[] cityProvince) {
        this.cityProvince = cityProvince;
    }

    public boolean isApplySystemBar() {
        return applySystemBar;
    }

    public void setApplySystemBar(boolean applySystemBar) {
        this.applySystemBar = applySystemBar;
    }

    /**
     * The theme of a downloaded theme package.
     */
    @Data
    public static class ThemeConfig {
        private Theme theme;
    }

    @Data
    public static class Theme {
        private String themeColor;
    }
}
