/*
 * Serves as the abstract base for the app's activities. onCreate runs onBeforeCreate, the
 * framework create, setRequestedOrientation, onCreateContent and onAfterCreate in that order.
 * Lifecycle, key and new-intent events are passed on to the registered CoreWidget set and the
 * attached CoreFragment. Startup goes from checkPermissions to appStart, which waits for theme
 * parsing, activates the device if needed, fetches protocol URLs and the theme through
 * getTemplate, and ends in the subclass hook startFinish. When the network is down, netUnable and
 * showOpenNetToast poll connectivity through a main-thread Handler and resume through a
 * NetCallback, while a static isBack flag reports foreground and background changes to a
 * configured service.
 */
package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.app.presenter.BasePresenter;
import com.app.listener2.ActivityResultCallback;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;
import com.app.util.AppUtils;
import com.app.util.FileStorage;
import com.app.util.Logger;
import com.app.util.ResourceUtils;
import com.app.widget.CoreWidget;
import com.app.widget.NetCallback;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses override the empty hooks (getPresenter, onCreateContent, onCreateWidget,
 * addViewAction, startFinish, restrtAppConfig) and get lifecycle forwarding for free; as a
 * NetCallback, the activity restarts appStart once connectivity returns.
 */
public abstract class CoreActivity extends AppCompatActivity implements ActivityProvider, NetCallback {

    /**
     * Filled with the full class name in onCreate; it stays empty until then.
     */
    protected String TAG = ""; //< logger tag
    /**
     * Set in onCreate to the lowercased full class name, before onBeforeCreate runs.
     */
    protected String XMLName = null;
    /**
     * Static, so every CoreActivity instance shares it; true means the app is treated as
     * backgrounded. It starts true, so the first onResume in the process sends the foreground
     * notice and clears it, and checkBack sets it again when the app goes to the background.
     */
    public static boolean isBack = true;
    public static String packageName;
    /**
     * Set through setFragment; it receives new intents, and key events that no widget consumed.
     */
    private CoreFragment fragment;
    /**
     * Chosen in onBeforeCreate and replaceable through setPresenter; it receives every activity
     * result and is destroyed and cleared in onDestroy.
     */
    private BasePresenter presenter = null; //< logic controller

    /**
     * Holds at most one dialog, because showProcess hides the previous one before creating
     * another; onKeyUp treats a non-null value as a dialog being up.
     */
    private ProgressDialog proDialog = null; //< the progress dialog

    /**
     * onBeforeCreate reads this before onAfterCreate assigns it, so on a first creation the
     * presenter comes only from getPresenter.
     */
    private CoreWidget iWidget = null;
    /**
     * Created lazily by registerWidget and discarded in onDestroy; every forwarding loop checks
     * for null. As a HashSet, the order in which widgets are visited is not defined.
     */
    private Set<CoreWidget> widgetSet = null; //< the set of the widget;
    /**
     * Optional hook that sees each onActivityResult before the presenter does.
     */
    private ActivityResultCallback activityResult = null;

    /**
     * checkPermissions and checkSpecifiedPermissions share this code, so a full grant from either
     * request leads to appStart in onRequestPermissionsResult.
     */
    private final int PERMS_REQUEST_CODE = 200;
    /**
     * Null means permission results are handled without notifying anyone.
     */
    private onRequestPermissionsResult onRequestPermissionInterface = null;


    private Handler handler = null; //< handler函数，用来取消正在打开设置时的定时器
    /**
     * The runnable is built once per activity and reused, so later showOpenNetToast calls keep the
     * string id, limit and callback captured by the first call.
     */
    private Runnable runnable = null; //< 这坨函数是用来创建跳转网络之后定时器所进行的操作的。不断刷新再继续执行
    /**
     * Counts failed connectivity checks since the last cancelTimer; it is compared with the limit
     * given to showOpenNetToast.
     */
    private int timerCount = 0;
    /**
     * Set when the user is sent to the app's settings page; onResume clears it and runs
     * checkPermissions once more on return.
     */
    private boolean isCheckPermission = false; //< 检查权限

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Attaches this instance to the core controller again after the framework restores saved
        // state.
        ControllerHub.getCoreController().attachActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        TAG = getClass().getName();
        // Window features must be requested before any content is set, which is why this precedes
        // super.onCreate and onCreateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //< 设置窗口风格

        XMLName = getClass().getName().toLowerCase();
        // Runs before super.onCreate, so whatever it does comes before framework setup and before
        // the content hooks.
        onBeforeCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Calls the overridable no-argument hook, which locks portrait by default.
        setRequestedOrientation();//< set the orientation of the screen.
        onCreateContent(savedInstanceState);

        onAfterCreate(savedInstanceState);
    }

    /**
     * @ingroup setOrientation
     * @brief set the requested orientation of the screen.
     */
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Picks the presenter from getPresenter, and lets an existing widget's presenter take
     * precedence over it.
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {

        presenter = getPresenter();
        if (iWidget != null) {
            presenter = iWidget.getPresenter();
        }

    }

    /**
     * @brief get the presenter in the activity.
     */
    protected BasePresenter getPresenter() {
        return null;
    }

    protected void onCreateContent(Bundle savedInstanceState) {

    }

    /**
     * Creates the widget, registers it (registerWidget ignores null but still creates the set),
     * hands it the launching intent, and only then calls addViewAction, so view wiring runs after
     * the widget exists.
     */
    protected void onAfterCreate(Bundle savedInstanceState) {

        iWidget = onCreateWidget();
        registerWidget(iWidget);

        if (null != iWidget) {
            iWidget.onCreate(getIntent());
        }

        addViewAction();
    }

    /**
     * @brief create the iWidgets in the activity
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    /**
     * @brief add action when view be clicked
     */
    protected void addViewAction() {

    }

    /**
     * @ingroup Process
     * @brief start all
     */
    public void appStart() {

        // restrtAppConfig must leave a non-null app config behind, because appStart calls itself
        // again right after it.
        if (RuntimeData.getInstance().getAppConfig() == null) {
            // The diagnostic toast appears only when Logger.enabled is set.
            if (Logger.enabled)
                showToast("进程重启导致内存数据无效");
            restrtAppConfig();
            appStart();
            return;
        }

        // The theme-file step applies only when the config enables both dynamic tabs and zip
        // usage.
        if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
            if (!FileStorage.fileExists(ResourceUtils.getThemesDir() + "/dist/app.json")) {
                // With no unpacked theme file, the theme version is reset to "0" and startup
                // carries on without waiting.
                RuntimeData.getInstance().setThemeVersion("0");
            } else {
                // When the theme file exists but is not parsed yet, the progress dialog is shown
                // and appStart runs again 500 ms later, until getThemeConfig returns non-null.
                if (RuntimeData.getInstance().getThemeConfig() == null) {
                    showProgress(R.string.the_data_is_being_parsed);
                    // Posting to the decor view runs the retry on the main thread; each retry
                    // calls showProgress again, which hides the previous dialog first, so the
                    // polling does not stack dialogs.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appStart();
                        }
                    }, 500L);
                    return;
                }
            }
        }

        if (RuntimeData.getInstance().isNetUsable) {
            // An already activated device skips activation and calls getTemplate(true); otherwise
            // activateDevice runs first and calls getTemplate(false) on success, so startFinish
            // can tell the two paths apart.
            if (RuntimeData.getInstance().isAct()) {
                getTemplate(true);
            } else {
                ControllerHub.getCoreController().activateDevice(new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP data) {
                        if (null != data) {
                            // On success, the device is marked activated and the session id and
                            // stable Android version are stored on the function router before the
                            // template step.
                            if (data.isErrorNone()) {
                                RuntimeData.getInstance().setAct(true);
                                ControllerHub.getCoreController().getFunctionRouter().setSidWithCallback(data.getSid(), null);
                                ControllerHub.getCoreController().getFunctionRouter().setAndroidStableVersion(data.getAndroid_stable_version());
                                getTemplate(false);
                            } else {
                                // The server's error reason goes into the retry/exit dialog; a
                                // null response gets the generic network message instead.
                                showMessagenetUnale(data.getError_reason());
                            }
                        } else {
                            showMessagenetUnale(getString(R.string.check_the_network_and_retry));
                        }
                    }
                });
            }
        } else {

            // Offline without a weex adapter, netUnable(this) waits for the network and resumes
            // through netCallback, which calls appStart.
            if (ControllerHub.getCoreController().getFunctionRouter().getWeexAdapter() == null) {
                netUnable(this);
            } else {
                // Offline with an adapter, startup proceeds only if the unpacked theme file is
                // present whenever dynamic tabs and zip are enabled.
                if (RuntimeData.getInstance().getAppConfig().isDynamicTab() && RuntimeData.getInstance().getAppConfig().isUseZip()) {
                    if (!FileStorage.fileExists(ResourceUtils.getThemesDir() + "/dist/app.json")) {
                        showMessagenetUnale(getString(R.string.check_the_network_and_retry));
                        return;
                    }
                }
                startFinish(RuntimeData.getInstance().isAct());
            }


        }
    }

    /**
     * Button 0 retries the whole appStart sequence; button 1 tells the core controller to exit and
     * then ends the process with System.exit(0).
     */
    private void showMessagenetUnale(String error_reason) {
        showMessageDialog(getString(R.string.txt_prompt), error_reason, getString(R.string.txt_retry), getString(R.string.sign_out), this, new DialogClickListener() {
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

    /**
     * Without a weex adapter this goes straight to startFinish. Otherwise two requests run
     * independently: protocol URLs are stored on the adapter only on success and do not gate
     * startup, while the updateTheme result alone decides between startFinish and a retry dialog.
     */
    private void getTemplate(final boolean isAct) {
        if (ControllerHub.getCoreController().getFunctionRouter().getWeexAdapter() == null) {
            startFinish(isAct);
        } else {
            //获取地址
            ControllerHub.getCoreController().getProtocolUrls(new DataCallback<ProtocolUrlListP>() {
                @Override
                public void dataCallback(ProtocolUrlListP data) {
                    super.dataCallback(data);
                    if (data != null && data.isErrorNone()) {
                        RuntimeData.getInstance().getWeexAdapter().setProtocolUrls(data.getProtocol_urls());
                    }
                }
            });

            ControllerHub.getCoreController().getFunctionRouter().updateTheme(true, new DataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean data) {
                    super.dataCallback(data);
                    if (data) {
                        startFinish(isAct);
                    } else {
                        // The empty second label leaves the dialog with only a retry button.
                        // Retrying calls getTemplate again, which also requests the protocol URLs
                        // again.
                        showMessageDialog(getString(R.string.txt_prompt), getString(R.string.network_suck_please_try_again), getString(R.string.txt_retry), "", CoreActivity.this, new DialogClickListener() {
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

    /**
     * Subclass hook that ends startup; isAct carries the activation state at the time startup
     * completes.
     */
    protected void startFinish(boolean isAct) {

    }

    /**
     * Subclass hook that must rebuild the app config in RuntimeData; appStart depends on it to
     * continue.
     */
    public void restrtAppConfig() {

    }


    /**
     * @ingroup Permission
     * @brief check permissions
     */
    public void checkPermissions() {


        // The condition holds from API 23, when runtime permissions apply. On earlier versions,
        // permissions are granted at install, so appStart runs directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                appStart();
            } else {
                // The result arrives in onRequestPermissionsResult under PERMS_REQUEST_CODE, where
                // a full grant calls appStart.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE}, PERMS_REQUEST_CODE);
            }
        } else {
            appStart();
        }


    }

    /**
     * 检查所有需要的权限
     */
    public void checkSpecifiedPermissions() {

        // Requests five permissions under the same code, so a full grant also triggers appStart.
        // Below API 23 nothing is requested and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                    CoreActivity.this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.GET_ACCOUNTS}, PERMS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // flag ends true only when grantResults is non-empty and none of its entries is denied; an
        // empty array, as with an interrupted request, counts as a refusal.
        boolean flag = false;

        switch (requestCode) {
            case PERMS_REQUEST_CODE:
                if (grantResults.length > 0) {
                    flag = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        flag = true;
                        if (onRequestPermissionInterface != null) {
                            // The listener is told before appStart runs, so it sees the grant
                            // before startup continues.
                            onRequestPermissionInterface.storageAccepted();
                        }
                        appStart();
                    } else {
                        Logger.error("6.0获取权限失败!");
                        if (onRequestPermissionInterface != null) {
                            onRequestPermissionInterface.storageRefuse();
                        }
                    }
                } else {
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageRefuse();
                    }
                }
                // The message checks the two startup permissions directly rather than
                // grantResults. For example, storage denied and phone granted gives
                // no_accesso_your_authority + memory_card + permission +
                // please_go_to_the_application; if both are denied, the middle becomes memory_card
                // + txt_and + txt_telephone.
                if (!flag) {
                    String message = "";
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                            message += getResString(R.string.memory_card);
                        if (checkSelfPermission(
                                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                            if (!TextUtils.isEmpty(message))
                                message += getResString(R.string.txt_and);
                            message += getResString(R.string.txt_telephone);
                        }
                    }

                    if (!TextUtils.isEmpty(message))
                        message = getResString(R.string.no_accesso_your_authority) + message + getResString(R.string.permission);
                    message += getResString(R.string.please_go_to_the_application);


                    // A single-button dialog, since the second label is empty. It opens this
                    // package's details page in system settings and sets isCheckPermission so that
                    // onResume re-checks on return.
                    showMessageDialog(getString(R.string.failure_to_apply_for_permission), message, getString(R.string.go_open), "", this, new DialogClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            isCheckPermission = true;

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));

                            startActivity(intent);
                        }
                    });
                }
                break;
            // Any other request code only notifies the listener; it neither calls appStart nor
            // shows a dialog.
            default:
                if (grantResults.length > 0) {
                    flag = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        if (onRequestPermissionInterface != null) {
                            onRequestPermissionInterface.storageAccepted();
                        }
                    } else {
                        Logger.error("6.0获取权限失败!");
                        if (onRequestPermissionInterface != null) {
                            onRequestPermissionInterface.storageRefuse();
                        }
                    }
                } else {
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageRefuse();
                    }
                }
                break;
        }
    }

    /**
     * @brief onRequestPermissionsCallback
     */
    public interface onRequestPermissionsResult {

        /**
         * @brief storageAccepted callback
         */
        void storageAccepted();

        /**
         * @brief storageRefuse callback
         */
        void storageRefuse();

    }

    /**
     * @param onRequestPermissionInterface the callback interface.
     * @ingroup Permission
     * @brief to get the permission result callback.
     */
    public void setOnRequestPermissionInterface(onRequestPermissionsResult onRequestPermissionInterface) {
        // Replaces any earlier listener; passing null turns the notifications off.
        this.onRequestPermissionInterface = onRequestPermissionInterface;
    }

    /**
     * true shows a cancelable loading dialog with the process_dialog_ios layout; false hides it.
     */
    protected void showStartProcess(boolean flag) {

        if (flag) {
            showProcess(getString(R.string.txt_loading), R.layout.process_dialog_ios, true);
        } else {
            hideProgress();
        }
    }

    /**
     * Only hides the progress dialog; the error text is not used here.
     */
    protected void error(String error) {
        hideProgress();
    }

    /**
     * The set is created even for a null widget, so it exists after onAfterCreate; adding a widget
     * that is already registered changes nothing.
     */
    protected void registerWidget(CoreWidget widget) {

        if (null == widgetSet) {
            widgetSet = new HashSet<CoreWidget>();
        }

        if (null == widget) {
            return;
        }

        if (!widgetSet.contains(widget)) {
            widgetSet.add(widget);
        }
    }

    /**
     * @param basePresenter 需要设置的presenter
     */
    public void setPresenter(BasePresenter basePresenter) {
        // The replaced presenter is not destroyed here; only the current one gets onDestroy.
        this.presenter = basePresenter;
    }

    /**
     * The Form overload receives a null Form, and a request code of -1 means no result is
     * expected.
     */
    public void goTo(Class<? extends Activity> clazz) {
        goTo(clazz, null);
    }

    public void goTo(Class<? extends Activity> clazz, int requestCode) {
        goTo(clazz, null, requestCode);
    }

    public void goTo(Class<? extends Activity> clazz, Form formObj) {
        goTo(clazz, formObj, -1);
    }

    public void goTo(Class<? extends Activity> clazz, Form formObj, int requestCode) {
        // Navigation goes through the core controller's openPageFrom with the flag false, rather
        // than starting the activity here.
        ControllerHub.getCoreController().openPageFrom(this, clazz, formObj, false, requestCode);
    }

    /**
     * Starts the activity directly with the form as a Serializable under the "param" key;
     * callBackId is the request code that comes back in onActivityResult.
     */
    public void goToForResult(Class<? extends Activity> clazz, Form formObj, int callBackId) {
        Intent intent = new Intent();

        if (null != formObj) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", formObj);
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        startActivityForResult(intent, callBackId);
    }

    public void goToForResult(Class<? extends Activity> clazz, int callBackId) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivityForResult(intent, callBackId);
    }

    /**
     * The string goes under the same "param" key, and only when it is non-null and non-empty.
     */
    public void goToForResult(Class<? extends Activity> clazz, String callBackId, int callBackIdINT) {
        Intent intent = new Intent();
        if (null != callBackId && !callBackId.equals("")) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("param", callBackId);
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        startActivityForResult(intent, callBackIdINT);
    }

    /**
     * The controller reads the parameter from the current intent; T is inferred from the caller's
     * assignment without a check.
     */
    public <T> T getParam() {
        return ControllerHub.getCoreController().getParam(getIntent());
    }

    /**
     * @param resId the id of the string
     */
    protected String getResString(int resId) {
        return getString(resId);
    }

    /**
     * Does nothing while finishing. The old dialog is hidden before a new one is shown, and off
     * sets cancelability. With style -1 the stock ProgressDialog look is kept. Any other value
     * replaces the window background with a default ColorDrawable and the content with that
     * layout, then copies a non-empty message into its R.id.message view if the layout has one.
     */
    public void showProcess(String message, int style, boolean off) {
        if (!isFinishing()) {
            hideProgress();
            {
                proDialog = new ProgressDialog(this, R.style.customProgreesDialog);
                proDialog.setMessage(message);
                proDialog.setCancelable(off);
                proDialog.show();

                if (style != -1 && null != proDialog) {
                    proDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                    proDialog.setContentView(style);

                    if (!TextUtils.isEmpty(message)) {

                        TextView textView = proDialog.findViewById(R.id.message);
                        if (textView != null) {
                            textView.setText(message);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * @param res the id of the string to be show
     */
    protected void showProgress(int res) {
        showProgress(getResString(res));
    }

    protected void showProgress(int res, boolean cancelable) {
        showProgress(getResString(res), cancelable);
    }

    /**
     * @param text 展示的文字
     * @ingroup Progress
     * @brief show the progress dialog in the activity.
     */
    public void showProgress(String text) {
        // Non-cancelable, using the custom progress layout; the two-argument overload keeps the
        // stock look and lets the caller choose cancelability.
        showProcess(text, R.layout.layout_custom_progress_dialog, false);
    }

    public void showProgress(String text, boolean cancelable) {
        showProcess(text, -1, cancelable);
    }

    /**
     * @ingroup Progress
     * @brief hide the progress dialog
     */
    public void hideProgress() {
        // Dismisses only a showing dialog while the activity is not finishing, and prints
        // dismissal exceptions only when Logger.enabled is set. The reference is cleared in every
        // case, so later calls treat the activity as having no dialog.
        if (null != proDialog && proDialog.isShowing()) {
            try {
                if (!isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }
        proDialog = null;
    }

    /**
     * @ingroup Progress
     * @brief cancel and clear the progress
     */
    public void cancelProgress() {

        // Only forwards to the widgets; this activity's own dialog is left to hideProgress.
        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.cancelProgress();
            }
        }
    }

    /**
     * 上个Activity finish后回执的提醒
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("ansen", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        //Activity返回
        if (activityResult != null) {
            // Every result reaches the registered callback first and then the presenter; neither
            // can stop the other from seeing it.
            activityResult.onActivityResult(requestCode, resultCode, data);
        }

        //处理Presenter回调
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first, so getIntent and getParam return the new intent in the widgets,
        // the fragment and later code.
        setIntent(intent);


        //处理Widget新的Intent
        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.onNewIntent(intent);
            }
        }

        if (null != fragment) {
            fragment.dispatchNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any toast and progress dialog before the widgets pause.
        cancelToast();
        hideProgress();

        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as current in RuntimeData on every resume.
        RuntimeData.getInstance().setCurrentActivity(this);
        // A background thread checks the shared isBack flag and clears it, then sends the
        // foreground notice (back=false); only the first resume after a background transition
        // sends it.
        new Thread() {
            @Override
            public void run() {
                if (isBack) {
                    isBack = false;
                    sendBackIntentToService(false);
                }
            }
        }.start();

        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.onResume();
            }
        }

        //权限检测跳转后返回的处理
        if (isCheckPermission) {
            isCheckPermission = false;
            // Repeats the permission check after the user returns from the settings page opened by
            // the denial dialog.
            checkPermissions();
        }
    }

    @Override
    public void finish() {
        // The dialog is hidden before finishing, while isFinishing is still false, so hideProgress
        // can dismiss it.
        hideProgress();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending connectivity check, so the polling stops once the activity is gone.
        cancelTimer();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        // checkBack may send the background notice when the last visible activity is destroyed.
        checkBack();
        hideProgress();
        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.onDestroy();
            }
            // After the set is discarded, any later forwarding loop finds null and skips.
            widgetSet.clear();
            widgetSet = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop checks whether the whole app has moved to the background.
        checkBack();
        hideProgress();

        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.onStop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.onRestart();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (null != widgetSet) {
            for (CoreWidget widget : widgetSet) {
                widget.onStart();
            }
        }
    }

    /**
     * Every widget receives the event, even after one has consumed it; the result is true if any
     * widget returned true. For example, if A returns false, B true and C false, all three are
     * called and the result is true.
     */
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {

        boolean flag = false;
        if (null == widgetSet)
            return flag;

        for (CoreWidget widget : widgetSet) {
            if (flag) {
                widget.onKeyDown(keyCode, event);
            } else {
                flag = widget.onKeyDown(keyCode, event);
            }
        }

        return flag;
    }

    protected boolean onKeyUpWidget(int keyCode, KeyEvent event) {

        boolean flag = false;
        if (null == widgetSet)
            return flag;

        for (CoreWidget widget : widgetSet) {
            if (flag) {
                widget.onKeyUp(keyCode, event);
            } else {
                flag = widget.onKeyUp(keyCode, event);
            }
        }

        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Widgets get the key first, then the fragment, then the framework, which sees it only if
        // nobody consumed it.
        boolean flag = onKeyDownWidget(keyCode, event);
        if (!flag && null != fragment) {
            flag = fragment.dispatchKeyDown(keyCode, event);
        }

        if (!flag) {
            return (super.onKeyDown(keyCode, event));
        } else {
            return flag;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // A progress dialog consumes the key-up on its own: it is hidden, the widgets are told to
        // cancel progress, and neither the widgets nor the fragment nor the framework sees the
        // key. Releasing back during loading therefore closes the dialog without leaving the
        // activity.
        boolean flag = false;
        if (null != proDialog) {
            hideProgress();
            cancelProgress();
            flag = true;
        }

        if (!flag) {
            flag = onKeyUpWidget(keyCode, event);
        }

        if (!flag) {
            if (null != fragment) {
                flag = fragment.dispatchKeyUp(keyCode, event);
            }
        }

        if (!flag) {
            return (super.onKeyUp(keyCode, event));
        } else {
            return flag;
        }
    }

    /**
     * Acts only while the app is marked foreground. When AppUtils reports background, the flag
     * flips and the background notice is sent once; further calls do nothing until onResume clears
     * the flag.
     */
    private void checkBack() {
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
     * The parameter shadows the static field. The service is started only when the app config and
     * its service class are present, with extras "back" and "type" set to 1; otherwise nothing is
     * sent.
     */
    public void sendBackIntentToService(boolean isBack) {

        Intent intent = new Intent();
        if (RuntimeData.getInstance().getAppConfig() != null && RuntimeData.getInstance().getAppConfig().service != null) {
            intent.setClass(this, RuntimeData.getInstance().getAppConfig().service);
            intent.putExtra("back", isBack);
            intent.putExtra("type", 1);
            startService(intent);
        } else {
            return;
        }
    }

    public void showToast(int res) {
        showToast(getResString(res));
    }

    /**
     * 显示吐司
     *
     * @param message 内容
     */
    public void showToast(String message) {
        // The toast is shown centred through the shared ToastManager.
        ToastManager.getInstance().showCenteredToastText(this, message);
    }

    /***
     * 取消Toast
     */
    protected void cancelToast() {
        ToastManager.getInstance().cancelToast();
    }

    public ActivityResultCallback getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(ActivityResultCallback activityResult) {
        this.activityResult = activityResult;
    }

    /**
     * Only hides the progress dialog.
     */
    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * @brief 取得activity的tag
     */
    public String getActivityTAG() {
        // Gives the same value that onCreate stores in TAG.
        return getClass().getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public CoreFragment getFragment() {
        return fragment;
    }

    /**
     * Registers this activity as the fragment's listener; passing null stops forwarding to a
     * fragment.
     */
    public void setFragment(CoreFragment fragment) {
        this.fragment = fragment;
        if (this.fragment != null)
            this.fragment.setListener(this);
    }

    /***
     *     网络状态判断，然后弹窗告诉用户打开了设置等网络操作的可提示框
     * @param netCallback 网络连接成功后的回调函数
     */
    public void netUnable(final NetCallback netCallback) {
        // With the network available, the callback runs at once. Otherwise a dialog offers network
        // settings; choosing it starts polling for up to 10 checks, while cancel only dismisses
        // and leaves startup stopped.
        if (ControllerHub.getCoreController().isNetAvailable()) {
            if (null != netCallback) {
                netCallback.netCallback();
            }
            return;
        }

        hideProgress();
        showMessageDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel, this, new DialogClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                if (which == 0) {
                    AppUtils.openNetworkSettings();
                    showOpenNetToast(R.string.net_unable_opening_net, 10, netCallback);
                }
            }
        });
    }

    @Override
    public void netCallback() {
        // Reruns the whole startup sequence from appStart.
        appStart();
    }

    /**
     * The handler and runnable are kept for reuse; only the pending post is removed and the count
     * is reset.
     */
    private void cancelTimer() {
        if (null != handler && null != runnable) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first call must come
     * from the main thread. Message 1 means connected, 2 means the check limit was reached, and 3
     * shows the waiting toast with arg1 as the string id.
     */
    private void initTimer() {
        cancelTimer();
        if (handler == null) {
            //在主线程中创建一个handler，用来刷新UI界面，避免出现子线程更新UI线程的问题
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 1: //(打开网络网络已经连通)，可以取消定时器，显示Toast，初始化数据
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            // The callback runs only when the message carries a NetCallback; a
                            // null obj is skipped.
                            if (null != msg.obj && msg.obj instanceof NetCallback) {
                                ((NetCallback) msg.obj).netCallback();
                            }
                            break;
                        case 2: //提示用户打开了网络设置，但是多次检测后网络还没有连通，这个时候需要提示用户进一步操作
                            cancelTimer();
                            cancelToast();
                            showMessageDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel, CoreActivity.this,
                                    new DialogClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            if (which == 0) {
                                                // Opens the wireless settings screen, where the user
                                                // can act before retrying manually.
                                                openNetSetting();
                                            }
                                        }
                                    });
                            break;
                        case 3:
                            // Shown after each failed check that is still under the limit.
                            ToastManager.getInstance().showLongCenteredToast(CoreActivity.this, msg.arg1);
                            break;
                    }
                }
            };
        }
    }

    /**
     * 倒计时提示用户打开网络，每3秒检测一次
     *
     * @param string_id    提示字符串id
     * @param time         最多检测次数
     * @param connectCallback 回调函数
     */
    protected void showOpenNetToast(final int string_id, final int time, final NetCallback connectCallback) {
        // The first check runs at once. Each failed check raises timerCount and schedules another
        // 3000 ms later until the count reaches the limit. With time 10, checks run at about 0, 3,
        // …, 27 s, and the tenth failure sends message 2 without rescheduling; a success sends
        // message 1 and stops.
        initTimer();
        // The null check means later calls reuse the first runnable and its captured arguments.
        if (null == runnable) {
            runnable = new Runnable() {
                public void run() {
                    if (ControllerHub.getCoreController().isNetAvailable()) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = connectCallback;
                        handler.sendMessage(msg);
                    } else {
                        timerCount++;
                        Message msg = handler.obtainMessage();
                        if (timerCount >= time) {
                            msg.what = 2;
                        } else {
                            msg.what = 3;
                            msg.arg1 = string_id;
                            // The next check is scheduled before the message is sent, so handling
                            // messages 1 or 2 via cancelTimer removes it.
                            handler.postDelayed(this, 3000);
                        }
                        handler.sendMessage(msg);
                    }
                }
            };
        }
        handler.postDelayed(runnable, 0);
    }

    /**
     * @brief open the wireless settings
     */
    protected void openNetSetting() {

        Intent intent = null;
        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    /***
     * 显示对话框
     *
     * @param title    标题
     * @param message  内容
     * @param button1  第一个按钮文字
     * @param button2  第二个按钮文字
     * @param context  用于创建对话框的Context
     * @param listener 点击按钮的回调函数，确定按钮传0，取消按钮传1
     */
    public void showMessageDialog(String title, String message, String button1, String button2,
                                  final Context context, final DialogClickListener listener) {

        // Nothing is shown while finishing. The dialog is not cancelable, so only its buttons
        // close it, and an empty label leaves that button out. The listener gets 0 for the
        // positive button and 1 for the negative.
        if (isFinishing()) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        if (!TextUtils.isEmpty(button1)) {
            builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Sets the private mShowing field on the dialog's superclass to true
                        // before the listener runs; a reflection failure is only printed, and the
                        // listener still receives its index.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 通过反射改变mShowing的值，true表示dialog将要关闭
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onClick(dialog, 0);
                }
            });
        }

        if (!TextUtils.isEmpty(button2)) {
            builder.setNegativeButton(button2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 通过反射改变mShowing的值，true表示dialog将要关闭
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onClick(dialog, 1);
                }
            });
        }

        // From API 17 the dialog is shown directly; on older versions, creation and showing are
        // posted through runOnUiThread. In both cases the button texts are set to black after
        // show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            });
        }
    }

    /***
     * 显示对话框
     *
     * @param title         标题id
     * @param messageId     内容id
     * @param button1ID     第一个按钮文字Id，小于0时不显示
     * @param button2ID     第二个按钮文字Id，小于0时不显示
     * @param context       用于取字符串和创建对话框的Context
     * @param listener      点击按钮的回调函数
     */
    private void showMessageDialog(int title, int messageId, int button1ID, int button2ID, Context context, DialogClickListener listener) {
        // An id above -1 is resolved through the given context; -1 or lower becomes an empty
        // label, which leaves that button out.
        showMessageDialog(context.getString(title), context.getString(messageId), button1ID > -1 ? context.getString(button1ID) : "",
                button2ID > -1 ? context.getString(button2ID) : "", context, listener);
    }
}
