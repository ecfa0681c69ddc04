package com.app.controller;

import android.app.Application;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

/**
 * @Description: app 初始化控制器
 */
public interface AppInitController {
    void init(Application application);

    void init();

    String getInitValue(String sk);

    void setValue(String sk, String key);

    /**
     * decrypt and load_to_file control how the stored value is saved.
     */
    void setValue(String sk, String key, boolean decrypt, boolean load_to_file);

    void setValue(String sk, String key, boolean decrypt);

    void release();

    /**
     * Replaces the protocol URL list used after init.
     */
    void setProtocolUrls(List<ProtocolUrlB> urlBList);
}
