/*
 * Wraps the Umeng UMShareAPI and ShareAction calls for third-party login and sharing behind one
 * lazily created singleton. LoginInfo fetches platform info and turns the returned map into a
 * ThirdAuthB for a LoginListener, showing a ProgressDialog while it runs. The share entry points
 * map a platform to a numeric type code and pick a web, text, image or mini-program share from the
 * ShareDetailsP type. Each outcome goes either to a ShareListener or to the main controller's
 * reportShare. The dialog and web fields are shared state that each call overwrites, and
 * isLoginThrid stays true from a completed login until releaseManager.
 */
package com.umeng.loginshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.ui.ToastManager;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

import main.emojidemo.com.umengloginshare.R;

/**
 * 第三方管理工具类
 */
public class ThirdManager {

    /**
     * Created on the first getInstance call and reused afterwards, so every field below is shared
     * by all callers.
     */
    private static ThirdManager instance;
    /**
     * Replaced by each public entry point with a dialog bound to the caller's activity; only the
     * login flow shows and closes it through showDialog.
     */
    private ProgressDialog dialog = null;
    /**
     * Platform codes 1 to 5 sent as the type of each share report. shareFeedInfo's switch uses the
     * same literal numbers, so the two must change together.
     */
    private int WEIXIN_Friend = 1;
    private int WEIXIN_Circle = 2;
    private int SINA = 3;
    private int QQ = 4;
    private int QQ_Qzone = 5;
    /**
     * Outcome codes passed as the status of each share report: 1 success, 2 failure, 3 cancel
     * (Stutus_cancle).
     */
    private int Status_Success = 1;
    private int Status_fail = 2;
    private int Stutus_cancle = 3;
    /**
     * Set by initUmengWeb just before initShareAction hands it to ShareAction; the next web share
     * replaces it.
     */
    private UMWeb web = null;
    /**
     * Becomes true once any platform login reaches onComplete, and is cleared only by
     * releaseManager.
     */
    private boolean isLoginThrid = false;

    public static ThirdManager getInstance() {
        if (instance == null) {
            instance = new ThirdManager();
        }
        return instance;
    }

    /**
     * 第三方登录
     */
    public void LoginInfo(final Activity act, SHARE_MEDIA platform, final LoginListener loginListener) {
        // Each login creates a fresh dialog on this activity, so showDialog in the callbacks below
        // shows and closes that dialog.
        dialog = new ProgressDialog(act);
        UMShareAPI.get(act).getPlatformInfo(act, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.debug("LoginInfo", "onStart==");
                showDialog(true);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                Logger.debug("LoginInfo", "onComplete==");
                // Set before the map is parsed, so isLoginThrid is true even when the expected
                // keys are missing.
                isLoginThrid = true;
                ThirdAuthB thirdAuth = new ThirdAuthB();
                // Only QQ also gets an appid, read from the qq_app_id string resource. A platform
                // other than QQ, SINA or WEIXIN leaves third_name unset.
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    thirdAuth.setAppid(act.getResources().getString(R.string.qq_app_id));

                    thirdAuth.setThird_name("qq");
                } else if (platform.equals(SHARE_MEDIA.SINA)) {
                    thirdAuth.setThird_name("sinaweibo");
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    thirdAuth.setThird_name("weixin");
                }
                // The SDK map spells the token key differently per platform: WEIXIN uses
                // access_token, the others accessToken. For example, a QQ map {accessToken=abc,
                // openid=42} yields third_name qq, access_token abc and openid 42.
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    if (map.containsKey("access_token")) {
                        thirdAuth.setAccess_token(map.get("access_token"));
                    }
                } else {
                    if (map.containsKey("accessToken")) {
                        thirdAuth.setAccess_token(map.get("accessToken"));
                    }
                }
                // SINA supplies the user id under uid, and every other platform under openid. A
                // missing key leaves the field unset rather than failing.
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    if (map.containsKey("uid")) {
                        thirdAuth.setOpenid(map.get("uid"));
                    }
                } else {
                    if (map.containsKey("openid")) {
                        thirdAuth.setOpenid(map.get("openid"));
                    }
                }
                Logger.info("ThirdLog", "msg:" + (new Gson()).toJson(thirdAuth));
                // The dialog is closed before the listener runs. With a null listener the parsed
                // result is only logged.
                showDialog(false);
                if (loginListener != null) {
                    loginListener.successLogin(thirdAuth);
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                // Errors and cancels only close the dialog and never call loginListener, so the
                // caller gets no signal for these outcomes.
                Logger.debug("LoginInfo", "onError==" + action + "throwable=" + throwable.getMessage());
                showDialog(false);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showDialog(false);

            }
        });

    }

    /**
     * H5分享
     */
    public void H5_ShareInfo(Activity activity, SHARE_MEDIA platform, ShareDetailsP shareDetailsP) {

        // Passes a null listener, so the outcome is reported through the main controller's
        // reportShare instead of a ShareListener.
        shareInfo(activity, platform, shareDetailsP, null);
    }

    /**
     * 暴露给外边用的方法
     */
    public void shareFeedInfo(Activity activity, int type, ShareDetailsP shareDetailsP, ShareListener listener) {

        // Unlike shareInfo, this takes the numeric type code directly and maps it back to a
        // platform: 1 WEIXIN, 2 WEIXIN_CIRCLE, 3 SINA, 4 QQ, 5 QZONE. Any other code leaves media
        // null.
        dialog = new ProgressDialog(activity);
        SHARE_MEDIA media = null;
        switch (type) {
            case 1:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                media = SHARE_MEDIA.SINA;
                break;

            case 4:
                media = SHARE_MEDIA.QQ;
                break;
            case 5:
                media = SHARE_MEDIA.QZONE;
                break;
        }
        // An empty or null share type takes the web-page path, and the isEmpty check keeps the
        // equals calls below from running on null. Here text is also shared as a web page, and an
        // unlisted type such as xcx shares nothing.
        if (TextUtils.isEmpty(shareDetailsP.getType())) {
            initShareAction(activity, type, media, shareDetailsP, listener);
        } else if (shareDetailsP.getType().equals("web_page")) {
            initShareAction(activity, type, media, shareDetailsP, listener);
        } else if (shareDetailsP.getType().equals("text")) {
            initShareAction(activity, type, media, shareDetailsP, listener);
        } else if (shareDetailsP.getType().equals("image")) {
            // The image path takes no listener, so its outcome always goes to reportShare.
            initUmengImageShare(activity, type, media, shareDetailsP);
        }
    }

    /**
     * 第三方分享
     */
    public void shareInfo(Activity activity, SHARE_MEDIA platform, ShareDetailsP shareDetailsP, ShareListener listener) {
        dialog = new ProgressDialog(activity);
        // A platform outside the five listed leaves type at 0, and that 0 is still passed on as
        // the report type.
        int type = 0;
        if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            type=WEIXIN_Friend;
        } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            type = WEIXIN_Circle;
        } else if (platform.equals(SHARE_MEDIA.SINA)) {
            type = SINA;
        } else if (platform.equals(SHARE_MEDIA.QQ)) {
            type = QQ;
        } else if (platform.equals(SHARE_MEDIA.QZONE)) {
            type = QQ_Qzone;
        }
        // Same dispatch as shareFeedInfo, except that text goes to shareText and xcx to the
        // mini-program share. An unknown type shares nothing.
        if (TextUtils.isEmpty(shareDetailsP.getType())) {
            initShareAction(activity, type, platform, shareDetailsP, listener);
        } else if (shareDetailsP.getType().equals("web_page")) {
            initShareAction(activity, type, platform, shareDetailsP, listener);
        } else if (shareDetailsP.getType().equals("text")) {
            shareText(activity, type, platform, shareDetailsP, listener);
        } else if (shareDetailsP.getType().equals("image")) {
            initUmengImageShare(activity, type, platform, shareDetailsP);
        } else if (shareDetailsP.getType().equals("xcx")) {
            // The mini-program share gets the fixed type 11 and always posts to WEIXIN, whatever
            // platform was given; it only logs its outcome.
            initUminInfo(activity, 11, platform, shareDetailsP);

        }

    }

    /**
     * 分享图片
     */
    public void shareImg(final Activity activity, SHARE_MEDIA platform, Bitmap bitmap) {
        dialog = new ProgressDialog(activity);
        // Wraps an in-memory bitmap. This path reports nothing through reportShare and only shows
        // a toast for each outcome.
        UMImage image = new UMImage(activity, bitmap);
        new ShareAction(activity).withMedia(image).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Logger.info("ThirdLog", "onResult:");
                ToastManager.getInstance().showCenteredToastText(activity, "分享成功！");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.info("ThirdLog", "onError:");
                ToastManager.getInstance().showCenteredToastText(activity, "分享失败！");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.info("ThirdLog", "onCancel:");
                ToastManager.getInstance().showCenteredToastText(activity, "分享取消！");
            }
        }).share();


    }

    /**
     * 图片分享
     */
    private void initUmengImageShare(Activity activity, final int type, SHARE_MEDIA media, final ShareDetailsP shareDetailsP) {
        // Builds the image from the URL string in image_url, with no web page around it.
        UMImage image = new UMImage(activity, shareDetailsP.getImage_url());//网络图片
        new ShareAction(activity).withMedia(image).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {


                // Every outcome of an image share goes to reportShare with the same
                // share_history_id and type, differing only in status. The response is handled by
                // the callback field.
                AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                        type, Status_Success, null, callback);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {


                AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                        type, Status_fail, null, callback);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

                AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                        type, Stutus_cancle, null, callback);
            }
        }).share();

    }

    private void shareText(final Activity activity, final int type, SHARE_MEDIA media, final ShareDetailsP shareDetailsP, final ShareListener shareListener) {
        // Sends only the description as plain text; url, title and image are not used on this
        // path.
        new ShareAction(activity).setPlatform(media).withText(shareDetailsP.getDescription()).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Logger.info("ThirdLog", "onResult:");
                // When a listener is given, the caller takes over reporting and reportShare is not
                // called, so each outcome is reported once either way.
                if (shareListener == null) {
                    AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                            type, Status_Success, null, callback);
                } else {
                    shareListener.shareReport(shareDetailsP.getShare_history_id(),
                            type, Status_Success);

                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.info("ThirdLog", "onError:");
                if (shareListener == null) {
                    AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                            type, Status_fail, null, callback);
                } else {
                    shareListener.shareReport(shareDetailsP.getShare_history_id(),
                            type, Status_fail);

                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.info("ThirdLog", "onCancel:");
                if (shareListener == null) {
                    AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                            type, Stutus_cancle, null, callback);
                } else {
                    shareListener.shareReport(shareDetailsP.getShare_history_id(),
                            type, Stutus_cancle);

                }

            }
        }).share();

    }

    private void initShareAction(Activity activity, final int type, SHARE_MEDIA media, final ShareDetailsP shareDetailsP, final ShareListener shareListener) {
        // Must run first because it replaces the web field that withMedia reads on the next line;
        // reordering would send the previous share's page.
        initUmengWeb(activity, shareDetailsP);
        new ShareAction(activity).withMedia(web).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Logger.info("ThirdLog", "onResult:");
                // Same reporting rule as shareText: the listener when present, otherwise
                // reportShare with status 1, 2 or 3.
                if (shareListener == null) {
                    AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                            type, Status_Success, null, callback);
                } else {
                    shareListener.shareReport(shareDetailsP.getShare_history_id(),
                            type, Status_Success);

                }


            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.info("ThirdLog", "onError:");
                if (shareListener == null) {
                    AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                            type, Status_fail, null, callback);
                } else {
                    shareListener.shareReport(shareDetailsP.getShare_history_id(),
                            type, Status_fail);

                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.info("ThirdLog", "onCancel:");
                if (shareListener == null) {
                    AppControllers.getMainController().reportShare(shareDetailsP.getShare_history_id(),
                            type, Stutus_cancle, null, callback);
                } else {
                    shareListener.shareReport(shareDetailsP.getShare_history_id(),
                            type, Stutus_cancle);

                }

            }
        }).share();
    }

    /**
     * 小程序分享
     */
    private void initUminInfo(Activity activity, int type, SHARE_MEDIA media, ShareDetailsP shareDetailsP) {
        // The same url is passed to the UMMin constructor and set as the path, and xcx_id becomes
        // the user name.
        UMMin umMin = new UMMin(shareDetailsP.getUrl());
        umMin.setThumb(new UMImage(activity, shareDetailsP.getImage_url()));
        umMin.setTitle(shareDetailsP.getTitle());
        umMin.setDescription(shareDetailsP.getDescription());
        umMin.setPath(shareDetailsP.getUrl());
        umMin.setUserName(shareDetailsP.getXcx_id());
        new ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.debug("shareXCX", "onStart");

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Logger.debug("shareXCX", "onResult");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.debug("shareXCX", "onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.debug("shareXCX", "onCancel");
            }
        }).share();

    }

    /**
     * Replaces the shared web field with a new UMWeb for this share's url, even an empty one, so
     * nothing of an earlier share is kept. Title, thumb and description are set only when
     * non-empty.
     */
    private void initUmengWeb(Context context, ShareDetailsP shareDetailsP) {

        web = new UMWeb(shareDetailsP.getUrl());
        if (!TextUtils.isEmpty(shareDetailsP.getTitle())) {
            web.setTitle(shareDetailsP.getTitle());//标题
        }
        if (!TextUtils.isEmpty(shareDetailsP.getImage_url())) {
            UMImage image = new UMImage(context, shareDetailsP.getImage_url());//网络图片
            web.setThumb(image);  //缩略图
        }
        if (!TextUtils.isEmpty(shareDetailsP.getDescription())) {
            web.setDescription(shareDetailsP.getDescription());//描述
        }
        new UMMin(shareDetailsP.getUrl());

    }

    /**
     * Acts on whatever dialog the latest entry point created, so a call after another share or
     * login targets that newer dialog. A failure to show is caught and only logged, but closing is
     * not wrapped.
     */
    public void showDialog(boolean show) {
        if (show) {
            try {
                SocializeUtils.safeShowDialog(dialog);
            } catch (Exception e) {
                Logger.error("XX", "ThirdManager:" + e.getLocalizedMessage());
            }
        } else {
            SocializeUtils.safeCloseDialog(dialog);
        }
    }


    /**
     * 删除授权
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform) {
        // Clears the stored authorization for the platform. Every callback is empty, so the caller
        // learns nothing about the outcome.
        UMShareAPI.get(activity).deleteOauth(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    public void LoginResult(Context activity, int requestCode, int resultCode, Intent data) {
        // Hands the host activity's result to UMShareAPI.onActivityResult, so the SDK receives the
        // results of the platform apps it launched; the host's onActivityResult is the place to
        // call this.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断应用是否安装
     */
    public boolean installApp(Activity activity, SHARE_MEDIA media) {
        // Asks UMShareAPI whether the client app for the given platform is installed.
        return UMShareAPI.get(activity).isInstall(activity, media);
    }

    public void releaseManager(Activity activity) {
        // A null activity skips both the SDK release and the reset of isLoginThrid.
        if (activity != null) {
            UMShareAPI.get(activity).release();
            this.isLoginThrid = false;
        }
    }

    public boolean isLoginThrid() {
        return this.isLoginThrid;
    }

    /**
     * Shared by every reportShare call in this class. It toasts the server's error_reason text
     * only when the response is non-null and its error is 0; a null response or a non-zero error
     * shows nothing.
     */
    private DataCallback<GeneralResultP> callback = new DataCallback<GeneralResultP>() {

        @Override
        public void dataCallback(GeneralResultP p) {
            if (p != null && p.getError() == 0) {
                ToastManager.getInstance().showCenteredToastText(RuntimeData.getInstance().getContext(), p.getError_reason());
            }

        }
    };

}
