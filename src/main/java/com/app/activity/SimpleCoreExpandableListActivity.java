/*
 * Base for expandable-list screens that fills in a shared title bar, shows positioned custom
 * toasts and reacts to a missing network. Title-bar views are looked up by id when a setter first
 * needs them, and each setter does nothing when the layout lacks that view. When the network is
 * missing, netUnable offers a dialog. Accepting it asks the presenter to open the network and
 * starts a poll that rechecks every 1.2 seconds until the network returns or a retry limit is hit,
 * then offers system settings. Both steps need a subclass to return a presenter, and onDestroy
 * cancels the poll that the handler, runnable and counter fields hold.
 */
package com.app.activity;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.ControllerHub;
import com.app.presenter.BasePresenter;
import com.app.model.RuntimeData;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;

/**
 * @Description:可扩展ListView绑定页面
 */
public abstract class SimpleCoreExpandableListActivity extends
        CoreExpandableListActivity {
    /**
     * @Fields: viewTitle
     * @Description: 标题的view，空值时会自动加载
     */
    protected View viewTitle = null;

    /**
     * @Fields: btnLeft
     * @Description: 左部Button，空值时会自动加载
     */
    protected TextView btnLeft = null;

    /**
     * @Fields: btnRight
     * @Description: 右部Button，空值时会自动加载
     */
    protected TextView btnRight = null;

    /**
     * @Fields: ivLeft
     * @Description: 左部ImageView，空值时会自动加载
     */
    protected ImageView ivLeft = null;

    /**
     * @Fields: ivRight
     * @Description: 右部ImageView，空值时会自动加载
     */
    protected ImageView ivRight = null;

    /**
     * @Fields: viewLeft
     * @Description: 左部空白View，与btnLeft、ivLeft同步加载
     */
    protected View viewLeft = null;

    /**
     * @Fields: viewRight
     * @Description: 右部空白View，与btnRight、ivRight同步加载
     */
    protected View viewRight = null;

    /**
     * @Fields: txtTitle
     * @Description: 中部TextView
     */
    protected TextView txtTitle = null;

    /**
     * Created by initTimer on the thread that first starts a poll, then reused to post and remove
     * the poll runnable.
     */
    private Handler handler = null;

    /**
     * Holds the single poll step; cancelTimer removes it from the handler by identity.
     */
    private Runnable runnable = null;

    /**
     * Count of failed network checks in the current poll; cancelTimer resets it to zero.
     */
    private int timerCount = 0;

    protected void setTransparentStatusbar() {
        // The translucent status flag is applied only above API 18, that is from API 19 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes any queued poll step before the references are dropped, so it does not run after
        // destruction.
        cancelTimer();

        viewTitle = null;
        btnLeft = null;
        btnRight = null;
        viewLeft = null;
        viewRight = null;
        txtTitle = null;
        handler = null;
        runnable = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControllerHub.getCoreController();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The centre title is optional; setTitle and setTitleTextSize do nothing when the layout
        // has no txt_top_center.
        View v = findViewById(R.id.txt_top_center);
        if (v != null) {
            txtTitle = (TextView) v;
        }
        //如果标题颜色不为空则用标题颜色
        if (findViewById(R.id.layout_title) != null && RuntimeData.getInstance().getThemeConfig() != null &&
                !TextUtils.isEmpty(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor())) {
            // Runs when the layout has a title container and a theme color is set, and colors that
            // container. parseColor throws on a color string it cannot parse.
            findViewById(R.id.layout_title).setBackgroundColor(Color.parseColor(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor()));
        }
    }

    protected void loadLeftButton() {
        // The lookup runs once; later calls keep the cached button. viewLeft is set only when the
        // button exists, and it is shared with the left image.
        if (btnLeft == null) {
            View v = findViewById(R.id.btn_top_left);
            if (v != null) {
                btnLeft = (TextView) v;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void loadRightButton() {
        // Unlike loadLeftButton, the lookup is repeated on each call, even when btnRight is
        // already set.
        View v = findViewById(R.id.btn_top_right);
        if (v != null) {
            btnRight = (TextView) v;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    protected void loadLeftImageView() {
        // Shares viewLeft with loadLeftButton; whichever loader finds its view first sets it.
        if (ivLeft == null) {
            View v = findViewById(R.id.iv_top_left);
            if (v != null) {
                ivLeft = (ImageView) v;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void loadRightImageView() {
        View v = findViewById(R.id.iv_top_right);
        if (v != null) {
            ivRight = (ImageView) v;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    protected void setTitleBackgroundColor(int color) {
        // Caches layout_title in viewTitle on first use; setTitleBackgroundResource shares the
        // same cache.
        if (viewTitle == null) {
            viewTitle = findViewById(R.id.layout_title);
        }
        if (viewTitle != null) {
            viewTitle.setBackgroundColor(color);
        }
    }

    protected void setTitleBackgroundResource(int resid) {
        if (viewTitle == null) {
            viewTitle = findViewById(R.id.layout_title);
        }
        if (viewTitle != null) {
            viewTitle.setBackgroundResource(resid);
        }
    }

    /**
     * 设置标题框字体大小
     *
     * @param size 字体大小
     * @param bold 是否加粗
     */
    protected void setTitleTextSize(float size, boolean bold) {
        if (txtTitle != null) {
            txtTitle.setTextSize(size);
            txtTitle.getPaint().setFakeBoldText(bold);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (txtTitle != null) {
            txtTitle.setText(resId);
        }
    }

    public void setTitle(String text) {
        if (txtTitle != null) {
            txtTitle.setText(text);
        }
    }

    protected void showLeftClose(OnClickListener listener) {
        setLeftPic(R.mipmap.close_icon_white, listener);
    }

    protected void showLeftBack(OnClickListener listener) {
        setLeftPic(R.mipmap.icon_title_back, listener);
    }

    /**
     * Shows the left image with pic as its background. A null listener leaves any earlier click
     * handlers in place.
     */
    protected void setLeftPic(int pic, OnClickListener listener) {
        loadLeftImageView();
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setBackgroundResource(pic);
            if (listener != null) {
                ivLeft.setOnClickListener(listener);
                // The companion view gets the same listener, so a tap on either view triggers it.
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    protected void setLeftText(int id) {
        setLeftText(getResString(id));
    }

    protected void setLeftText(String text) {
        setLeftText(text, null);
    }

    protected void setLeftText(int id, OnClickListener listener) {
        setLeftText(getResString(id), listener);
    }

    /**
     * The text-only overloads pass a null listener, which keeps whatever click handler was set
     * before.
     */
    protected void setLeftText(String text, OnClickListener listener) {
        loadLeftButton();

        if (btnLeft != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(text);
            if (listener != null) {
                btnLeft.setOnClickListener(listener);
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    protected void setRightText(int id) {
        setRightText(getResString(id));
    }

    protected void setRightText(String text) {
        setRightText(text, null);
    }

    protected void setRightText(int id, OnClickListener listener) {
        setRightText(getResString(id), listener);
    }

    /**
     * Takes color as a colour resource id and size in dp, and always turns bold off after setting
     * the text and listener.
     */
    protected void setRightText(int id, int color, int size, OnClickListener listener) {
        setRightText(getResString(id), listener);
        btnRight.setTextColor(getResources().getColor(color));
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        btnRight.getPaint().setFakeBoldText(false);

    }

    protected void setRightText(String text, OnClickListener listener) {
        loadRightButton();
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(text);
            if (listener != null) {
                btnRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置右上角颜色
     * *
     */
    protected void setRightTextColor(int color, float size) {
        // Unlike the four-argument setRightText, color here is a resolved colour value, and size
        // uses setTextSize's default unit, sp.
        btnRight.setTextColor(color);
        btnRight.setTextSize(size);
        btnRight.getPaint().setFakeBoldText(false);
    }

    protected void showRightRefresh(OnClickListener listener) {
        setRightPic(R.mipmap.refresh, listener);
    }

    protected void setRightPic(int pic, OnClickListener listener) {
        loadRightImageView();
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setBackgroundResource(pic);
            if (listener != null) {
                ivRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    protected void hiddenRight() {
        // Hides only the text button; a right image shown by setRightPic stays visible.
        if (btnRight != null) {
            btnRight.setVisibility(View.GONE);
        }
    }

    protected void hiddenLeft() {
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }

    }

    public void setLeftBackgroudResourceId(int resId) {
        if (btnLeft != null) {
            btnLeft.setBackgroundResource(resId);
        }
    }

    public Drawable getLeftBackgroudDrawable() {
        if (btnLeft != null) {
            return btnLeft.getBackground();
        }
        return null;
    }

    public void setRightBackgroudResourceId(int resId) {
        if (btnRight != null) {
            btnRight.setBackgroundResource(resId);
        }
    }

    public Drawable getRightBackgroudDrawable() {
        if (btnRight != null) {
            return btnRight.getBackground();
        }
        return null;
    }

    public void setTitleBackgroudResourceId(int resId) {
        if (txtTitle != null) {
            txtTitle.setBackgroundResource(resId);
        }
    }

    public Drawable getTitleBackgroudDrawable() {
        if (txtTitle != null) {
            return txtTitle.getBackground();
        }
        return null;
    }

    @Override
    protected BasePresenter getPresenter() {
        // With null here, the network checks in netUnable and in the poll do nothing until a
        // subclass supplies a presenter.
        return null;
    }

    /**
     * @Title: openNetSetting
     * @Description: 调用打开网络设置,子类可Override修改页面
     */
    @Override
    protected void openNetSetting() {
        // Above API 10 this uses the public wireless-settings action. On older versions it opens
        // the settings app's WirelessSettings screen directly by component name.
        Intent intent = null;
        // 先判断当前系统版本
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) { // 3.0以上
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    @Override
    public void showToast(int txtResId) {
        showToast(getResources().getString(txtResId));
    }

    @Override
    public void showToast(String text) {
        // -1 for both colours keeps the layout's own backgrounds, for every positioned-toast overload.
        showToast(text, -1, -1);
    }

    /**
     * All toast overloads share the toast_msg layout and its message view; only the gravity
     * differs between the centre, bottom and top families.
     */
    protected void showToast(String text, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(this, text,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER,
                backgroundColor, textBackgroundColor);
    }

    protected void showToastBottom(String text) {
        showToastBottom(text, -1, -1);
    }

    protected void showToastBottom(String text, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(this, text,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM,
                backgroundColor, textBackgroundColor);
    }

    protected void showToastTop(String text) {
        showToastTop(text, -1, -1);
    }

    protected void showToastTop(String text, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(this, text,
                R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP,
                backgroundColor, textBackgroundColor);
    }

    /**
     * 取消计时任务
     */
    private void cancelTimer() {
        // Before the first poll both fields are null, so only the counter is reset.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    /**
     * 任务初始化
     */
    private void initTimer() {
        // Clears any pending step and the counter, so each new poll starts counting from zero.
        cancelTimer();
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Runs a poll at once and then every 1200 ms, asking the presenter whether the network is
     * back. If it is, the poll stops, shows a success toast and calls netCanUse. Otherwise it
     * counts a failure: on reaching times it stops, hides the toast and offers network settings;
     * before that it shows resId again and reposts itself. With times 10, the dialog appears on
     * the tenth failed check, 9 × 1.2 = 10.8 seconds after the start.
     */
    protected void showToast(final int resId, final int times) {
        initTimer();
        // Only the first call builds the runnable, so the resId and times it captured stay in
        // force for later calls.
        if (runnable == null) {
            runnable = new Runnable() {

                @Override
                public void run() {
                    BasePresenter presenter = SimpleCoreExpandableListActivity.this.getPresenter();
                    // With no presenter the step ends without reposting, which stops the poll.
                    if (presenter != null) {
                        if (presenter.isNetAvailable()) {
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            SimpleCoreExpandableListActivity.this.netCanUse();
                        } else {
                            timerCount++;
                            if (timerCount >= times) {
                                cancelTimer();
                                cancelToast();
                                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt,
                                        R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel,
                                        SimpleCoreExpandableListActivity.this,
                                        new DialogClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // which is 0 for the positive button, as mapped in
                                                // openNetSettingDialog.
                                                if (which == 0) {
                                                    openNetSetting();
                                                }
                                            }
                                        });
                            } else {
                                showToast(resId);
                                // Reposts this same runnable, so cancelTimer can remove the
                                // pending step.
                                handler.postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        // A zero delay still defers the first check to a later turn of the handler's message queue
        // instead of running it inside this call.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Hook called once the poll sees the network back; it is empty here.
     */
    protected void netCanUse() {

    }

    public void startRequestData() {

    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void netUnable() {
        BasePresenter presenter = getPresenter();
        // Does nothing without a presenter or when the network is already available; otherwise it
        // hides progress and offers to turn the network on.
        if (presenter != null) {
            if (presenter.isNetAvailable()) {
                return;
            } else {
                hideProgress();
                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net,
                        R.string.btn_open_net_cancel, this, new DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button acts. It asks the presenter to open the
                                // network, then polls up to 10 times for it to come up.
                                if (which == 0) {
                                    SimpleCoreExpandableListActivity.this.getPresenter().openNetwork();
                                    showToast(R.string.net_unable_opening_net, 10);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 提示打开网络设置的对话框
     **/
    private void openNetSettingDialog(int title, int msg, int positiveStr, int negativeStr, Context context,
                                      final DialogClickListener listener) {
        // No dialog is built for a finishing activity.
        if (isFinishing()) {
            return;
        }
        Builder alert = new Builder(context);
        alert.setMessage(msg);
        alert.setTitle(title);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alert.setCancelable(false);
        alert.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    // The positive button maps to 0 and the negative to 1. Exceptions thrown by
                    // the listener on this path are caught and printed.
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alert.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                listener.onClick(dialog, 1);
            }
        });
        Dialog alertDialog = alert.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        alertDialog.show();
    }

    public void requestDataFail(String error) {
        hideProgress();
        // A null or empty error shows no toast, but progress is still hidden.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    public TextView getBtnRight() {
        return btnRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

}
