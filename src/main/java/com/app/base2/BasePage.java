/*
 * Gives fragment pages a shared way to react to a lost network, show toasts and fill in a top bar.
 * netUnable asks the presenter from createPresenter whether the network is up; if not, it calls
 * dismissProgress and shows a dialog whose confirm button calls openNetwork and starts polling.
 * Polling runs one Runnable on a Handler, rechecking every 1.2 s, and ends either in onNetOpened
 * with a success toast or, after maxRetry failed checks, in a second dialog that offers the
 * wireless settings screen. The toast helpers all go through ToastManager with the toast_msg
 * layout, and every top-bar helper looks its view up in the view given to setTopBar, which must
 * therefore be called first.
 */
package com.app.base2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;
import com.app.presenter.BasePresenter;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;

public abstract class BasePage extends CoreFragment {

    private View rootView;
    private Handler handler = null;
    private Runnable netCheckTask = null;
    /**
     * Failed checks in the current poll; stopNetPolling sets it back to 0.
     */
    private int retryCount = 0;

    public void netUnable() {
        BasePresenter presenter = createPresenter();
        // A null presenter, or one reporting the network up, leaves the page as it is.
        if (presenter != null && !presenter.isNetAvailable()) {
            dismissProgress();
            showNetDialog(R.string.dialog_title_err_net, R.string.net_unable,
                    R.string.btn_open_net, R.string.btn_open_net_cancel,
                    new DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 0 is the confirm button, since showNetDialog sends 0 for positive
                            // and 1 for negative.
                            if (which == 0) {
                                createPresenter().openNetwork();
                                // Up to 10 checks, the first at once and the rest 1.2 s apart, so
                                // the give-up dialog comes about 10.8 s after confirming.
                                startNetPolling(R.string.net_unable_opening_net, 10);
                            }
                        }
                    });
        }
    }

    public void netUnablePrompt() {
        dismissProgress();
        this.showToast(R.string.net_unable_prompt);
    }

    public void requestDataFail(String result) {
        dismissProgress();
        // TextUtils.isEmpty covers null too, so a missing message only hides the progress.
        if (!TextUtils.isEmpty(result)) {
            this.showToast(result);
        }
    }

    private void showNetDialog(int titleId, int msgId, int confirmBtnId, int cancleBtnId,
                               final DialogClickListener listener) {
        // A finishing activity gets no dialog, and the listener is never called.
        if(activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msgId);
        builder.setTitle(titleId);
        // Not cancelable, so neither back nor an outside tap closes it; only the two buttons do.
        builder.setCancelable(false);
        builder.setPositiveButton(confirmBtnId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exceptions from the confirm listener are caught and printed after the
                        // dialog is gone; the cancel path lets them through.
                        try {
                            listener.onClick(dialog, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(cancleBtnId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(dialog, 1);
                    }
                });
        Dialog d = builder.create();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        d.show();
    }

    public void startRequestData() {

    }

    @Override
    public void showToast(int id) {
        // Resolves the id through the activity's resources, then shows it centred like a text
        // toast.
        showToast(activity.getResources().getString(id));
    }

    @Override
    public void showToast(String content) {
        // -1 for both colours keeps the layout's own backgrounds; the same convention applies to
        // the bottom and top variants.
        showCenterToast(content, -1, -1);
    }

    /**
     * Passes Gravity.CENTER to ToastManager; the bottom and top variants differ only in gravity.
     */
    protected void showCenterToast(String content, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(activity, content,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, backgroundColor, textBackgroundColor);
    }

    protected void showBottomToast(String content) {
        showBottomToast(content, -1, -1);
    }

    protected void showBottomToast(String content, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(activity, content,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, backgroundColor, textBackgroundColor);
    }

    protected void showTopToast(String content) {
        showTopToast(content, -1, -1);
    }

    protected void showTopToast(String content, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(activity, content,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, backgroundColor, textBackgroundColor);
    }

    protected void onNetOpened() {
    }

    // Checks the network every 1.2 s until it is available or maxRetry checks have failed.
    protected void startNetPolling(final int messageRes, final int maxRetry) {
        // Clears any pending check and the counter first, so calling again restarts the count
        // instead of running two chains.
        prepareNetPolling();
        // The Runnable is made once, so messageRes and maxRetry from the first call stay in use
        // for every later call.
        if (netCheckTask == null) {
            netCheckTask = new Runnable() {
                @Override
                public void run() {
                    BasePresenter presenter = createPresenter();
                    // With no presenter the chain ends without reposting and nothing is shown.
                    if (presenter != null) {
                        if (presenter.isNetAvailable()) {
                            stopNetPolling();
                            showToast(R.string.net_unable_open_net_success);
                            onNetOpened();
                        } else {
                            // With maxRetry 3, checks 1 and 2 fail, show messageRes and repost;
                            // check 3 fails, reaches 3 and opens the settings dialog instead.
                            retryCount++;
                            if (retryCount >= maxRetry) {
                                stopNetPolling();
                                cancelToast();
                                showNetDialogIn(R.string.dialog_title_err_net, R.string.net_unable_prompt,
                                        R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel,
                                        activity, new DialogClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // showNetDialogIn always passes null here and has
                                                // already dismissed the dialog itself.
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                if (which == 0) {
                                                    openWirelessSettings();
                                                }
                                            }
                                        });
                            } else {
                                showToast(messageRes);
                                // this is the same object as netCheckTask, so stopNetPolling's
                                // removeCallbacks also cancels this repost.
                                handler.postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        // Delay 0 makes the first check run on a later pass of the handler's looper, not inside
        // this call.
        handler.postDelayed(netCheckTask, 0);
    }

    private void stopNetPolling() {
        // Before any poll there is no handler or task, and only the counter is reset.
        if (handler != null && netCheckTask != null) {
            handler.removeCallbacks(netCheckTask);
        }
        retryCount = 0;
    }

    private void prepareNetPolling() {
        stopNetPolling();
        // new Handler() binds to the current thread's Looper, so polling must start from a thread
        // that has one, such as the main thread.
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Like showNetDialog, nothing is shown on a finishing activity; unlike it, this always passes
     * a null dialog to the listener.
     */
    private void showNetDialogIn(int titleId, int msgId, int confirmBtnId, int cancleBtnId,
                                 Context context, final DialogClickListener listener) {
        if(activity.isFinishing()) return;
        // The dialog is built on the given context, while the finishing check above still uses the
        // page's activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgId);
        builder.setTitle(titleId);
        builder.setCancelable(false);
        builder.setPositiveButton(confirmBtnId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            listener.onClick(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(cancleBtnId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(null, 1);
                    }
                });
        builder.create().show();
    }

    protected void openWirelessSettings() {
        Intent intent;
        // GINGERBREAD_MR1 is API 10, so API 11 and up use the wireless-settings action; older
        // systems get an explicit VIEW intent to the settings app's WirelessSettings screen.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent("android.settings.WIRELESS_SETTINGS");
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    protected void setTopBar(View view) {
        this.rootView = view;
    }

    protected TextView setTitleRes(int titleRes) {
        // Assumes the top bar has txt_top_center; the TextView is returned so callers can restyle
        // it.
        TextView textView = rootView.findViewById(R.id.txt_top_center);
        textView.setText(titleRes);

        return textView;
    }

    protected TextView setTitleText(String title) {
        TextView textView = rootView.findViewById(R.id.txt_top_center);
        textView.setText(title);

        return textView;
    }

    protected void setLeftBackListener(View.OnClickListener listener) {
        setLeftIcon(R.mipmap.icon_title_back, listener);
    }

    protected void setLeftIcon(int leftIcon, View.OnClickListener listener) {
        ImageView leftIconView = rootView.findViewById(R.id.iv_top_left);
        // Without iv_top_left nothing changes; a null listener keeps whatever listener the
        // view_top_left container had.
        if (leftIconView != null) {
            leftIconView.setVisibility(View.VISIBLE);

            leftIconView.setBackgroundResource(leftIcon);
            if (listener != null) {
                View view = rootView.findViewById(R.id.view_top_left);
                // The click goes on the view_top_left container, not on the icon, so the tap area
                // is the container's.
                view.setOnClickListener(listener);
            }
        }
    }

    protected void setRightListener(View.OnClickListener listener) {
        // Unlike setRightIcon, this sets the listener even when null, which removes the
        // container's current one.
        View view = rootView.findViewById(R.id.view_top_right);
        view.setOnClickListener(listener);
    }

    protected void setRightIcon(int rightIcon, View.OnClickListener listener) {
        ImageView rightIconView = rootView.findViewById(R.id.iv_top_right);
        if (rightIconView != null) {
            rightIconView.setVisibility(View.VISIBLE);

            rightIconView.setBackgroundResource(rightIcon);
            if (listener != null) {
                View view = rootView.findViewById(R.id.view_top_right);
                view.setOnClickListener(listener);
            }
        }
    }

    protected void setLeftText(String text, View.OnClickListener listener) {
        TextView leftTextView = rootView.findViewById(R.id.btn_top_left);
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);

            leftTextView.setText(text);
            // A null listener leaves the button's existing one in place.
            if (listener != null)
                leftTextView.setOnClickListener(listener);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        TextView rightTextView = rootView.findViewById(R.id.btn_top_right);
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);

            rightTextView.setText(text);
            // Same rules as setLeftText, applied to btn_top_right.
            if (listener != null)
                rightTextView.setOnClickListener(listener);
        }
    }

    protected View findTopView(int viewId) {
        // Gives subclasses any other view inside the top-bar root.
        return rootView.findViewById(viewId);
    }
}
