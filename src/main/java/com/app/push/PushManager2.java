/*
 * Receives raw push payloads from PushMessageService once register() has added this object as a
 * listener, decodes them as JSON into MsgP, and drops any without a client URL. Messages whose
 * push_type is "notification" stop there. A users/logout URL is posted to the handler, which
 * clears the session id on the function router. Every other message goes synchronously to the MsgP
 * listeners. setForeground shares the foreground flag with the handler, queueing a
 * READ_PHONE_STATE check whose result decides whether device status is reported.
 */
package com.app.push;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.msg.PushListener;
import com.app.msg.PushMessageService;
import com.app.util.Logger;

import java.util.Set;

public class PushManager2 implements PushListener<byte[]> {
    /**
     * Lazily created by getInstance; the one object that is registered with PushMessageService.
     */
    private static PushManager2 instance;

    /**
     * Values for Message.what, matched by the handler's switch; setForeground posts the permission
     * check and handleLogout posts the offline code.
     */
    public static final int MSG_PERMISSION_CHECK = 8;
    /**
     * 消息
     */
    public static final int MSG_MESSAGE = 7;

    /**
     * 用户退出
     */
    public static final int MSG_OFFLINE = 4;

    /**
     * Written by setForeground and read on the handler's thread: true reports status "0", false
     * reports "1".
     */
    private boolean foreground = false;

    private Set<PushListener<MsgP>> listeners = null;

    @Override
    public void message(byte[] message) {
        this.parseMessage(message);
    }

    private PushManager2() {
    }

    /**
     * The first call creates the instance; later calls return the same object.
     */
    public static PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }

        return instance;
    }

    public void register() {
        // Until this runs, message() and cid() are not called by the service.
        PushMessageService.getInstance().addListener(this);
    }

    @Override
    protected void finalize() {
        PushMessageService.getInstance().removeListener(this);
    }

    @Override
    public void cid(String source, String clientId) {
        // Forwards the client id, tagged with the source that issued it, to the main controller
        // for binding.
        AppControllers.getMainController().bindCid(source, clientId);
    }

    /**
     * 解析消息主入口
     */
    public void parseMessage(byte[] message) {
        // new String(byte[]) decodes with the platform default charset before fastjson maps the
        // fields onto MsgP.
        MsgP msgP = JSON.parseObject(new String(message), MsgP.class);
        // A payload with an empty or absent client_url is dropped without any log.
        if (!TextUtils.isEmpty(msgP.getClient_url())) {
            this.dispatchMessage(msgP);
        }
    }

    /**
     * 根据url进行分发
     */
    public void dispatchMessage(MsgP msg) {
        // ClientUrl splits the URL into the module and module detail used for routing below.
        ClientUrl clientUrl = new ClientUrl(msg.getClient_url());

        Logger.info("devlog","clientUrl:"+clientUrl.getFullPath());

        // push_type must be non-null, since equals is called on it; a "notification" push is
        // neither logged further nor passed on.
        if (msg.getPush_type().equals("notification")) {
            return;
        } else {
            // Example: users/logout goes to handleLogout; users/profile or any other module goes
            // to handlePush.
            if (clientUrl.getModule().equals("users")) {
                if (clientUrl.getModuleDetail().equals("logout")) {
                    this.handleLogout(msg);
                } else {
                    this.handlePush(msg);
                }
            } else {
                this.handlePush(msg);
            }
        }
    }

    //退出登陆
    private void handleLogout(MsgP msg) {
        // Logout is posted to the handler rather than handled inline, so setSidQuiet runs on the
        // handler's looper thread with the sid as its argument.
        this.sendMessage(MSG_OFFLINE, msg.getSid());
    }

    //消息处理
    private void handlePush(MsgP msg) {
        // Runs on the caller's thread, unlike logout, which is queued to the handler.
        this.notifyListeners(msg);
    }

    /**
     * 消息分发
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MESSAGE:
                    AppControllers.getCoreController().getFunctionRouter().onData(msg.obj);
                    break;
                case MSG_OFFLINE:
                    // The sid from the push is passed with an empty second argument.
                    AppControllers.getCoreController().getFunctionRouter().setSidQuiet((String) msg.obj, "");
                    Logger.debug("devlog", "下线通知:");
                    break;
                case MSG_PERMISSION_CHECK:
                    PackageManager pkm = RuntimeData.getInstance().getContext().getPackageManager();
                    // statu is true only when READ_PHONE_STATE is granted to this package; without
                    // it, status is not reported and a warning is logged.
                    boolean statu = pkm.checkPermission(Manifest.permission.READ_PHONE_STATE, RuntimeData.getInstance().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;

                    if (statu) {
                        AppControllers.getMainController().reportDeviceStatus(foreground ? "0" : "1", null);
                    } else {
                        Logger.warn("木有READ_PHONE_STATE权限");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * obtainMessage takes a pooled Message already targeted at the handler; sendToTarget queues
     * it, so the work runs later on the handler's thread.
     */
    private void sendMessage(int id, Object msg) {
        Message message = this.handler.obtainMessage();
        message.what = id;
        message.obj = msg;
        message.sendToTarget();
    }

    public void setForeground(boolean foreground) {
        // The check is posted only when the value changes; because foreground starts false, a
        // first call with false posts nothing.
        if (foreground != this.foreground) {
            sendMessage(MSG_PERMISSION_CHECK, null);
        }

        // When called on the handler's own thread, the queued check runs after this assignment and
        // so reads the new value.
        this.foreground = foreground;
        // The router is told on every call, even when visibility did not change.
        AppControllers.getCoreController().getFunctionRouter().onVisibilityChanged(foreground);
    }

    /**
     * 通知监听者的地方
     */
    protected void notifyListeners(MsgP msg) {
        // With no listener set, the message is dropped.
        if (this.listeners != null) {
            for (PushListener<MsgP> listener : this.listeners) {
                listener.message(msg);
            }
        }
    }
}
