package com.app.service;

import android.app.Service;

import com.app.push.PushNotifier;

/**
 * 后台服务持有的通知栏管理（推送消息、音频播放），服务创建时 init。
 */
public class Notifier {
    private static Notifier instance;
    private PushNotifier pushNotifier;

    public static synchronized Notifier get() {
        if (instance == null) {
            instance = new Notifier();
        }
        return instance;
    }

    public void init(Service service) {
        // Replaced on every init, so a service that is created again gets a new notifier.
        pushNotifier = new PushNotifier(service, 0, -1);
    }

    /** 服务未启动时为 null */
    public PushNotifier getPushNotifier() {
        return pushNotifier;
    }
}
