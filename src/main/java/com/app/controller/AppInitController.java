package com.app.controller;

import android.app.Application;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

/**
 * @Description: app 初始化控制器
 */
public interface AppInitController {
    void init(Application application);

    void reload();

    String getTabUrl(String url);

    void invoke(String method, String params);

    /**
     * Loads a task page, opened from the page fromUrl.
     */
    void loadTaskUrl(String url, String fromUrl, boolean isH5, boolean reflush);

    void loadUrl(String url, String fromUrl, boolean isH5);

    void release();

    /**
     * Replaces the protocol URL list used after init.
     */
    void setProtocolUrls(List<ProtocolUrlB> urlBList);
}
