/*
 * Hosts an in-app web page in a WebWidget and links it to native shake, audio-volume, camera and
 * close handling. When a page finishes, onPageFinish reads its URL's open_mobile_event query
 * parameter into FRuntimeData. Only the value 1 makes shakes, volume reports and close attempts
 * call JavaScript functions in the page. Such a close calls appCloseWebView, then after 500 ms
 * checks whether the page took control. If it did not, the close goes through the data controller
 * or the screen finishes. A local broadcast with action action.finish.app.activity also finishes
 * the screen.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.listener.AudioVolumeListener;
import com.app.listener.ShakeListener;
import com.app.model.FRuntimeData;
import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;
import com.app.widget.webwidget.WebWidget;
import com.app.widget.webwidget.WebWidgetListener;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * app内使用的webview页面
 */
public class WebActivity extends BaseCameraActivity implements ShakeListener.OnShakeListener, AudioVolumeListener, WebWidgetListener {
    private WebWidget webWidget = null;
    private View netErrorView = null;
    private Button btnRefresh = null;
    private ImageView img_back_full_screen;//全屏播放时返回按钮
    private ShakeListener shakeListener;
    private FinishReceiveBrodcast receiveBrodcast;//接收关闭的广播
    /**
     * Message code that MyHander turns into a close request to the data controller.
     */
    private static final int WebActionCloseForJS = 0X01;
    /**
     * Holds the activity only through a weak reference, so queued messages do not keep it
     * reachable.
     */
    private MyHander hander = new MyHander(this);

    @Override
    public WebForm getForm() {
        return getParam();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        netErrorView = findViewById(R.id.network_error);
        btnRefresh = findViewById(R.id.btn_network_error);
        img_back_full_screen = findViewById(R.id.img_web_back);
        findViewById(R.id.title_details);
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(this);
        receiveBrodcast = new FinishReceiveBrodcast();
        IntentFilter filter = new IntentFilter("action.finish.app.activity");
        // Registered with the local broadcast manager, so only broadcasts sent inside this app's
        // process reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBrodcast, filter);
        // Set up front, since a result set after finish() no longer reaches the caller.
        setResult(RESULT_OK);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = findViewById(R.id.widget_web);
        webWidget.initWebView(this, "", true);
        return webWidget;
    }

    @Override
    protected void addViewAction() {
        btnRefresh.setOnClickListener(onClickListener);
        // Both the left image and its companion view get this listener, handled by the
        // view_top_left / iv_top_left branch.
        setLeftPic(R.drawable.icon_back_finish, onClickListener);
        img_back_full_screen.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_network_error) {
                refresh();
            } else if (v.getId() == R.id.view_top_left || v.getId() == R.id.iv_top_left) {
                backAction();
            } else if (v.getId() == R.id.view_top_right) {
                // Under the bridge, the page has 500 ms after appCloseWebView to set the
                // JS-control flag. Otherwise, with room id 0, the close goes to the data
                // controller; unlike backAction, a non-zero room id leaves the page open.
                if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                    webWidget.loadUrl("javascript:appCloseWebView()");
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FRuntimeData.getInstance().isJsControl()) {
                                return;
                            }
                            if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                                hander.sendEmptyMessage(WebActionCloseForJS);
                            }
                        }
                    }, 500);
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.img_web_back) {
                backAction();
            }
        }
    };

    /**
     * Undoes webError: hides the error view, shows the widget again and reloads the current page.
     */
    private void refresh() {
        netErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.reload();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void webError() {
        netErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }

    @Override
    public void title(String title) {
        setTitle(title);
    }

    @Override
    public boolean onWebViewStatus(int status) {
        // Returning true reports the status as handled here. Status 4 counts as handled only under
        // the bridge, using the same delayed close as backAction. Status 2 always counts as
        // handled, and other values return false.
        if (status == 4) {
            if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                webWidget.loadUrl("javascript:appCloseWebView()");
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FRuntimeData.getInstance().isJsControl()) {
                            return;
                        }
                        if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                            hander.sendEmptyMessage(WebActionCloseForJS);
                        } else {
                            finish();
                        }
                    }
                }, 500);
                return true;
            } else {
                return false;
            }
        } else if (status == 2) {
            return true;
        }
        return false;
    }

    @Override
    public void getPicture(DataCallback<String> callback) {
        takePicture(callback, null, CAMERA_STYLE_MENU);
    }

    /**
     * Sets the bridge flag from each finished page's URL: a numeric open_mobile_event is stored,
     * and a missing or non-numeric one stores -1. For example, ...?open_mobile_event=1 enables the
     * bridge and ...?open_mobile_event=x stores -1. A non-hierarchical URL such as mailto:x also
     * stores -1 and closes the screen.
     */
    @Override
    public void onPageFinish(WebView web) {
        if (web != null) {
            String url = web.getUrl();
            if (url != null) {
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                } catch (java.lang.UnsupportedOperationException e) {
                    uri = null;
                }
                if (uri != null && uri.isHierarchical()) {
                    String open_mobile_event = uri.getQueryParameter("open_mobile_event");
                    if (!TextUtils.isEmpty(open_mobile_event)) {
                        try {
                            FRuntimeData.getInstance().setOpen_mobile_event(Integer.parseInt(open_mobile_event));
                        } catch (Exception ex) {
                            FRuntimeData.getInstance().setOpen_mobile_event(-1);
                        }
                    } else {
                        FRuntimeData.getInstance().setOpen_mobile_event(-1);
                    }
                } else {
                    // 无法解析参数的地址直接关闭页面
                    FRuntimeData.getInstance().setOpen_mobile_event(-1);
                    finish();
                }
            } else {
                FRuntimeData.getInstance().setOpen_mobile_event(-1);
            }
        }
    }

    /**
     * 设置网页全屏播放：隐藏标题栏并显示返回按钮
     */
    @Override
    public void webFullScreen() {
        // Hides the title bar if present; the floating back button shown instead shares backAction
        // with the title's back image.
        View view=findViewById(R.id.title_details);
        if(view!=null){
            view.setVisibility(View.GONE);
        }
        img_back_full_screen.setVisibility(View.VISIBLE);
    }


    /**
     * 左上角返回按钮
     */
    private void backAction() {
        // The widget gets the back key first; only when it returns false does the close logic run.
        if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                webWidget.loadUrl("javascript:appCloseWebView()");
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FRuntimeData.getInstance().isJsControl()) {
                            return;
                        }
                        if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
                            hander.sendEmptyMessage(WebActionCloseForJS);
                        } else {
                            finish();
                        }
                    }
                }, 500);
            } else {
                finish();
            }
        }
    }

    private static class MyHander extends Handler {
        private WeakReference<WebActivity> mActivity = null;

        public MyHander(WebActivity activity) {
            mActivity = new WeakReference<WebActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            WebActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case WebActionCloseForJS:
                    // Passes the fixed close URL to the data controller's onPageFinished.
                    AppControllers.getDataController().onPageFinished("app://close/web/game/local");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data controller sees each result before the base class does.
        AppControllers.getDataController().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        AppControllers.getDataController().onDestroyView();
        // Shake detection, the JS-control flag and the receiver are released before the web view
        // is destroyed and super.onDestroy runs.
        if (shakeListener != null) {
            shakeListener.stop();
        }
        // Clears the JS-control flag so the next page starts without it.
        FRuntimeData.getInstance().setJsControl(false);
        if (receiveBrodcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBrodcast);
        }
        webWidget.destroyWebView();
        super.onDestroy();
    }

    /**
     * 收到关闭原生界面的广播
     */
    class FinishReceiveBrodcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, although the registered filter admits only this one.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("action.finish.app.activity")) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onShake() {
        // Shakes reach the page's shakePhoneCallback only under the bridge.
        if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
            if (webWidget != null) {
                webWidget.loadUrl("javascript:shakePhoneCallback()");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (shakeListener != null) {
            // Shake detection runs only while the screen is resumed; onPause and onDestroy stop
            // it.
            shakeListener.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shakeListener != null) {
            shakeListener.stop();
        }
    }

    @Override
    public void onAudioVolumeIndication(List<Integer> volume_infos) {
        // Under the bridge, sends non-empty volume lists to the page as a JSON array; for example,
        // [3, 40] becomes listenerById([3,40]).
        if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
            if (webWidget != null && volume_infos != null && volume_infos.size() > 0) {
                String json = new Gson().toJson(volume_infos);
                if (!TextUtils.isEmpty(json)) {
                    webWidget.loadUrl("javascript:listenerById(" + json + ")");
                }
            }
        }
    }
}
