package com.app.controller.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.activity.WebActivity;
import com.app.alipay.AliPayService;
import com.app.base2.CoreFragment;
import com.app.baseproduct.R;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.js.JsCallback;
import com.app.model.BaseConst;
import com.app.model.FRuntimeData;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.ShareB;
import com.app.model.WeexCallbackDataB;
import com.app.model.form.Form;
import com.app.model.form.NotificationForm;
import com.app.model.form.PayForm;
import com.app.model.form.WeexEventForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.PushP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.JsB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.push.PushManager2;
import com.app.ui.ToastManager;
import com.app.util.AppUtils;
import com.app.util.FileStorage;
import com.app.util.Logger;
import com.app.model.LocationManager;
import com.app.utils.BaseUtils;
import com.app.wxpay.WxPayService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseWebController extends UrlRouter {


    private JsCallback callback = null;


    @Override
    public void openUrl(String url, boolean needBaseUrl) {
        // Only a logged-in user, or a request for one of the two agreement pages, gets a web page;
        // any other request calls setSidQuiet with an empty sid and user id instead. The agreement
        // check is a substring match, so the path may appear anywhere in the URL.
        if(AppControllers.getMainController().isLogin() || url.contains("/m/product_channels/reg_agreement") || url.contains("/m/product_channels/privacy_agreement")){
            openWebPage(WebActivity.class, url, needBaseUrl);
        }else{
            setSidQuiet("","");
        }
    }

    @Override
    public void onShare(ShareB shareBean) {
        Logger.debug("XX","分享");
    }

    @Override
    public boolean isPaymentResult(String url) {
        Logger.debug("XX","webView是否直接返回:"+url);
        return super.isPaymentResult(url);
    }

    @Override
    public void postData(String ids, String codes, String status, DataCallback<GeneralResultP> callback) {
        // These server calls hand their arguments unchanged to the main controller, which makes
        // the request and reports back through the given callback.
        AppControllers.getMainController().postData(ids,  codes,  status,callback);
    }

    @Override
    public void fetchProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        AppControllers.getMainController().fetchProtocolUrls(callback);
    }

    @Override
    public void fetchPayments(String channel_key, DataCallback<PaymentsP> callback) {
        AppControllers.getMainController().fetchPayments(channel_key, callback);
    }

    @Override
    public boolean payWithAlipaySdk(PayForm form) {
        // The boolean is whatever the payment service returns when asked to start the payment.
        return AliPayService.getInstance().pay(form);
    }

    @Override
    public boolean payWithWeixin(PayForm form) {
        return WxPayService.getInstance().pay(form);
    }

    @Override
    public void bindSid(String sid) {
        AppControllers.getMainController().bindSid(sid, null);
    }

    @Override
    public void thirdPartyLogin(ThirdLogin thirdBean, final String callbackName, final JsCallback jsCallback) {
        // The login result arrives later in the DataCallback; the anonymous class keeps
        // callbackName and jsCallback, which is why both parameters are final.
        AppControllers.getMainController().thirdPartyLogin(thirdBean, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP userP) {
                handleLogin(userP);
            }

            private void handleLogin(UserP userP) {
                // Success means the error code equals the response's SUCCESS constant; a null
                // response counts as a failure and shows the toast.
                if (userP != null && userP.getError() == userP.SUCCESS) {

                    Logger.info("ansen", "第三方登录成功 callback:"+jsCallback);
                    // Without a jsCallback the page is told nothing. Otherwise it receives an
                    // object holding only the new sid under the key sid.
                    if (jsCallback != null) {
                        WeexCallbackDataB dataB = new WeexCallbackDataB();
                        try {
                            dataB.put("sid", userP.getSid());
                            Logger.info("ansen", "设置sid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.info("ansen", "回掉。。。。");
                        jsCallback.onResult(callbackName, dataB);
                    }
                } else {
                    // The toast takes the current activity as its context, so an activity must be
                    // in front when the response arrives.
                    Context context = RuntimeData.getInstance().getCurrentActivity();
                    ToastManager.getInstance()
                            .showCustomToast(context, context.getResources()
                                    .getString(R.string.error_request_fail), R.layout.toast_msg, R.id.txt_toast_message);
                }
            }
        });
    }

    @Override
    public void setSidQuiet(String sid, String user_id) {
        super.setSidQuiet(sid,user_id);
    }

    @Override
    public void updateSid(String sid) {
        // A null callback is passed, so nothing reports back to the caller when the sid change
        // completes.
        setSidWithCallback(sid, null);
    }

    public void showPushNotification(PushP push) {
        Context context = AppControllers.getCoreController().getContext();
        NotificationForm form = new NotificationForm();
        // The push's created_at value becomes the form id, while the push's own id is kept
        // separately as pushId.
        form.setId(push.getCreated_at());
        form.setClient_url(push.getClient_url());
        form.setPushId(push.getId());
        form.setPushCode(push.getPush_code());

        Intent notificationIntent = new Intent(context.getPackageName() + ".action.notification");
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", form);
        notificationIntent.putExtras(bundle);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in packages that
        // are in the stopped state.
        notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        notificationIntent.setAction(context.getPackageName() + ".action.notification");
        // This is a system-wide broadcast whose action is built from the package name, unlike the
        // in-process broadcast in broadcastRouterMessage.
        context.sendBroadcast(notificationIntent);

    }

    /**
     * 没有SID，或SID以数字加d开头时返回false
     *
     * @return SID是否可用
     */
    public boolean isSidValid() {
        String sid = RuntimeDataBase.getInstance().getSid();
        if (TextUtils.isEmpty(sid)) {
            return false;
        } else {
            // The pattern needs the sid to begin with one or more digits followed by a literal d.
            // For example 123dabc matches and is rejected, while abc123 and d12 do not match and
            // count as valid.
            Pattern pattern = Pattern.compile("(^\\d+d).*");
            Matcher matcher = pattern.matcher(sid);
            if (matcher.matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps the form in a Bundle under the key param, the same key showPushNotification uses; a
     * null form leaves the intent untouched.
     */
    private void putFormExtra(Form form, Intent intent) {
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
    }


    /**
     * Page scripts can call this; it only logs the string it receives.
     */
    @JavascriptInterface
    public void getClientUrl(String s){

        Logger.debug("XX","JavascriptInterface:"+s);
    }

    @Override
    public void initApp() {
        // The api version is stamped only when a config exists, but push registration runs either
        // way.
        if (RuntimeData.getInstance().getAppConfig() != null) {
            RuntimeData.getInstance().getAppConfig().api_version = BaseConst.API_VERSION;
        }

        PushManager2.getInstance().register();
    }

    @Override
    public void bindCidToServer() {
        Logger.debug("ljx", "bindCidToServer");
        // Sends the push client id together with its source, both as currently stored in
        // RuntimeData.
        AppControllers.getMainController().bindCid(RuntimeData.getInstance().getCid(), RuntimeData.getInstance().getCidFrom());
    }


    @Override
    public boolean handleUrl(String url) {

        if (url != null && url.equals("weixin://")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts a fixed external launcher component in a new task; if that app is not
            // installed, the ActivityNotFoundException becomes a short toast.
            intent.setComponent(cmp);

            try {
                RuntimeData.getInstance().getContext().startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(RuntimeData.getInstance().getContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.startsWith("taobao://uland.taobao.com")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
            return true;
        }

        return super.handleUrl(url);
    }

    public void openUrlWithCallback(String url, String callback, JsCallback jsCallback) {
        handleAppUrl(url);
    }

    @JavascriptInterface
    public void vibrate() {
        // The system vibrator is fetched once through the application context and kept in the
        // field for later calls.
        if (vibrator == null) {
            vibrator = (Vibrator)RuntimeData.getInstance().getContext().getApplicationContext().
                    getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] pattern = {500, 200, 500, 200};   // 停止 开启 停止 开启
        // Under the platform's vibrate(long[], int) contract the first value is a delay before
        // switching on. Repeat index -1 plays the 500+200+500+200 = 1400 ms pattern once.
        vibrator.vibrate(pattern, -1);
    }

    @Override
    public void logUser(String user_id) {
        Logger.info("ansen", "context:"+getController().getContext()+" userId:"+user_id);
    }

    @Override
    public void setLoginStatus(boolean status) {
        RuntimeData.getInstance().setLoginStatus(status);
    }

    @Override
    public void callbackEmpty(String callbackName, JsCallback jsCallback) {
        // Answers the named callback with an empty JSON object, {}, so the page's callback still
        // runs; jsCallback must not be null.
        JSONObject jsonObject = new JSONObject();
        Logger.error("cody", jsonObject.toString() + "");
        jsCallback.onResult(callbackName, jsonObject);
    }

    @Override
    public void checkUpdate(boolean isShow, DataCallback<UpdateP> callback) {

        // getAppConfig must be non-null here, because channel and xCode are read from it without
        // the check that initApp makes.
        Context context = RuntimeData.getInstance().getContext();
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new NameValuePair("versionCode", AppUtils.getVersionCode(context) + ""));
        pair.add(new NameValuePair("versionName", BaseUtils.getVersionName()));
        pair.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
        pair.add(new NameValuePair("platform", "android"));
        pair.add(new NameValuePair("platform_version", Build.VERSION.RELEASE));
        pair.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
        // A 1080 by 1920 screen, for example, is sent as resolution=1080x1920; isWifi is always
        // sent as the string true.
        pair.add(new NameValuePair("resolution", AppUtils.getScreenWidth(context) + "x" + AppUtils.getScreenHeight(context)));
        pair.add(new NameValuePair("ua", Build.MODEL));
        pair.add(new NameValuePair("isWifi", "true"));
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        // The UpdateP response goes straight to the caller's callback through a GET request
        // carrying these pairs as parameters.
        HTTPCaller.Instance().get(UpdateP.class, url, pair, callback);
    }

    @Override
    public void activateDevice(DataCallback<GeneralResultP> callback) {
        AppControllers.getMainController().activateDevice(callback);
    }

    public void broadcastRouterMessage(RouterForm form) {
        // Uses the local broadcast manager, so only receivers inside this process that are
        // registered for action.weex.global.event hear the messageRouter event.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getController().getContext());
        final Intent intent = new Intent();
        intent.setAction("action.weex.global.event");
        WeexEventForm weexEventForm = new WeexEventForm();
        HashMap<String, Object> params = new HashMap<>();
        weexEventForm.name = "messageRouter";
        params.put("uid", form.getUid());
        params.put("type", form.getType());
        // url and number are optional keys. An empty url is left out, and a count of zero or less
        // is neither sent nor stored, so msgNumber keeps its last positive value.
        if (!TextUtils.isEmpty(form.getUrl())) {
            params.put("url", form.getUrl());
        }
        if (form.getMsgNumber() > 0) {
            msgNumber = form.getMsgNumber();
            params.put("number", form.getMsgNumber());
        }
        weexEventForm.params = params;
        // The WeexEventForm carries the event name and params together under the extra key param.
        intent.putExtra("param", weexEventForm);

        manager.sendBroadcast(intent);
    }

    /**
     * Holds the last positive message count seen by broadcastRouterMessage; it starts at 0.
     */
    private int msgNumber = 0;

    private String syncLock = "";
    private boolean registered = false;




    public void registerComponent() {

        synchronized (syncLock) {
            if(registered){
                return;
            }
            registered = false;
        }
        try {

            registered = true;

        } catch (Exception e) {
            Logger.error("XX", "registerComponent:" + e.toString());
        }
    }


    private String getSid() {
        return RuntimeData.getInstance().getSid();
    }

    /**
     * Both fields start empty and are filled on first use, by requestLocation and by vibrate.
     */
    private LocationManager locationManager = null;
    private Vibrator vibrator;


    /**
     * 按app://前缀分发到对应的处理方法
     *
     * @param url
     * @return
     */
    @Override
    public boolean handleAppUrl(String url) {
        // id and user_id are read from the query for every URL and stay 0 when they are absent or
        // not a valid int; for example id=abc leaves id at 0.
        Uri uri = Uri.parse(url);

        int id = 0;
        int user_id = 0;
        if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
            try {
                id = Integer.parseInt(uri.getQueryParameter("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
            try {
                user_id = Integer.parseInt(uri.getQueryParameter("user_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // user_id, and id stored as room_id, go into one form, and only the rooms/detail branch
        // passes that form on.
        UserForm form = new UserForm();
        form.user_id = user_id;
        form.room_id = id;
        //js意图
        if (url.startsWith("app://home")) {
            onHome();
        } else if (url.startsWith("app://users/new")) {
            onNewUser();
        } else if (url.startsWith("app://users/logout")) {
            onLogout();
        } else if (url.startsWith("app://back")) {
            // Back finishes whichever activity RuntimeData reports as current, and does nothing
            // when there is none.
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (url.startsWith("app://users/update_info")) {
            onUpdateInfo();
        } else if (url.startsWith("app://rooms/detail?id")) {
            enterChatRoom(form);
        } else if (url.startsWith("app://users/other_detail?user_id") || url.startsWith("app://users/detail") || url.startsWith("app://messages/show?user_id")) {

        } else if (url.startsWith("app://share?")) {
            
            ShareDetailsP shareB = new ShareDetailsP();
            String title = uri.getQueryParameter("title");
            String description = uri.getQueryParameter("description");
            String image_url = uri.getQueryParameter("image_url");
            String shareUrl = uri.getQueryParameter("share_url");
            String platform = uri.getQueryParameter("platform");
            String share_history_id = uri.getQueryParameter("share_history_id");
            String type = uri.getQueryParameter("type");
            String xcx_id = uri.getQueryParameter("xcx_id");

            // Each share field is set only when its parameter is non-empty; otherwise
            // ShareDetailsP keeps its own value.
            if (!TextUtils.isEmpty(title))
                shareB.setTitle(title);

            if (!TextUtils.isEmpty(description))
                shareB.setDescription(description);

            if (!TextUtils.isEmpty(image_url))
                shareB.setImage_url(image_url);

            if (!TextUtils.isEmpty(shareUrl))
                shareB.setUrl(shareUrl);

            if (!TextUtils.isEmpty(platform))
                shareB.setShare_platform(platform);

            // A non-numeric share_history_id such as abc is logged and skipped, and the share
            // still goes ahead.
            if (!TextUtils.isEmpty(share_history_id)) {
                try {
                    shareB.setShare_history_id(Integer.parseInt(share_history_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(type)) {
                shareB.setType(type);
            }
            if (!TextUtils.isEmpty(xcx_id)) {
                shareB.setXcx_id(xcx_id);
            }
            // The filled share details are handed to the subclass through the onShareDetails hook.
            onShareDetails(shareB);
        } else if (url.startsWith("app://feeds/detail")) {
            String feed_id = "";
            if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                feed_id = uri.getQueryParameter("id");
            }
        } else if (url.startsWith("app://system_messages")) {
            onSystemMessages();
        } else if (url.startsWith("app://group_chats/detail")) {
            String grouid = "";
            if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                grouid = uri.getQueryParameter("id");
            }
        } else if (url.startsWith("app://group_chats/entrance?")) {

        } else if (url.startsWith("app://feed_topics")) {
            String feed_topic_id = "";
            String feed_topic_name = "";
            if (!TextUtils.isEmpty(uri.getQueryParameter("feed_topic_id")) && !TextUtils.isEmpty(uri.getQueryParameter("feed_topic_name"))) {
                feed_topic_id = uri.getQueryParameter("feed_topic_id");
                feed_topic_name = uri.getQueryParameter("feed_topic_name");

            }
        } else if (url.startsWith("app://video_auth")) {
            onVideoAuth();
        } else if (url.startsWith("app://voice_auth") || url.startsWith("app://talent_auth_histories/setting")) {

        } else {
            resolveScheme(url);
        }
        return true;
    }

    public void startActivityWithForm(Class<? extends Activity> cls, Form form, int flags) {
        getController().startActivity(cls, form, false, flags);
    }

    @Override
    public void requestLocation(DataCallback<double[]> callback) {
        // Created once with the application context so it does not hold an activity; later calls
        // reuse it and just start another request.
        if (locationManager == null) {
            locationManager = new LocationManager(RuntimeData.getInstance().getContext().getApplicationContext());
        }
        locationManager.start(callback);
    }




    public void enterChatRoom(UserForm mUserForm) {
        // The fixed action text identifies the broadcast, and the user form travels with it
        // through the core controller's sendBroadcast.
        Intent intent = new Intent("enterchatroom from chatroom");
        AppControllers.getCoreController().sendBroadcast(intent, mUserForm);
    }

    public String getPicturesDir() {
        // The path is FileStorage's storage directory with Pictures appended by plain
        // concatenation, and it is created on every call, so repeated calls are expected to be
        // harmless.
        String picturesDir = FileStorage.getStorageDirectory(0L) + "Pictures";
        FileStorage.makeDirs(picturesDir);
        return picturesDir;
    }

    @JavascriptInterface
    public void saveImage(String json) {
        Logger.debug("XX","JS调用saveImage:"+json);
        JsB imageB = null;
        // The page sends a JSON object that is mapped onto JsB; a null parse result makes the call
        // do nothing.
        imageB = JSON.parseObject(json, JsB.class);
        if (imageB != null) {
            // File names use the current time in milliseconds, as img_ plus the timestamp plus
            // .jpg, so two saves in the same millisecond would share a path.
            final String filePath = getPicturesDir() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            // A file_type of base64 decodes the data inline, and any other value treats data as a
            // URL to download; getFile_type must be non-null.
            if (imageB.getFile_type().equals("base64")) {
                // The first 22 characters are dropped before decoding, so data shorter than that
                // is ignored, and data of exactly 22 characters leaves an empty string to decode.
                if (imageB.getData() == null || imageB.getData().length() < 22) {
                    return;
                }
                BaseUtils.saveBase64Image(imageB.getData().substring(22), filePath);
                // The media scanner broadcast lets gallery apps see the new file without waiting
                // for a later scan.
                RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            } else {
                AppControllers.getMainController().downloadFile(imageB.getData(), filePath, null, new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long total, long current, float progress, float speed) {

                    }

                    @Override
                    public void onUIProgressFinish() {
                        // For downloads the scan waits until onUIProgressFinish, because a scan
                        // before the file is written would find nothing.
                        RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                    }
                });
            }
            // The path is logged at once, which for downloads is before the file exists.
            Logger.debug("XX","JS调用saveImage:图片路径:"+filePath);
        }
    }

    @JavascriptInterface
    public void saveMusic(String url){
        Logger.debug("XX","JS调用saveMusic:"+url);
        if (!TextUtils.isEmpty(url)) {
            // Music goes to the app directory rather than Pictures, and no media scan is sent; the
            // path is only logged when the download ends.
            final String filePath = FileStorage.getAppDirectory() + File.separator + "music_" + System.currentTimeMillis() + ".mp3";
           AppControllers.getMainController().downloadFile(url,filePath, null, new ProgressUIListener() {
               @Override
               public void onUIProgressChanged(long l, long l1, float v, float v1) {

               }

               @Override
               public void onUIProgressFinish() {
                   Logger.debug("XX","JS调用saveMusic下完了:"+filePath);
               }
           });
        }
    }



    @JavascriptInterface
    public void saveImageBase64(String url) {
        Logger.debug("XX","JS调用saveImageBase64:"+url);
        // Uses the same 22-character skip as saveImage, with the length check on the argument
        // itself; no media scan follows.
        if (url != null && url.length() >= 22) {
            final String filePath = getPicturesDir() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            BaseUtils.saveBase64Image(url.substring(22), filePath);
        }
    }

    @JavascriptInterface
    public void closeWebView() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Only a WebActivity is finished, so a call that arrives while another screen is in front
        // does nothing.
        if (activity != null && activity instanceof WebActivity) {
            activity.finish();
        }
        int currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();

    }

    @JavascriptInterface
    public void mikeSwitchController(String jsonStr) {
        // Expects an object such as {"state":1} and passes the int to onMikeState; malformed text
        // or a missing or non-int state is only logged.
        org.json.JSONObject jsonObject = null;
        try {
            jsonObject = new org.json.JSONObject(jsonStr);
            int state = jsonObject.getInt("state");
            onMikeState(state);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hornSwitchController(String jsonStr) {
        // Has the same shape as mikeSwitchController, but passes the state to onHornState.
        org.json.JSONObject jsonObject = null;
        try {
            jsonObject = new org.json.JSONObject(jsonStr);
            int state = jsonObject.getInt("state");
            onHornState(state);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void joinLiveChannel(String jsonStr) {
        org.json.JSONObject jsonObject = null;
        try {
            jsonObject = new org.json.JSONObject(jsonStr);
            String channel_key = jsonObject.getString("channel_key");
            String channel_name = jsonObject.getString("channel_name");

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void leaveChannel() {
        // Writes to standard output without a newline and does nothing else.
        System.out.print("leaveChannel:");
    }

    @JavascriptInterface
    public void appCloseWebViewCall(String jsonStr) {
        org.json.JSONObject jsonObject = null;
        try {
            // A null or empty argument closes the web view. Otherwise the JS-control flag is set
            // before parsing, so it stays set even when the JSON is malformed.
            if (!TextUtils.isEmpty(jsonStr)) {
                FRuntimeData.getInstance().setJsControl(true);
                jsonObject = new org.json.JSONObject(jsonStr);
                int state = jsonObject.getInt("state");
            } else {
                closeWebView();
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        if (!TextUtils.isEmpty(url) && url.equals("app://close/web/game/local")) {
            leaveChannel();
            closeWebView();
        }

    }

    /**
     * Sends the command with a new DataCallback, so this class does not act on the result.
     */
    public void sendCommand(int command) {
        AppControllers.getMainController().sendCommand(command,
                new DataCallback<GeneralResultP>());


    }

    /**
     * Every subclass must supply the abstract hooks. handleAppUrl relies on onHome, onNewUser,
     * onLogout, onUpdateInfo, onSystemMessages, onShareDetails and resolveScheme, while the empty
     * defaults such as onMikeState may be overridden when needed.
     */
    public abstract void setupUi();

    /**
     * Receives the state parsed by mikeSwitchController, just as onHornState receives the one from
     * hornSwitchController.
     */
    public void onMikeState(int muteState) {
    }

    public void onHornState(int state) {
    }

    public void onVideoAuth() {
    }

    public void onFeedDetail() {
    }

    public abstract void onWebEvent(String action, String callback, int state, String params);

    public void onLiveEnd() {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onShareResult(Activity activity, int platform, ShareDetailsP shareDetailsP) {

    }

    public void onUserFormReady(CoreActivity activity, UserForm userForm) {

    }

    public void onViewFormReady(CoreFragment viewForm, UserForm userForm) {
    }

    public void onUserForm(UserForm userForm) {
    }

    public abstract void onRouterForm(RouterForm routerForm);

    @Override
    public void onForm(Form form) {
    }

    public abstract void onShareDetails(ShareDetailsP shareB);

    public abstract boolean onPush(PushP pushP);

    @Override
    public void loadThemes(DataCallback<ClientThemesP> dataCallback) {
    }

    public void onUserFormChanged(UserForm mForm) {

    }

    @Override
    public boolean payWithBalance(PayForm form) {
        // Balance payment reports false at this level unless a subclass overrides it.
        return false;
    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public void onAppBackground() {

    }

    public abstract void resolveScheme(String url);

    @Override
    public String getPageTitle() {
        return "YOUR_KEY";
    }

    public void onSignKeySet(String data) {
    }

    public abstract void onRefresh();

    public void onBackPressed() {

    }


    public abstract void onSystemMessages();

    public abstract void onNewUser();

    public abstract void onLogout();

    public abstract void onReload();

    public abstract void onHome();

    public abstract void onUpdateInfo();

    public abstract void onLoadFinished();

    public abstract Class<? extends Activity> getActivityClass();

    public abstract void onDestroyView();


}
