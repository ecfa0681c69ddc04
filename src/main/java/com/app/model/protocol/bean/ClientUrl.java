package com.app.model.protocol.bean;

import android.net.Uri;

import java.util.List;

/**
 * 推送里的客户端地址, 如 app://users/logout: module 为 users, moduleDetail 为 logout
 */
public class ClientUrl {
    private String fullPath;
    /**
     * Defaults to empty, not null, so callers can compare without a null check.
     */
    private String module = "";
    private String moduleDetail = "";

    public ClientUrl(String url) {
        fullPath = url;
        // A url with no host or path leaves module and moduleDetail empty.
        Uri uri = Uri.parse(url);
        if (uri.getHost() != null) {
            module = uri.getHost();
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 0) {
            moduleDetail = segments.get(0);
        }
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getModule() {
        return module;
    }

    public String getModuleDetail() {
        return moduleDetail;
    }
}
