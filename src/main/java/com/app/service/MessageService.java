package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务基类：生命周期和收到的 Intent 交给子类提供的 ServiceMain 处理。
 */
public abstract class MessageService extends Service {

    protected abstract ServiceMain getServiceMain();

    @Override
    public void onCreate() {
        super.onCreate();
        getServiceMain().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system restarts gets a null intent, which is skipped here.
        if (intent != null) {
            getServiceMain().onStartCommand(intent);
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getServiceMain().onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
