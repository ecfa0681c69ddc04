package com.app.model;

import android.app.Activity;

import com.app.controller.MainController;

/**
 * The app's settings, filled once when the app starts and read through RuntimeData.getAppConfig().
 */
public class AppConfig {
    // The server address the app talks to; set from a setting when the app starts.
    public String serverUrl;
    /**
     * getURL drops one trailing slash from serverUrl, so it may end with or without "/". A null
     * serverUrl is read as "".
     */
    public String jsServerAddress;
    public String imagesAddress;

    public String xCode;
    public String channel;
    public String api_version;
    public int version_code;
    public String mainPage;

    public Class<?> service;
    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    public MainController appFunctionRouter;

    public int notificationImg;
    public int notificationCount;
    // -1: no launcher shortcut
    public int iconResourceId = -1;
    public String shortcutClassName;

    public boolean dynamicTab;
    public boolean useZip;

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    public boolean isUseZip() {
        return useZip;
    }
}
