package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppControllers;
import com.app.model.protocol.PushP;
import com.app.msg.PushMessageService;
import com.app.push.PushManager2;
import com.app.push.PushNotifier;

/**
 * 后台服务的处理：启动推送消息分发，把推送显示为通知，记录前后台切换。
 */
public class YYServiceMain extends ServiceMain {
    private static YYServiceMain instance;
    private boolean foreground = true;

    public static synchronized YYServiceMain instance() {
        if (instance == null) {
            instance = new YYServiceMain();
        }
        return instance;
    }

    @Override
    protected void initService(Context context) {
        // The listener is added before dispatch starts, so messages sent right after startup reach
        // it.
        PushMessageService.getInstance().addListener(this);
        // 启动推送消息的分发线程
        PushMessageService.getInstance().release();
    }

    @Override
    protected void aroundChange(Intent intent) {
        // A missing extra counts as foreground. The flag is passed on to every push notification
        // shown.
        foreground = !intent.getBooleanExtra("back", false);
        PushManager2.getInstance().setForeground(foreground);
    }

    @Override
    public void message(byte[] message) {
        PushP push = JSON.parseObject(message, PushP.class);
        PushNotifier notifier = Notifier.get().getPushNotifier();
        // Pushes with no title, or that arrive before the service has created the notifier, are
        // dropped.
        if (push != null && !TextUtils.isEmpty(push.getTitle()) && notifier != null) {
            notifier.onPush(push, foreground);
        }
    }

    @Override
    public void cid(String source, String clientId) {
        AppControllers.getMainController().bindCid(source, clientId);
    }

    @Override
    protected void onDestroyService() {
        // Unregisters so a destroyed service's handler no longer receives messages.
        PushMessageService.getInstance().removeListener(this);
    }
}
