package com.app.widget;

import android.app.Activity;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.ui.DialogClickListener;

/**
 * Shows the new-version dialog; "立即更新" downloads the apk through the core controller, which
 * installs it when done.
 */
public class UpdateDialogManager {
    private static UpdateDialogManager instance;

    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    /**
     * @param listener may be null; told 0 when the download starts, 1 when put off
     */
    public void showDialog(final AppController appController, final UpdateP update, final DialogClickListener listener) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // No dialog without a live activity and a download url; the listener is then not called at
        // all.
        if (activity == null || activity.isFinishing() || update == null || TextUtils.isEmpty(update.file_url)) {
            return;
        }
        // A non-empty error_reason in the update response replaces the default text.
        String msg = TextUtils.isEmpty(update.getError_reason()) ? "发现新版本，是否立即更新？" : update.getError_reason();
        CommonDialogManager.getInstance().showCommonDialog(activity, "版本更新", msg, "以后再说", "立即更新",
                new CommonDialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        DownloadTask task = new DownloadTask();
                        task.setUrl(update.file_url);
                        task.setFileName("");
                        task.setTitle("版本更新");
                        task.setEnabled(true);
                        // The download is started before the listener is told 0.
                        appController.startDownload(task);
                        if (listener != null) {
                            // The dialog argument is null; only the code 0 or 1 carries meaning.
                            listener.onClick(null, 0);
                        }
                    }

                    @Override
                    public void cancleListener() {
                        if (listener != null) {
                            listener.onClick(null, 1);
                        }
                    }

                    @Override
                    public void customListener(Object obj) {
                    }
                });
    }
}
