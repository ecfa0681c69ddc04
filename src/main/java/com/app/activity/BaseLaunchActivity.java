/*
 * Base for the launch screen. After creation it posts one task that lazily initializes
 * RuntimeData, checks permissions, calls the registerSDK hook, and forwards a deep-link URI to the
 * function router when its scheme matches the app config's xCode. When the network is unavailable,
 * it offers a dialog; choosing to open the network starts a Handler loop that checks connectivity
 * every 1200 ms. The loop calls netCanUse on success, or stops after a set number of checks and
 * offers the system network settings instead. The handler, runnable and timerCount fields hold
 * that loop's state.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerHub;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.ui.DialogClickListener;

/**
 * 启动页面
 */
public abstract class BaseLaunchActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Posting to the decor view runs the startup work on the main thread after the current
        // creation pass has finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                RuntimeData.getInstance().initLazy();
                    checkPermissions();
                registerSDK();
                //for schemes
                processAndroidScheme();
            }
        });
    }

    private void processAndroidScheme() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        String borderUrl = intent.getDataString();
        // Both a scheme and a data string are needed; a plain launcher start has neither, so it
        // returns here.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(borderUrl))
            return;
        String prefix = ControllerHub.getCoreController().getAppConfig().xCode;
        if (scheme.equals(prefix)) {
            String targetUrl = borderUrl.replace(scheme + "://", "");
            ControllerHub.getCoreController().getFunctionRouter().openUrl(targetUrl);
        }
    }

    public void registerSDK() {
    }

    /**
     * Empty override, so the launch screen does not show BaseActivity's progress dialog.
     */
    @Override
    public void startRequestData() {
    }

    @Override
    public void netUnable() {
        BasePresenter presenter = getPresenter();
        if (null != presenter) {
            // When the network is in fact available, nothing happens.
            if (presenter.isNetAvailable()) {
            } else {
                hideProgress();
                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel,
                        this, new DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 0 is the positive button, as mapped in openNetSettingDialog.
                                if (which == 0) {
                                    getPresenter().openNetwork();
                                    // The second argument is maxChecks for this class's showToast
                                    // override, so connectivity is polled up to 10 times.
                                    showToast(R.string.net_unable_opening_net, 10);
                                }
                            }
                        });
            }
        }
    }

    private void openNetSettingDialog(int titleId, int msgResId, int okId, int cancel_id, Context context,
                                      final DialogClickListener listener) {
        // Showing a dialog on a finishing activity fails because its window is going away, so the
        // dialog is skipped.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgResId);
        builder.setTitle(titleId);
        builder.setCancelable(false);
        builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // The positive button is reported as 0 and the negative as 1, whatever the
                    // platform's button constants are.
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancel_id, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(dialog, 1);
            }
        });
        AlertDialog netDialog = builder.create();
        netDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        netDialog.show();
    }

    @Override
    public void requestDataFail(String data) {
        hideProgress();

        if (!TextUtils.isEmpty(data))
            showToast(data);
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override
    protected void showToast(final int msgResId, final int maxChecks) {
        // initTimer removes any pending check and resets timerCount to 0, so each call restarts
        // the count.
        initTimer();
        // The runnable is built only once, so it keeps the msgResId and maxChecks of the first
        // call; later calls reuse those values.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    BasePresenter presenter = getPresenter();
                    if (null != presenter) {
                        if (presenter.isNetAvailable()) {
                            // On success, polling stops and the count is reset before the
                            // netCanUse hook runs.
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            netCanUse();
                        } else {
                            timerCount++;
                            // With maxChecks 10, offline checks 1 to 9 each show the toast and
                            // re-post after 1200 ms; the tenth check, about 10.8 s after the
                            // first, gives up and opens the settings dialog.
                            if (timerCount >= maxChecks) {
                                cancelTimer();
                                cancelToast();
                                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt,
                                        R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, BaseLaunchActivity.this,
                                        new DialogClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (which == 0) {
                                                    openNetSetting();
                                                }
                                            }

                                        });
                            } else {
                                showToast(msgResId);
                                handler.postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        // A delay of 0 runs the first check on the next pass of the message loop.
        handler.postDelayed(runnable, 0);
    }

    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Counts failed checks in the current polling run; cancelTimer sets it back to 0.
     */
    private int timerCount = 0;

    private void initTimer() {
        cancelTimer();
        if (handler == null) {
            // A Handler created with no arguments binds to the calling thread's looper, which is
            // the main thread here.
            handler = new Handler();
        }
    }

    private void cancelTimer() {
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        // Reset even when no callback was pending.
        timerCount = 0;
    }

    @Override
    protected void netCanUse() {
    }

}
