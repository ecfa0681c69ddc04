/*
 * Abstract base screen that adds a shared title bar, toasts and a network-availability flow on top
 * of CoreActivity. The title bar is bound lazily: the load methods fetch a left or right TextView
 * or ImageView plus its wider click area only when a setLeft or setRight call first needs it, and
 * the hide and background helpers act only on views already loaded. netUnable shows a dialog, and
 * choosing to open the network starts showToast(msgId, maxChecks), which polls the presenter on a
 * Handler until the network is up, then calls netCanUse, or until the check budget runs out and a
 * settings dialog opens. Since getPresenter returns null here, the network flow only acts in
 * subclasses that supply a presenter.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerHub;
import com.app.core.R;
import com.app.presenter.BasePresenter;
import com.app.model.RuntimeData;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;

@SuppressLint("Override")
public abstract class SimpleCoreActivity extends CoreActivity {
    protected View viewTitle = null; // 标题栏
    protected TextView btnLeft = null; // 必需
    protected TextView btnRight = null;// 必需
    protected ImageView ivLeft = null; // 由于在布局文件里面没有指定这些变量。所以可能为空。调用show（Right或Left）时，为空会自动从布局里取相关控件。
    protected ImageView ivRight = null;
    protected View viewLeft = null; // 必需 用于左侧按钮点击区域，增大到左侧。更方便点击
    protected View viewRight = null; // 必需 用于右侧按钮点击区域，增大到右侧。更方便点击
    protected TextView txtTitle = null;
    /**
     * handler, runnable and timerCount form the network polling state; timerCount counts failed
     * checks and cancelTimer resets it.
     */
    private Handler handler = null;
    private Runnable runnable = null;
    private int timerCount = 0;

    /**
     * 设置透明状态栏
     */
    protected void setTransparentStatusbar() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on; on older versions the call is
        // skipped and the status bar stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏的高度（像素）
     *
     * @return 状态栏的高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
            // The platform dimen is found by name; an id of 0 means it was not found, and the
            // method then returns 0.
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    protected void onDestroy() { // 由Activity重写，释放资源。
        // After the superclass teardown, any pending poll callback is removed so none fires after
        // destruction, then the title-bar and timer references are dropped; ivLeft and ivRight are
        // not cleared.
        super.onDestroy();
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
    protected void onCreateContent(Bundle savedInstanceState) { // 由Activity重写
        super.onCreateContent(savedInstanceState);
        // The title view is bound here, unlike the buttons, so setTitle works as soon as content
        // is created and does nothing before.
        View v = this.findViewById(R.id.txt_top_center);
        if (v != null) {
            txtTitle = (TextView) v;
        }
        View viewTemp = this.findViewById(R.id.layout_title);
        if (viewTemp != null) {
            // Without a theme config the method returns early and the title bar keeps its layout
            // background; a non-empty colour string such as "#FF0000" is parsed by
            // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
            if (RuntimeData.getInstance().getThemeConfig() == null) {
                return;
            }
            if (!TextUtils.isEmpty(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor())) {
                viewTemp.setBackgroundColor(Color.parseColor(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor()));
            }
        }
    }

    // 手动调用。不显示左按钮时，不加载资源。方便程序减小内存占用。
    protected void loadLeftButton() { // 由Activity重写
        // The null check makes the lookup happen once; viewLeft is set together with btnLeft.
        if (btnLeft == null) {
            View v = this.findViewById(R.id.btn_top_left);
            if (v != null) {
                btnLeft = (TextView) v;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    // 手动调用。不显示右按钮时，不加载资源。方便程序减小内存占用。
    protected void loadRightButton() { // 由Activity重写
        // Unlike the left loaders, the right loaders look the views up again on every call.
        View v = this.findViewById(R.id.btn_top_right);
        if (v != null) {
            btnRight = (TextView) v;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    // 手动调用。不显示左按钮时，不加载资源。方便程序减小内存占用。
    protected void loadLeftImageView() { // 由Activity重写
        if (ivLeft == null) {
            View v = this.findViewById(R.id.iv_top_left);
            if (v != null) {
                ivLeft = (ImageView) v;
                // viewLeft is shared by the left text button and left image; both loaders set it
                // to view_top_left.
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    // 手动调用。不显示右按钮时，不加载资源。方便程序减小内存占用。
    protected void loadRightImageView() { // 由Activity重写
        View v = this.findViewById(R.id.iv_top_right);
        if (v != null) {
            ivRight = (ImageView) v;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    /**
     * layout_title is cached in viewTitle on first use; if the layout has none, the call does
     * nothing.
     */
    protected void setTitleBackgroundColor(int color) {
        if (viewTitle == null) {
            viewTitle = findViewById(R.id.layout_title);
        }
        if (viewTitle != null) {
            viewTitle.setBackgroundColor(color);
        }
    }

    protected void setTitleBackgroundResource(int resId) {
        if (viewTitle == null) {
            viewTitle = findViewById(R.id.layout_title);
        }
        if (viewTitle != null) {
            viewTitle.setBackgroundResource(resId);
        }
    }

    /**
     * 设置标题字号
     */
    protected void setTitleTextSize(float size, boolean isBold) {
        // setTextSize(float) treats size as sp; fake bold thickens strokes without needing a bold
        // typeface.
        if (txtTitle != null) {
            txtTitle.setTextSize(size);
            txtTitle.getPaint().setFakeBoldText(isBold);
        }
    }

    @Override
    public void setTitle(int resId) { // 由Activity重写
        // Both setTitle methods write only to the custom title view, replacing Activity's own
        // handling, and have no effect until onCreateContent has bound txtTitle.
        if (txtTitle != null) {
            txtTitle.setText(resId);
        }
    }

    /**
     * 标题
     */
    public void setTitle(String strTitle) { // 由Activity重写
        if (txtTitle != null) {
            txtTitle.setText(strTitle);
        }
    }

    protected void showLeftClose(OnClickListener listener) {
        setLeftPic(R.mipmap.close_icon_white, listener);
    }

    protected void showLeftBack(OnClickListener listener) {
        setLeftPic(R.mipmap.icon_title_back, listener);
    }

    protected void setLeftPic(int resId, OnClickListener listener) {
        // The icon is set as the background, so it is scaled to the view's bounds. The listener
        // goes on both the icon and the larger viewLeft area, so a tap on either fires it; a null
        // listener leaves earlier listeners in place.
        loadLeftImageView();
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setBackgroundResource(resId);
            if (listener != null) {
                ivLeft.setOnClickListener(listener);
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    /**
     * Every setLeftText overload ends in setLeftText(String, OnClickListener); resource ids are
     * first turned into text by getResString.
     */
    protected void setLeftText(int resId) {
        String strText = getResString(resId);
        setLeftText(strText);
    }

    protected void setLeftText(String strText) {
        setLeftText(strText, null);
    }

    protected void setLeftText(int resId, OnClickListener listener) {
        String strText = getResString(resId);
        setLeftText(strText, listener);
    }

    protected void setLeftText(String strText, OnClickListener listener) {
        loadLeftButton();
        if (btnLeft != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(strText);
            if (listener != null) {
                btnLeft.setOnClickListener(listener);
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    // 右按钮
    protected void setRightText(int resId) {
        setRightText(getResString(resId));
    }

    protected void setRightText(String strText) {
        setRightText(strText, null);
    }

    protected void setRightText(int resId, OnClickListener listener) {
        setRightText(getResString(resId), listener);
    }

    protected void setRightText(int textId, int textColor, int textSize, View.OnClickListener listener) {
        setRightText(getResString(textId), listener);
        // Here textColor is a colour resource id resolved through getColor and textSize is in dp,
        // unlike setRightTextColor, which takes a colour value and sp. btnRight is used directly,
        // so the layout must contain btn_top_right.
        btnRight.setTextColor(getResources().getColor(textColor));
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        btnRight.getPaint().setFakeBoldText(false);
    }

    protected void setRightText(String strText, OnClickListener listener) {
        loadRightButton();
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(strText);
            if (listener != null) {
                btnRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    protected void setRightTextColor(int textColor, float textSize) {
        // Requires btnRight to be loaded already by an earlier setRightText call.
        btnRight.setTextColor(textColor);
        btnRight.setTextSize(textSize);
        btnRight.getPaint().setFakeBoldText(false);
    }

    protected void showRightRefresh(OnClickListener listener) {
        setRightPic(R.mipmap.refresh, listener);
    }

    protected void setRightPic(int resId, OnClickListener listener) {
        loadRightImageView();
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setBackgroundResource(resId);
            if (listener != null) {
                ivRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    /**
     * 隐藏右按钮
     */
    protected void hiddenRight() {
        // Only the text buttons are hidden; icons set by setLeftPic or setRightPic stay visible.
        if (btnRight != null) {
            btnRight.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏左按钮
     */
    protected void hiddenLeft() {
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左按钮的背景
     */
    public void setLeftBackgroudResourceId(int id) {
        // This and the other background helpers do nothing, or return null, until the matching
        // view has been loaded.
        if (btnLeft != null) {
            btnLeft.setBackgroundResource(id);
        }
    }

    /**
     * 获取左按钮背景
     */
    public Drawable getLeftBackgroudDrawable() {
        Drawable dra = null;
        if (btnLeft != null) {
            dra = btnLeft.getBackground();
        }

        return dra;
    }

    /**
     * 设置右按钮的背景
     */
    public void setRightBackgroudResourceId(int id) {
        if (btnRight != null) {
            btnRight.setBackgroundResource(id);
        }
    }

    /**
     * 获取右按钮背景
     */
    public Drawable getRightBackgroudDrawable() {
        Drawable dra = null;
        if (btnRight != null) {
            dra = btnRight.getBackground();
        }
        return dra;
    }

    /**
     * 设置标题的背景
     */
    public void setTitleBackgroudResourceId(int id) {
        if (txtTitle != null) {
            txtTitle.setBackgroundResource(id);
        }

    }

    /**
     * 获取标题背景
     */
    public Drawable getTitleBackgroudDrawable() {
        Drawable dra = null;
        if (txtTitle != null) {
            dra = txtTitle.getBackground();
        }
        return dra;
    }

    @Override
    protected void openNetSetting() { // 由其他类调用
        Intent intent = null;
        //判断手机系统的版本  即API大于10 就是3.0或以上版本
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            // From API 11 on, the wireless settings action is used; below that, the settings app's
            // WirelessSettings component is named explicitly with a VIEW action.
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    @Override
    public void showToast(int resId) { // 由其他类调
        String strMsg = getResources().getString(resId);
        showToast(strMsg);
    }

    @Override
    public void showToast(String msg) {
        // -1 for both colours keeps the layout's own backgrounds.
        showToast(msg, -1, -1);
    }

    protected void showToast(String msg, int backgroundColor, int textBackgroundColor) {
        // Every toast variant shares the toast_msg layout and differs only in gravity: CENTER
        // here, BOTTOM and TOP below.
        ToastManager.getInstance().showCustomToastAt(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, backgroundColor, textBackgroundColor);
    }

    protected void showToastBottom(String msg) {
        showToastBottom(msg, -1, -1);
    }

    protected void showToastBottom(String msg, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, backgroundColor, textBackgroundColor);
    }

    protected void showToastTop(String msg) {
        showToastTop(msg, -1, -1);
    }

    protected void showToastTop(String msg, int backgroundColor, int textBackgroundColor) {
        ToastManager.getInstance().showCustomToastAt(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, backgroundColor, textBackgroundColor);
    }

    private void cancelTimer() {
        // Removing the pending post and zeroing the count lets the next polling run count its
        // failures from the start.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    private void initTimer() {
        // Cancelling first makes a repeat call restart the polling rather than run two chains; the
        // no-argument Handler is created once, bound to the calling thread's Looper.
        cancelTimer();
        if (handler == null) {
            handler = new Handler();
        }
    }

    protected void showToast(final int msgId, final int maxChecks) {
        initTimer();
        // The runnable is created only once, so it keeps the msgId and maxChecks from the first
        // call. Later calls with other values still poll with the first ones.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // With a null presenter the check does nothing and posts nothing again, so the
                    // polling stops.
                    BasePresenter presenter = getPresenter();
                    if (presenter != null) {
                        if (presenter.isNetAvailable()) {
                            // The timer is cancelled before the success toast and netCanUse, so no
                            // later check runs.
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            netCanUse();
                        } else {
                            SimpleCoreActivity.this.timerCount += 1;
                            // With maxChecks 10, the first check runs at once and the rest run
                            // every 1200 ms. The tenth failed check, about 10.8 s in, stops
                            // polling and opens the settings dialog.
                            if (SimpleCoreActivity.this.timerCount >= maxChecks) {
                                cancelTimer();
                                cancelToast();
                                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, SimpleCoreActivity.this, new DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Choice 0 is the positive button as openNetSettingDialog
                                        // reports it; only that choice opens the system network
                                        // settings.
                                        if (which == 0) {
                                            openNetSetting();
                                        }
                                    }
                                });

                            } else {
                                // Below the limit, the waiting message is shown again and this
                                // same runnable is posted to run 1200 ms later.
                                String str = getResources().getString(msgId);
                                showToast(str);
                                handler.postDelayed(this, 1200L);
                            }
                        }
                    }
                }
            };
        }
        // A zero delay queues the first check on the handler instead of running it inline.
        handler.postDelayed(runnable, 0);
    }

    protected void netCanUse() { // 由其他类重写
    }

    public void netUnable() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            // With the network already up there is nothing to prompt; otherwise any progress
            // indicator is hidden before the dialog shows.
            if (presenter.isNetAvailable()) {
                return;
            }
            hideProgress();
            openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, this, new DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // The presenter is asked to open the network, then up to 10 checks poll
                        // for it, showing net_unable_opening_net meanwhile.
                        getPresenter().openNetwork();
                        showToast(R.string.net_unable_opening_net, 10);
                    }
                }
            });
        }
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    private void openNetSettingDialog(int dialogTitleId, int dialogMsgId, int positiveBtnId, int negativeBtnId, Context context, final DialogClickListener listener) {
        // No dialog is built for an activity that is finishing.
        if (isFinishing()) {
            return;
        }
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMsgId).setTitle(dialogTitleId);
        // With cancelable off, the back key cannot close the dialog; only its two buttons do.
        builder.setCancelable(false);
        // Both buttons dismiss first and then pass the listener 0 for positive and 1 for negative
        // instead of the platform's which values; only the positive path catches exceptions the
        // listener throws.
        builder.setPositiveButton(positiveBtnId, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(negativeBtnId, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(dialog, 1);
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    public void startRequestData() {

    }

    public void requestDataFail(String exception) {
        // The progress indicator is hidden on every failure; a null or empty message shows no
        // toast.
        hideProgress();
        if (!TextUtils.isEmpty(exception)) {
            showToast(exception);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Null here makes netUnable and the polling runnable do nothing unless a subclass
        // overrides this.
        return null;
    }

    public TextView getBtnRight() {
        return btnRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

}
