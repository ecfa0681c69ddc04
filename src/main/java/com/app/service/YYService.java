/*
 * Concrete service that supplies YYServiceMain as its dispatcher, initialises Notifier after the
 * base class's onCreate, and on destroy leaves the foreground state and removes its notification.
 */
package com.app.service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.app.model.RuntimeData;
import com.app.util.Logger;

public class YYService extends MessageService {
    /**
     * channelName is static and is overwritten by createNotificationChannel with "channel_"
     * followed by the config's xCode.
     */
    public static final String  channelID   = "music or Live";
    public static String        channelName = "default";
    private String              mRecordFileName;

    @Override
    protected ServiceMain getServiceMain() {
        return YYServiceMain.instance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notifier.get().init(this);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class's onDestroy; passing true also removes the foreground
        // notification.
        stopForeground(true);
        Logger.debug(getClass().getSimpleName(), "yyservice..onStartCommand");
    }

    /**
     * NotificationChannel exists only from API 26; IMPORTANCE_LOW makes its notifications show
     * without sound.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel() {
        channelName = "channel_" + RuntimeData.getInstance().getAppConfig().xCode;
        return new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);
    }

}
