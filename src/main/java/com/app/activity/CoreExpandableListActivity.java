/*
 * Base activity for expandable-list screens that drives a shared startup sequence and forwards its
 * lifecycle to pluggable parts. onCreate runs a fixed template: onBeforeCreate picks a presenter,
 * the content view is found by reflection from the class name, then onAfterCreate builds and
 * registers the main widget. Each later lifecycle and key event is passed to every registered
 * widget, the presenter and an optional fragment. Startup goes checkPermissions, appStart, device
 * activation when needed, getTemplate, and ends in the subclass hook startFinish, with retry or
 * exit dialogs on failure. These paths share a single progress dialog, a polling timer that waits
 * for the network, and the static isBack flag that reports foreground and background changes to a
 * service.
 */
package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.base2.ActivityProvider;
import com.app.base2.CoreFragment;
import com.app.controller.ControllerHub;
import com.app.controller.DataCallback;
import com.app.core.R;
import com.app.listener2.ActivityResultCallback;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.presenter.BasePresenter;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;
import com.app.util.AppUtils;
import com.app.util.FileStorage;
import com.app.util.Logger;
import com.app.util.ResourceUtils;
import com.app.widget.CoreWidget;
import com.app.widget.NetCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class CoreExpandableListActivity extends ExpandableListActivity implements ActivityProvider, NetCallback {
    /**
     * Set to the runtime class name in onCreate and used as the log tag.
     */
    protected String TAG = "";
    /**
     * Starts as the lowercased class name in onCreate and is rewritten to the layout name by
     * onCreateContent.
     */
    protected String XMLName = null;
    /**
     * Static, so it is shared by all instances; filled from the PackageManager in onCreateContent
     * and used to find the app's R$layout class.
     */
    public static String packageName;

    /** 是否返回后台,用于判断是否需要上报 */
    public static boolean isBack = true;
    /** Presenter */
    private BasePresenter presenter = null;
    /**
     * Optional fragment that receives new intents and key events after the widgets; set through
     * setFragment, which also registers this activity as its listener.
     */
    private CoreFragment fragment;
    /** 进度条 */
    private ProgressDialog proDialog = null;
    /** 当前窗体显示组件 */
    private CoreWidget iWidget = null;
    /** 窗体加载的所有组件 */
    private Set<CoreWidget> widgetSet = null;
    /** activity 返回接口部署 */
    private ActivityResultCallback activityResult = null;


    /**
     * Ties onRequestPermissionsResult to the request made in checkPermissions; results carrying
     * any other request code are ignored.
     */
    private final int PERMS_REQUEST_CODE = 200;
    /**
     * Optional listener told whether the permission request succeeded; on success it is notified
     * before appStart runs.
     */
    private onRequestPermissionsResult onRequestPermissionInterface = null;
    /** 获取权限回调 */
    public interface onRequestPermissionsResult {
        void storageAccepted();

        void storageRefuse();
    }

    @Override
    public Activity getActivity(){
        return this;
    }

    /** 是否从设置返回 */
    private boolean isCheckPermission = false;

    /**
     * 设置竖屏
     */
    protected void setRequestedOrientation(){
        // Called from onCreate after super.onCreate; subclasses override this no-argument method
        // to keep another orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before onAfterCreate assigns iWidget, so on a first
        // onCreate iWidget is still null here and the presenter comes from getPresenter(); a
        // widget's presenter wins only when a widget already exists.
        presenter = getPresenter();
        if (iWidget != null) {
            presenter = iWidget.getPresenter();
        }
    }

    protected BasePresenter getPresenter() {
        // The default gives no presenter, so onActivityResult and onDestroy skip presenter calls
        // unless a subclass overrides this or calls setPresenter.
        return null;
    }

    /** 创建子类实现 */
    protected CoreWidget onCreateWidget() {
        // Returning null leaves the widget set empty, since registerWidget ignores null.
        return null;
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        // The widget is registered before its own onCreate, so it already receives every later
        // lifecycle callback; addViewAction runs last, after the widget exists.
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) {
            iWidget.onCreate(getIntent());
        }
        addViewAction();
    }

    /** app启动流程 */
    public void appStart() {
        if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
            // With a dynamic tab from a zip, a missing dist/app.json resets the theme version to
            // "0"; if the file exists but the theme config is not parsed yet, the method shows a
            // progress dialog and runs again 500 ms later.
            if (!FileStorage.fileExists(ResourceUtils.getThemesDir() + "/dist/app.json")) {
                RuntimeData.getInstance().setThemeVersion("0");
            } else if (RuntimeData.getInstance().getThemeConfig() == null) {
                showProgress("正在解析数据");
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appStart();
                    }
                }, 500L);
                return;
            }
        }
        // isNetUsable is a RuntimeData field read as it stands, not re-checked here; each branch
        // ends the method.
        if (RuntimeData.getInstance().isNetUsable) {
            //有网情况
            if (RuntimeData.getInstance().isAct()) {
                // An already activated device skips activation and goes straight to the theme
                // update.
                getTemplate(true);
            } else {
                // Activation result: null means no reply and shows the generic retry dialog, an
                // error shows the server's reason, and success marks the device active, passes the
                // new sid to the function router and continues with getTemplate(false).
                ControllerHub.getCoreController().activateDevice(new DataCallback<GeneralResultP>() {

                    @Override
                    public void dataCallback(GeneralResultP generalResultP) {
                        if (generalResultP != null) {
                            if (!generalResultP.isErrorNone()) {
                                showMessagenetUnale(generalResultP.getError_reason());
                            } else {
                                RuntimeData.getInstance().setAct(true);
                                ControllerHub.getCoreController().getFunctionRouter().setSidWithCallback(generalResultP.getSid(), null);
                                getTemplate(false);
                            }
                        } else {
                            showMessagenetUnale("请检查网络后点击重试");
                        }
                    }
                });
            }
        } else {
            // Offline without a Weex adapter, netUnable offers to open the network settings and,
            // once the network is back, calls netCallback on this activity, which reruns appStart.
            if (ControllerHub.getCoreController().getFunctionRouter().getWeexAdapter() == null) {
                netUnable(this);
            } else {
                // With an adapter, startup can still finish offline unless a zip-based dynamic tab
                // has no dist/app.json, in which case only the retry or exit dialog is shown;
                // startFinish gets the stored activation flag.
                if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip() && !FileStorage.fileExists(ResourceUtils.getThemesDir() + "/dist/app.json")) {
                    showMessagenetUnale("请检查网络后点击重试");
                } else {
                    startFinish(RuntimeData.getInstance().isAct());
                }

            }
            return;
        }
    }

    /** 断网 */
    private void showMessagenetUnale(String msg) {
        // Button 0 is Retry and reruns the whole appStart; any other index exits through the
        // controller and then ends the process with System.exit(0).
        showMessageDialog("提示", msg, "重试", "退出", this, new DialogClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    appStart();
                } else {
                    ControllerHub.getCoreController().exitApp();
                    System.exit(0);
                }
            }
        });
    }

    /** 获取动态模板 */
    private void getTemplate(final boolean isAct) {
        // Without a Weex adapter the theme and protocol requests are skipped and startup finishes
        // at once with the given activation flag.
        if (ControllerHub.getCoreController().getFunctionRouter().getWeexAdapter() == null) {
            startFinish(isAct);
        } else {
            // The protocol URL request runs alongside the theme update and does not gate startup:
            // a null or failed reply just leaves the adapter's URLs unchanged.
            ControllerHub.getCoreController().getProtocolUrls(new DataCallback<ProtocolUrlListP>() {
                @Override
                public void dataCallback(ProtocolUrlListP data) {
                    super.dataCallback(data);
                    if (data != null && data.isErrorNone())
                        RuntimeData.getInstance().getWeexAdapter().setProtocolUrls(data.getProtocol_urls());
                }
            });
            // Only this result decides the next step: true calls startFinish, false shows a dialog
            // whose callback reruns getTemplate with the same flag whichever button is pressed.
            ControllerHub.getCoreController().getFunctionRouter().updateTheme(true, new DataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean aBoolean) {
                    super.dataCallback(aBoolean);
                    // aBoolean is unboxed, so a null result from updateTheme would throw a
                    // NullPointerException here.
                    if (aBoolean) {
                        startFinish(isAct);
                    } else {
                        showMessageDialog("提示", "网络不给力,请重试", "重试", "", CoreExpandableListActivity.this, new DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                getTemplate(isAct);
                            }
                        });
                    }
                }

            });
        }
    }

    /** 检查权限 */
    public void checkPermissions() {
        // LOLLIPOP_MR1 is API 22, so runtime checks apply from API 23; older versions grant
        // permissions at install and go straight to appStart.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Both storage write and phone state must be granted; if either is missing, both are
            // requested together.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                appStart();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMS_REQUEST_CODE);
            }
        } else {
            appStart();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMS_REQUEST_CODE) {
            // flag stays false for an empty grantResults array, so that case counts as a refusal
            // too.
            boolean flag = false;
            if (grantResults.length > 0) {
                flag = true;
                // One denied entry fails the whole request; the loop stops at the first one.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    if (onRequestPermissionInterface != null)
                        onRequestPermissionInterface.storageAccepted();
                    // The listener hears of success before startup begins.
                    appStart();
                } else {
                    Logger.error("6.0获取权限失败!");
                    if (onRequestPermissionInterface != null)
                        onRequestPermissionInterface.storageRefuse();

                }
            } else {
                if (onRequestPermissionInterface != null)
                    onRequestPermissionInterface.storageRefuse();
            }
            //如果没有获取权限，那么可以提示用户去设置界面--->应用权限管理--->获取权限
            if (!flag) {
                // The message names each permission still denied: with both denied it reads
                // 存储卡和电话, with one only that name, and with none found the prefix is dropped.
                String msg = "";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        msg = msg + "存储卡";
                    }
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                        if (!TextUtils.isEmpty(msg))
                            msg = msg + "和";
                        msg = msg + "电话";
                    }
                }
                showMessageDialog("申请权限失败", (!TextUtils.isEmpty(msg) ? "未获取您的" + msg + "权限," : "") + "应用无法开启。请前往应用权限设置打开权限。", "去打开", "", this, new DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Marks that the user went to the settings screen so onResume reruns
                        // checkPermissions when they return.
                        isCheckPermission = true;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens this app's own details page, identified by a package: URI.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
            }
        }
    }


    /** 设置获取权限回调 */
    public void setOnRequestPermissionInterface(onRequestPermissionsResult onRequestPermissionInterface) {
        this.onRequestPermissionInterface = onRequestPermissionInterface;
    }

    /** 完成app启动 */
    protected void startFinish(boolean isAct) {

    }

    /** 显示或隐藏启动进度条 */
    protected void showStartProcess(boolean isShow) {
        if (isShow) {
            // Shows the custom process_dialog_ios layout, cancellable by the user; hiding goes
            // through hideProgress.
            showProcess("正在加载...", R.layout.process_dialog_ios, true);
        } else {
            hideProgress();
        }
    }

    protected void error(String errorMsg) {
        // Default handling only closes the progress dialog.
        hideProgress();
    }

    /** 注册组件 */
    protected void registerWidget(CoreWidget iWidget) {
        // The set is created lazily and is set back to null in onDestroy, so a later registration
        // starts a new set; null widgets and ones already present are ignored.
        if (widgetSet == null) {
            widgetSet = new HashSet<CoreWidget>();
        }
        if (iWidget != null && !widgetSet.contains(iWidget)) {
            widgetSet.add(iWidget);
        }
    }


    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-attaches this activity to the core controller whenever saved state is restored.
        ControllerHub.getCoreController().attachActivity(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        TAG = this.getClass().getName();
        // Must come before any content is added, which is why it precedes onCreateContent; Android
        // throws if a window feature is requested after content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        XMLName = this.getClass().getName().toLowerCase();
        // Order: presenter choice, framework onCreate, orientation, content view, then widget
        // setup, so onCreateWidget can already find views when the layout loaded.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setRequestedOrientation();
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    /** 设置展示presenter */
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }


    public void goTo(Class<? extends Activity> activity) {
        goTo(activity, null);
    }

    public void goTo(Class<? extends Activity> activity, int flags) {
        goTo(activity, null, flags);
    }

    /** 跳转无返回 */
    public void goTo(Class<? extends Activity> activity, Form param) {
        goTo(activity, param, -1);
    }

    public void goTo(Class<? extends Activity> activity, Form param, int flags) {
        // Every other goTo overload ends here, passing null for no param and -1 for no flags.
        ControllerHub.getCoreController().openPageFrom(this, activity, param, false, flags);
    }

    /** 跳转带返回 */
    public void goToForResult(Class<? extends Activity> activity, Form param, int requestCode) {
        // The form goes into the extras under the key "param" only when it is not null.
        Intent intent = new Intent();
        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }
        intent.setClass(this, activity);
        this.startActivityForResult(intent, requestCode);
    }

    public void goToForResult(Class<? extends Activity> activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        this.startActivityForResult(intent, requestCode);
    }

    /** 跳转带返回 */
    public void goToForResult(Class<? extends Activity> activity, String param, int requestCode) {
        Intent intent = new Intent();
        // A null or empty string sends no extras, so the target sees no param at all.
        if (param != null && !param.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }
        intent.setClass(this, activity);
        this.startActivityForResult(intent, requestCode);
    }

    /** 页面传值无参 */
    public <T extends Object> T getParam() {
        // Reads the intent current at call time, which onNewIntent replaces, so a reused activity
        // sees the newest param.
        return ControllerHub.getCoreController().getParam(getIntent());
    }

    protected String getResString(int id) {
        return this.getString(id);
    }

    /** 创建布局内容 */
    protected void onCreateContent(Bundle savedInstanceState) {
        try {
            // Package name and layout class are found at run time, so subclasses need not pass a
            // layout id.
            packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            Class<?> cls = Class.forName(packageName + ".R$layout");
            // Derives the layout name from the class name: com.x.MainActivity is lowercased in
            // onCreate to com.x.mainactivity, cut after the last dot to mainactivity, has every
            // "activity" removed to main and becomes activity_main; ListActivityActivity would
            // become activity_list.
            XMLName = "activity_" + XMLName.substring(XMLName.lastIndexOf(".") + 1).replace("activity", "");
            Logger.debug("XX", "XMLName:" + XMLName);
            // A missing class or field lands in the catch, which only logs, so the activity keeps
            // running without a content view.
            setContentView(cls.getDeclaredField(XMLName).getInt(null));
        } catch (Exception e) {
            Logger.error(TAG, "onCreateContent error : " + e.toString());
        }
    }

    /** 添加事件 */
    protected void addViewAction() {

    }

    /** 显示进度条 */
    public void showProcess(String msg, int res, boolean isCanCancel) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Closes any current dialog first so proDialog holds at most one progress dialog.
        hideProgress();
        proDialog = new ProgressDialog(this, R.style.advancedDialog);
        proDialog.setMessage(msg);
        proDialog.setCancelable(isCanCancel);
        proDialog.show();
        // res of -1 keeps the plain ProgressDialog; any other value replaces its content with that
        // layout after show(), on a transparent window background, and copies msg into the
        // layout's message view if it has one.
        if (res != -1) {
            // 使用自定义布局
            if (proDialog != null) {
                proDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                proDialog.setContentView(res);
                if (!TextUtils.isEmpty(msg)) {
                    TextView text = proDialog.findViewById(R.id.message);
                    if (text != null) {
                        text.setText(msg);
                        text.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    protected void showProgress(int msg) {
        showProgress(getResString(msg));
    }

    protected void showProgress(int msg, boolean isCanCancel) {
        showProgress(getResString(msg), isCanCancel);
    }

    /** 加载进度条 */
    public void showProgress(String msg) {
        // The String overloads use the stock dialog with no custom layout.
        showProcess(msg, -1, false);
    }

    /** 加载进度条 */
    public void showProgress(String msg, boolean isCanCancel) {
        showProcess(msg, -1, isCanCancel);
    }


    /** 隐藏进度条 */
    public void hideProgress() {
        // Dismisses only a visible dialog and only while the activity is not finishing; the
        // reference is cleared in every case, so a later onKeyUp no longer sees a dialog.
        if (proDialog != null && proDialog.isShowing()) {
            try {
                if (!isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                // Errors from dismiss are swallowed; the stack trace is printed only when logging
                // is on.
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }
        proDialog = null;
    }

    /** 取消请求 */
    public void cancelProgress() {
        // onKeyUp calls this right after hiding an open progress dialog, passing cancelProgress on
        // to each registered widget.
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.cancelProgress();
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("ansen", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The registered callback sees the result before the presenter; both get the same
        // arguments.
        if (activityResult != null)
            activityResult.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * activity 位于前台通知
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //设置为新的intent
        setIntent(intent);
        // Widgets get the new intent first, then the fragment; both run after setIntent, so
        // getIntent already returns it.
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.onNewIntent(intent);
            }
        }
        if (fragment != null) {
            fragment.dispatchNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelToast();
        // The analytics page name is the class name from getActivityTAG, matching onPageStart in
        // onResume.
        MobclickAgent.onPageEnd(getActivityTAG());
        //友盟  页面关闭
        MobclickAgent.onPause(this);
        // Closes any progress dialog before the widgets pause, so none stays open while the
        // activity is hidden.
        hideProgress();
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.onPause();
            }
        }
    }

    /** 页面标识 */
    public String getActivityTAG() {
        return this.getClass().getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this activity as current in RuntimeData before the widgets resume.
        RuntimeData.getInstance().setCurrentActivity(this);
        MobclickAgent.onPageStart(getActivityTAG());
        //友盟 页面访问
        MobclickAgent.onResume(this);
        // isBack is static and shared by all subclasses: the first resume after the app was in the
        // background flips it to false and sends one foreground notice off the main thread; later
        // resumes send nothing until checkBack sets it again.
        new Thread() {
            @Override
            public void run() {
                if (isBack) {
                    isBack = false;
                    sendBackIntentToService(false);
                }
            }
        }.start();
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.onResume();
            }
        }
        // Only true after the user left for the settings screen from the permission dialog; the
        // flag is cleared before rechecking so the check runs once.
        if (isCheckPermission) {
            isCheckPermission = false;
            checkPermissions();
        }
    }

    @Override
    public void finish() {
        hideProgress();
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued network check and resets its count.
        cancelTimer();
        if (presenter != null) {
            presenter.onDestroy();
            // Cleared after its onDestroy, so onActivityResult skips the presenter from then on.
            presenter = null;
        }
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.onDestroy();
            }
            // The set is emptied and dropped after each widget's onDestroy, so later lifecycle
            // calls find no widgets.
            widgetSet.clear();
            widgetSet = null;
        }
    }


    protected void onStop() {
        super.onStop();
        // Each stop rechecks whether the whole app went to the background, so moving between this
        // app's own activities sends no notice.
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.onStop();
            }
        }
    }

    protected void onRestart() {
        super.onRestart();
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.onRestart();
            }
        }
    }

    protected void onStart() {
        super.onStart();
        if (widgetSet != null) {
            Iterator<CoreWidget> iterator = widgetSet.iterator();
            while (iterator.hasNext()) {
                CoreWidget iWidget = iterator.next();
                iWidget.onStart();
            }
        }
    }

    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // Every widget receives the event; the first that returns true marks it handled and the
        // return values of later widgets are ignored. HashSet order is unspecified, so which
        // widget counts as first can vary.
        boolean isKeyDown = false;
        if (widgetSet == null) return false;
        Iterator<CoreWidget> iterator = widgetSet.iterator();
        while (iterator.hasNext()) {
            CoreWidget iWidget = iterator.next();
            if (isKeyDown) {
                iWidget.onKeyDown(keyCode, event);
            } else {
                isKeyDown = iWidget.onKeyDown(keyCode, event);
            }
        }
        return isKeyDown;
    }

    protected boolean onKeyUpWidget(int keyCode ,KeyEvent event) {
        // Same rule as onKeyDownWidget, for key-up events.
        boolean isKeyUp = false;
        if (widgetSet == null) return false;
        Iterator<CoreWidget> iterator = widgetSet.iterator();
        while (iterator.hasNext()) {
            CoreWidget iWidget = iterator.next();
            if (isKeyUp) {
                iWidget.onKeyUp(keyCode, event);
            } else {
                isKeyUp = iWidget.onKeyUp(keyCode, event);
            }
        }
        return isKeyUp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handling order is widgets, then the fragment, then the framework default; each runs only
        // if everything before it returned false.
        boolean isKeyDown = onKeyDownWidget(keyCode ,event);
        if (!isKeyDown) {
            if (fragment != null) {
                isKeyDown = fragment.dispatchKeyDown(keyCode, event);
            }
        }
        if (!isKeyDown) {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isKey = false;
        // An open progress dialog consumes any key-up: it is closed, every widget gets
        // cancelProgress and the event goes no further.
        if (proDialog != null) {
            hideProgress();
            cancelProgress();
            isKey = true;
        }
        if (!isKey) {
            isKey = onKeyUpWidget(keyCode ,event);
        }

        if (!isKey) {
            if (fragment != null) {
                isKey = fragment.dispatchKeyUp(keyCode, event);
            }

        }
        if (!isKey) {
            isKey = super.onKeyUp(keyCode, event);
        }
        return isKey;
    }

    /** 检查isback */
    private void checkBack() {
        // Runs only while the app is marked foreground; if it is now in the background, isBack
        // becomes true and a background notice is sent, and the next onResume sends the foreground
        // notice.
        if (!isBack) {
            isBack = AppUtils.isAppInBackground(this);
            if (isBack) {
                sendBackIntentToService(true);
            }
        }
        if (Logger.enabled) {
            Logger.info("back", Boolean.toString(isBack));
        }
    }

    /**
     * 保存back或者前台
     * @param isBack
     */
    public void sendBackIntentToService(boolean isBack) {
        // Without an app config there is no service class, so nothing is sent.
        if (RuntimeData.getInstance().getAppConfig() == null) {
            return;
        }
        Intent intent = new Intent();
        // The service class comes from the app config; the extras carry the back flag and type 1.
        intent.setClass(this, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("back", isBack);
        intent.putExtra("type", 1);
        // startService is called only when AppUtils reports the app is not in the background at
        // this moment.
        if (!AppUtils.isAppInBackground(this)) {
            startService(intent);
        }
    }


    /** 显示toast */
    public void showToast(int msg) {
        showToast(getResString(msg));
    }

    /** 显示toast */
    public void showToast(String msg) {
        // Toasts go through ToastManager, so cancelToast in onPause can remove the current one.
        ToastManager.getInstance().showCenteredToastText(this, msg);
    }

    /** 取消 */
    protected void cancelToast() {
        ToastManager.getInstance().cancelToast();
    }

    /** 获取activity返回 */
    public ActivityResultCallback getActivityResult() {
        return activityResult;
    }

    /** 设置activity返回 */
    public void setActivityResult(ActivityResultCallback activityResult) {
        this.activityResult = activityResult;
    }

    public CoreFragment getFragment() {
        return fragment;
    }

    public void setFragment(CoreFragment fragment) {
        this.fragment = fragment;
        if (this.fragment != null) {
            // The fragment gets this activity as listener; passing null just clears the field.
            this.fragment.setListener(this);
        }
    }

    /** mvp view */
    public void requestDataFinish() {
        hideProgress();
    }

    /** 网络检查方法 */
    public void netUnable(final NetCallback callback) {
        // When the network is already up the callback runs at once and no dialog appears.
        if (ControllerHub.getCoreController().isNetAvailable()) {
            if (callback != null) {
                callback.netCallback();
            }
            return;
        }
        hideProgress();


        showMessageDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, this, new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Button 0 opens the network settings and starts polling with up to 10 checks, 3
                // seconds apart, before giving up.
                if (which == 0) {
                    AppUtils.openNetworkSettings();
                    showOpenNetToast(R.string.net_unable_opening_net, 10, callback);
                }
            }
        });
    }

    /** NetCallback netUnable回调 */
    @Override
    public void netCallback() {
        // Called once the network returns after netUnable(this) in appStart, so startup begins
        // again.
        appStart();
    }






    /** 定时器 */
    private Handler handler = null;
    private Runnable runnable = null;
    /**
     * Number of failed network checks in the current polling run; reset by cancelTimer.
     */
    private int timerCount = 0;

    /** 取消定时器 */
    private void cancelTimer() {
        // Removes the pending check, if any, and resets the count so a new run starts from zero.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    /** 初始化定时器数据 */
    private void initTimer() {
        cancelTimer();
        // The handler is built once per activity; Handler() binds to the calling thread's looper.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // 1: the network is back, so polling stops, a success toast shows and the
                        // callback carried in msg.obj is called.
                        case 1:
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            Object object = msg.obj;
                            if (object != null && object instanceof NetCallback) {
                                ((NetCallback) object).netCallback();
                            }
                            break;

                        // 2: all checks are used up, so polling stops and the wireless settings
                        // screen is offered instead.
                        case 2:
                            cancelTimer();
                            cancelToast();
                            showMessageDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, CoreExpandableListActivity.this, new DialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == 0) {
                                        openNetSetting();
                                    }
                                }
                            });
                            break;

                        // 3: still offline, so the long toast whose string id is in arg1 is shown.
                        case 3:
                            ToastManager.getInstance().showLongCenteredToast(CoreExpandableListActivity.this, msg.arg1);
                            break;
                    }
                }
            };
        }
    }

    /** 显示开启网络信息 */
    protected void showOpenNetToast(final int msgType, final int time, final NetCallback callback) {
        initTimer();
        // The runnable is created only on the first call, so the msgType, time and callback
        // captured then stay in use for later calls on this activity.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (ControllerHub.getCoreController().isNetAvailable()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = callback;
                        handler.sendMessage(msg);
                    } else {
                        // Trace with time 10: checks run at 0, 3, 6 s and so on; checks 1 to 9
                        // post a toast and reschedule, and check 10 at 27 s sends message 2
                        // without rescheduling.
                        timerCount ++;
                        Message msg = handler.obtainMessage();
                        if (timerCount >= time) {
                            msg.what = 2;
                        } else {
                            msg.what = 3;
                            msg.arg1 = msgType;
                            handler.postDelayed(this, 3000);
                        }
                        handler.sendMessage(msg);
                    }
                }
            };
        }
        // The first check runs as soon as the handler processes it.
        handler.postDelayed(runnable, 0);
    }

    protected void openNetSetting() {
        Intent intent = null;
        // GINGERBREAD_MR1 is API 10; newer versions use the public wireless settings action, older
        // ones name the settings component directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(componentName);

            intent.setAction("android.intent.action.VIEW");

        }

        startActivity(intent);
    }


    /** 所有弹出框使用此弹出框,请勿重新复写  */
    public void showMessageDialog(String title,String message,String positiveButtonText,String negativeButtonText,Context context,final DialogClickListener callback) {
        // Skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(message);
        alert.setTitle(title);
        // Back presses and outside taps do not close it; the callbacks used in this class dismiss
        // the dialog themselves.
        alert.setCancelable(false);

        // Buttons are added only when positiveButtonText is not empty, and that same check guards
        // the negative button; the callback gets 0 for positive and 1 for negative.
        if (!TextUtils.isEmpty(positiveButtonText)) {
            alert.setPositiveButton(positiveButtonText,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 通过反射将弹窗的 mShowing 置为 true
                    try{
                        // Sets the private mShowing field declared on the dialog's superclass to
                        // true before forwarding; if reflection fails the trace is printed and the
                        // callback still runs.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onClick(dialog, 0);
                }
            });
        }

        if (!TextUtils.isEmpty(positiveButtonText)) {
            alert.setNegativeButton(negativeButtonText,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onClick(dialog, 1);
                }
            });
        }

        // JELLY_BEAN_MR1 is API 17; older versions post the show through runOnUiThread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alert.create().show();
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    alert.create().show();
                }
            });
        }
    }

    private void showMessageDialog(int titleInt,int messageInt,int positiveButtonInt,int negativeButtonInt,Context context,final DialogClickListener callback) {
        // Title and message ids are always resolved with context; a button id of -1 or less
        // becomes an empty string.
        showMessageDialog(context.getString(titleInt), context.getString(messageInt),
                positiveButtonInt > -1 ? context.getString(positiveButtonInt) : "", negativeButtonInt > -1 ? context.getString(negativeButtonInt) : "", context, callback);
    }
}
