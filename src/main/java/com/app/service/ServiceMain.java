/*
 * Routes service start intents to startup, download and update-check handling, and leaves the
 * environment-specific steps to subclasses through abstract hooks. init must run first. It sets up
 * the shared RuntimeData and the core controller, and stores the context that download
 * notifications and APK installs use later. onStartCommand dispatches on the integer "type" extra.
 * Update-check results and download events arrive in callbacks and are forwarded as Messages to
 * one Handler, which shows the update dialog, refreshes the download notification or installs the
 * downloaded file.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.ControllerHub;
import com.app.controller.DataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.msg.PushListener;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.util.ToastUtils;
import com.app.widget.ChannelNotificationHelper;
import com.app.widget.UpdateDialogManager;

import java.io.Serializable;

public abstract class ServiceMain implements PushListener<byte[]> {
    /**
     * Message codes for the handler below; each value must stay distinct because handleMessage
     * switches on message.what.
     */
    private final int HANDLER_SHOW_UPDATE_DIALOG = 0;
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    private final int HANDLER_INSTALL_APK = 2;

    /**
     * Created on the first download start that asks for a notification, then reused by later
     * progress, failure, cancel and install steps of any download.
     */
    private ChannelNotificationHelper notification = null;
    /**
     * Set only by a successful init; messageUpdate returns early while it is null.
     */
    private AppController appController = null;
    protected Context ctx = null;
    /**
     * Taken from the "isshow" extra of the latest update request and read again when the result
     * arrives, to decide whether to hide the progress and whether an empty file_url is reported.
     */
    private boolean isShow = false;
    /**
     * Rebuilt on every update request by initUpdateCallback.
     */
    private DataCallback<UpdateP> updateCallback = null;

    public ServiceMain() {
    }

    protected abstract void aroundChange(Intent intent);

    public void onStartCommand(Intent intent) {
        // A missing "type" extra yields -1 and falls to default, so the intent is ignored; 0 is
        // startup, 1 goes straight to aroundChange, 2 starts a download and 3 checks for updates.
        switch (intent.getIntExtra("type", -1)) {
            case 0:
                messageStart(intent);
                break;
            case 1:
                aroundChange(intent);
                break;
            case 2:
                messageDown(intent);
                break;
            case 3:
                messageUpdate(intent);
                break;
            default:
                break;
        }
    }

    protected abstract void initService(Context context);

    public void init(Context ctx) {
        // Without a context, or before an AppConfig is set in RuntimeData, init does nothing and
        // leaves appController and ctx null.
        if (ctx == null || RuntimeData.getInstance().getAppConfig() == null) {
            return;
        }
        // The application context is stored globally so it outlives the passed-in context; the
        // subclass hook initService runs last, after the runtime data and controller are prepared.
        RuntimeData.getInstance().setContext(ctx.getApplicationContext());
        RuntimeData.getInstance().initLazy();
        ControllerHub.getCoreController().init();
        appController = ControllerHub.getCoreController();
        this.ctx = ctx;
        initService(ctx);
    }

    protected abstract void onDestroyService();

    public void onDestroy() {
        Logger.debug("dev", "sevicemain destory");
        onDestroyService();
    }

    private void messageUpdate(Intent intent) {
        // The callback is built before isShow is updated; it reads the field only when the result
        // arrives.
        initUpdateCallback();
        isShow = intent.getBooleanExtra("isshow", false);
        // A progress indicator is shown only for a visible check with a core activity; the
        // callback hides it again under the same isShow condition.
        if (isShow && appController != null) {
            // 弹出检测更新的对话框
            CoreActivity activity = appController.getCoreActivity();
            if (activity != null) {
                activity.showProgress("正在检查更新...");
            }
        }
        if (appController == null) {
            return;
        }
        appController.getFunctionRouter().checkUpdate(isShow, updateCallback);
    }

    private void initUpdateCallback() {
        // A null result only hides the progress; an error result shows a long toast with
        // error_reason when a current activity exists; a success records has_new_version and then
        // either reports or posts the dialog.
        updateCallback = new DataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP dataBean) {
                if (isShow) {
                    CoreActivity activity = appController.getCoreActivity();
                    if (activity != null) {
                        activity.hideProgress();
                    }
                }
                if (dataBean != null) {
                    if (dataBean.isErrorNone()) {
                        RuntimeData.getInstance().setHasNewVersion(dataBean.has_new_version);
                        // Example: a successful result with an empty file_url on a visible check
                        // shows error_reason and stops; with isShow false the same result still
                        // goes on to post the dialog message.
                        if (TextUtils.isEmpty(dataBean.file_url) && isShow) {
                            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                            if (activity != null) {
                                activity.showToast(dataBean.getError_reason());
                            }
                            return;
                        }
                        // The dialog is posted through the handler so showUpdateDialog runs on the
                        // thread whose Looper the handler was bound to when this object was
                        // created.
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_SHOW_UPDATE_DIALOG;
                        message.obj = dataBean;
                        handler.sendMessage(message);
                    } else {
                        CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        if (activity != null) {
                            ToastUtils.show(RuntimeData.getInstance().getCurrentActivity(), dataBean.getError_reason(), Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        };
    }

    /**
     * Expects a Serializable DownloadTask under the "down" key; missing extras or a missing key
     * end the call without starting anything.
     */
    private void messageDown(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Serializable down = bundle.getSerializable("down");
        if (down == null) {
            return;
        }
        DownloadTask task = (DownloadTask) down;
        // Success, failure and cancel each remove the task from the DownloadManager once handled;
        // pause, resume and retry do nothing here.
        DownloadManager.getInstance().start(task, new DownloadListener() {
            @Override
            public void onDownloadUpdated(final DownloadTask task) {
                if (Logger.enabled) {
                    Logger.info("update", task.getDownloadedSize() + " " + task.getTotalSize());
                }
                if (task.isShowNotification()) {
                    // Updates at a progress of 10 or below are skipped, so 10 posts nothing while
                    // 11 posts a notification refresh.
                    if (task.getProgress() > 10) {
                        Message message = new Message();
                        message.what = HANDLER_NOTIFICATION_UPDATE;
                        message.obj = task;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onDownloadStart(final DownloadTask task) {
                if (task.isShowNotification() && notification == null) {
                    // One helper is shared by all downloads and is created only when none exists
                    // yet.
                    notification = new ChannelNotificationHelper(ctx, 0, -1);
                }
            }

            @Override
            public void onDownloadSuccessed(final DownloadTask task) {
                Logger.info("update", "download success");
                // Installation goes through the handler; the task is removed from the manager
                // right after posting, while the message still holds the task object.
                if (task.isInstallAfterDownload()) {
                    Message message = new Message();
                    message.what = HANDLER_INSTALL_APK;
                    message.obj = task;
                    handler.sendMessage(message);
                }
                DownloadManager.getInstance().remove(task);
            }

            @Override
            public void onDownloadFailed(final DownloadTask task) {
                if (task.isShowNotification()) {
                    // Relies on the helper created in onDownloadStart for tasks that show a
                    // notification.
                    notification.notifyDownload(task);
                }
                DownloadManager.getInstance().remove(task);
            }

            @Override
            public void onDownloadPaused(final DownloadTask task) {
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (task.isShowNotification()) {
                    notification.cancelDownload(task);
                }
                DownloadManager.getInstance().remove(task);
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
            }
        });
    }

    private void messageStart(Intent intent) {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // Expects init to have run, since config and appController are used directly; a shortcut
        // is created only when the icon id is above -1 and a class name is set, then startup
        // continues like type 1.
        if (config.iconResourceId > -1 && !TextUtils.isEmpty(config.shortcutClassName)) {
            appController.createShortcut(ctx, config.iconResourceId, config.shortcutClassName);
        }
        aroundChange(intent);
    }

    /**
     * Built with the no-arg constructor when this object is created, so it handles messages on
     * that thread's Looper; messages with a null obj are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case HANDLER_SHOW_UPDATE_DIALOG: {
                    if (message.obj == null) {
                        return;
                    }
                    UpdateP updateData = (UpdateP) message.obj;
                    showUpdateDialog(updateData);
                    break;
                }
                case HANDLER_NOTIFICATION_UPDATE: {
                    if (message.obj == null) {
                        return;
                    }
                    DownloadTask task = (DownloadTask) message.obj;
                    // Uses the helper that onDownloadStart created for notification-showing tasks.
                    notification.notifyDownload(task);
                    break;
                }
                case HANDLER_INSTALL_APK: {
                    if (message.obj == null) {
                        return;
                    }
                    DownloadTask task = (DownloadTask) message.obj;
                    // After handing the file to the installer, the download notification is
                    // cancelled if a helper exists.
                    AppUtils.installApk(ctx, task.getFilePath());
                    if (notification != null) {
                        notification.cancelDownload(task);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void showUpdateDialog(UpdateP dataBean) {
        // With no current activity the update dialog is skipped and the result is dropped.
        if (appController.getCurrentActivity() == null) {
            return;
        }
        UpdateDialogManager.getInstance().showDialog(appController, dataBean, null);
    }
}
