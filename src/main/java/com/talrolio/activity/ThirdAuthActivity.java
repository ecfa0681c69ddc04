/*
 * Runs the entry screen for one-tap login through PhoneNumberAuthHelper, with a fallback to a
 * bind-mobile screen when that route is unavailable or fails. Creation finds the views, then sets
 * up the helper (environment check, result listener, pre-fetch and auth page look), then attaches
 * click handlers that read the stored environment result. A login click either opens
 * LoginbindMobileActivity for a result or, at most once per 2.5 seconds, asks the helper for a
 * token. A success code passes that token to AuthPresenter, which has this activity as its view.
 * Token callbacks check for a destroyed activity and move to the UI thread before touching views.
 */
package com.talrolio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.presenter.BasePresenter;
import com.app.listener.OnSingleClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.receiver.AppManager;
import com.app.util.Logger;
import com.app.util.PrefsHelper;
import com.app.utils.BaseUtils;
import com.talrolio.iview.AuthView;
import com.talrolio.presenter.AuthPresenter;
import com.talrolio.main.MainActivity;
import com.talrolio.main.R;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.loginshare.ThirdManager;

import java.util.Stack;

/**
 * 一键登录引导页
 */
public class ThirdAuthActivity extends YWBaseActivity implements View.OnClickListener, AuthView {
    /**
     * onActivityResult finishes this screen when this request comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_LOGIN_BIND_MOBILE = 451;

    private PhoneNumberAuthHelper      authHelper;

    private AuthPresenter presenter;
    private Button       loginButton;
    private TextView     termsText;
    private CheckBox     agreeCheckBox;
    private TextView     privacyText;
    private View         tagView;

    /**
     * Time of the last login click that passed the throttle; 0 means none yet.
     */
    private long lastLoginClickTime = 0;

    private int authRecord = 0;
    /**
     * Set from checkAuthEnvEnable and read on each login click. If it is null, or isCan4GAuth is
     * false, the user goes to the bind screen instead.
     */
    private    InitResult initResult;



    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setTransparentStatusbar();
        setContentView(R.layout.activity_thirdauth);

        super.onCreateContent(savedInstanceState);
        // initViews must run before bindListeners, which attaches handlers to the views it finds.
        initViews();
        initAuthHelper();
        bindListeners();
    }

    private  void goToLoginBind(){
        // Every fallback path goes through here, so action_type is always set to "login" when this
        // screen opens LoginbindMobileActivity.
        presenter.getAppController().putTempData("action_type", "login");
        goToForResult(LoginbindMobileActivity.class,REQUEST_CODE_LOGIN_BIND_MOBILE);
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        termsText = (TextView) findViewById(R.id.txt_third_terms);
        agreeCheckBox = (CheckBox) findViewById(R.id.check_box);
        privacyText = (TextView) findViewById(R.id.txt_yinsi_terms);
        tagView = findViewById(R.id.txt_third_tag);
        authRecord = PrefsHelper.getInstance().getInt("third_auth_record");

    }

    private void bindListeners() {
        loginButton.setOnClickListener(new OnSingleClickListener(){

            @Override
            protected void onSingleClick(final View v) {
                // With no environment result, or one that rules out this route, the user goes
                // straight to the bind screen and the helper is not called.
                if (initResult == null || !initResult.isCan4GAuth()) {

                    goToLoginBind();
                } else {
                    // If one click passes at t=10000 ms, a click at 11500 (1500 ms later) is
                    // dropped, and one at 13000 (3000 ms later) goes through. Only passing clicks
                    // update the timestamp, so dropped clicks do not extend the wait.
                    if (lastLoginClickTime == 0 || System.currentTimeMillis() - lastLoginClickTime > 2500) {
                        if (authHelper != null) {
                            // The auth listener's callbacks hide this progress again.
                            showProgress("",false);
                            authHelper.getLoginToken(5000);
                        }
                        lastLoginClickTime = System.currentTimeMillis();
                    }
                }


            }
        });

        // The login button has its own OnSingleClickListener; these views are routed through
        // onClick.
        tagView.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        termsText.setOnClickListener(this);

    }

    private void initAuthHelper() {
        authHelper = PhoneNumberAuthHelper.getInstance();

        // The listener given to getInstance has empty bodies; the handling lives in the listener
        // passed to setAuthListener below.
        authHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {

            }

            @Override
            public void onTokenFailed(String ret) {

            }
        });
        // Debug mode follows the app's logging switch.
        if (Logger.enabled) {
            authHelper.setDebugMode(true);
        }

        initResult = authHelper.checkAuthEnvEnable();
        authHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {

                Logger.debug("tmk,","onTokenSuccess=="+ret);
                // Each callback first returns if the activity is destroyed, then runs its view and
                // navigation work on the UI thread through runOnUiThread.
                if (BaseUtils.isActivityDestroyed(ThirdAuthActivity.this)){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Parses the callback string as JSON into TokenRet with fastjson.
                        TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
                        Logger.debug("tmk", "onTokenSuccess" + ret);
                        // A string that cannot be parsed, or any code other than 8000 and 6000,
                        // sends the user to the bind screen and closes the auth page. Code 8000
                        // passes its token to loginByToken. Code 6000 only shows a toast when
                        // logging is enabled and leaves the auth page open.
                        if (tokenRet == null) {
                            goToLoginBind();
                            authHelper.quitAuthActivity();
                        }else if (tokenRet.getCode().equals("8000")) {
                            presenter.loginByToken(tokenRet.getToken());

                        }else if(tokenRet.getCode().equals("6000")){
                            if (Logger.enabled) {
                                showToast("唤起一键登录：成功！");
                            }
                        }else{
                            goToLoginBind();
                            authHelper.quitAuthActivity();
                        }

                    }
                });


            }

            @Override
            public void onTokenFailed(final String ret) {
                Logger.debug("tmk", "onTokenFailed" + ret);
                if (BaseUtils.isActivityDestroyed(ThirdAuthActivity.this)){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any token failure hides the progress, closes the auth page and opens the
                        // bind screen.
                        hideProgress();
                        authHelper.quitAuthActivity();
                        goToLoginBind();
                    }
                });
            }
        });
        if (authHelper != null) {
            // Pre-fetch results are only logged; neither callback changes any state.
            authHelper.preLogin(5, new PreLoginResultListener() {

                @Override
                public void onTokenSuccess(final String token) {
                    if (BaseUtils.isActivityDestroyed(ThirdAuthActivity.this)){
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("tmk", "预取号成功" + token);
                        }
                    });

                }

                @Override
                public void onTokenFailed(String code, String msg) {
                    Logger.debug("tmk", "onTokenFailed" + msg);
                }
            });
        }
        buildAuthUiConfig();
    }

    private void buildAuthUiConfig() {
        // Images are given as drawable resource names and colors as ARGB ints, so 0xffffffff is
        // opaque white. Each privacy link is a full URL: RuntimeData's URL for the path, then "?",
        // then the common query fields.
        AuthUIConfig authUIConfig = new AuthUIConfig.Builder()
                .setNavReturnImgPath("icon_back_finish")
                .setNavColor(0xffffffff)
                .setNavText("")
                .setLogoImgPath("ic_launcher")
                .setLogoHeight(100).setLogoWidth(100)
                .setLogoOffsetY(40)
                .setSloganTextColor(0xffffffff)
                .setSloganText("  ")
                .setSloganTextSize(14)
                .setLogBtnBackgroundPath("shape_maincolor_butoon")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnTextSize(16)
                .setAppPrivacyOne("用户协议", RuntimeData.getInstance().getURL("/m/product_channels/reg_agreement") + "?" + RuntimeData.getInstance().getCommonFieldString())
                .setAppPrivacyTwo("隐私政策", RuntimeData.getInstance().getURL("/m/product_channels/privacy_agreement") + "?" + RuntimeData.getInstance().getCommonFieldString())
                .setAppPrivacyColor(0xff969696, 0xffeaa019)
                .setPrivacyOffsetY_B(25)
                .setCheckboxHidden(false)
                .setSwitchAccText("")
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(0xff333333)
                .setNumberSize(20)
                .setCheckedImgPath("img_auth_check_true")
                .setUncheckedImgPath("img_auth_check_false")
                .setPrivacyState(true)
                .create();
        authHelper.setAuthUIConfig(authUIConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter once, with this activity as its view. The presenter field is also
        // used directly in goToLoginBind and onClick, and stays null until this method has run.
        if (presenter == null) {
            presenter = new AuthPresenter(this);
        }
        return presenter;
    }




    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:
                // Mirrors the check and throttle in bindListeners, so keep the two in step when
                // changing either.
                if (initResult == null || !initResult.isCan4GAuth()) {

                    goToLoginBind();
                } else {
                    if (lastLoginClickTime == 0 || System.currentTimeMillis() - lastLoginClickTime > 2500) {
                        if (authHelper != null) {
                            showProgress("",false);
                            authHelper.getLoginToken(5000);
                        }
                        lastLoginClickTime = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.txt_third_tag:

                goToLoginBind();

                break;
            case R.id.txt_yinsi_terms:
                // Both agreement pages open by relative path through the function router, while
                // the auth page uses the full URLs built in buildAuthUiConfig.
                presenter.getAppController().getFunctionRouter().openUrl("/m/product_channels/privacy_agreement", true);


                break;
            case R.id.txt_third_terms:
                presenter.getAppController().getFunctionRouter().openUrl("/m/product_channels/reg_agreement", true);

                break;
        }
    }


    @Override
    public void onAuthFinished() {
        ThirdManager.getInstance().showDialog(false);
        // Clearing the task before MainActivity starts leaves no earlier screens beneath it.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public void onTokenReceived(String token) {

        // Saves the token on the main controller and closes this screen without starting another.
        AppControllers.getMainController().setToken(token);
        finish();
    }

    @Override
    public void onUserLoggedIn(UserDetailP user) {
        if (authHelper != null){
            // Detaching the auth listener first means no further token callbacks reach this
            // activity after login succeeds.
            authHelper.setAuthListener(null);
            authHelper.quitAuthActivity();
        }
        Stack<Activity> activityStack = AppManager.getActivityStack();
        if (activityStack != null) {
            //从栈顶依次关闭
            for (int k = activityStack.size() - 1; k >= 0; k--) {
                // Every activity in AppManager's stack is finished except instances of this class,
                // which finishes itself after starting MainActivity. Counting the index down keeps
                // the lower, unvisited indexes in place if finishing removes entries.
                if (!(activityStack.get(k) instanceof ThirdAuthActivity)) {
                    activityStack.get(k).finish();
                }
            }

        }
        goTo(MainActivity.class);
        finish();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind finishes this screen. Any other result, including a cancelled bind, is
        // passed to ThirdManager.LoginResult.
        if (requestCode == REQUEST_CODE_LOGIN_BIND_MOBILE && resultCode == Activity.RESULT_OK){
            finish();
        }else {
            ThirdManager.getInstance().LoginResult(this, requestCode, resultCode, data);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the auth page is closed and ThirdManager is released for this
        // activity.
        if (null != authHelper) {
            authHelper.quitAuthActivity();
        }
        ThirdManager.getInstance().releaseManager(this);
    }


    @Override
    public void requestDataFail(String message) {
        // The user stays on this screen after the message is shown and the ThirdManager dialog is
        // hidden.
        showToast(message);
        ThirdManager.getInstance().showDialog(false);

    }



    private void reportAuthEvent(final String result, final String onTokenResult) {

    }

    @Override
    public void onAuthCancelled() {
        if (authHelper != null) {
            authHelper.quitAuthActivity();
        }
    }

    @Override
    public void onUserBindRequired(UserDetailP user) {
        // A user who needs a mobile number bound goes to the same bind screen as the fallback
        // path.
        goToLoginBind();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The login button is made clickable again each time the screen comes back to the front.
        loginButton.setClickable(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps a touch on a TextView to a character offset and highlights a clickable span while it is
     * pressed. On release it opens a URLSpan's URL through the data controller, or else calls the
     * span's own onClick. It returns true only when the touch lands on a link, so other touches
     * get the view's normal handling.
     */
    public class SpanTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The view must be a TextView; the cast fails otherwise.
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            // Changes are made on a new Spannable copy of the text, which is then set back on the
            // widget.
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            boolean touchState = false;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch to layout coordinates by subtracting the padding and adding
                // the scroll. A touch at x=120 with 20 px of left padding and no scroll lands at
                // x=100 in the layout.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                if (layout != null) {
                    // The line comes from y and the character offset within it from x. getSpans
                    // with equal start and end returns the spans covering that offset.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        touchState = true;
                        if (action == MotionEvent.ACTION_DOWN) {
                            // The cast to Spanned holds here: the copy only has a ClickableSpan
                            // when the original text carried spans.
                            int start = ((Spanned) text).getSpanStart(link[0]);
                            int end = ((Spanned) text).getSpanEnd(link[0]);
                            // On press, the whole range of the span gets a background in the
                            // cantaloupeColor resource.
                            spannable.setSpan(new BackgroundColorSpan(v.getResources().getColor(R.color.cantaloupeColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            widget.setText(spannable);
                        }


                        if (action == MotionEvent.ACTION_UP) {
                            BackgroundColorSpan[] span = (spannable).getSpans(off, off, BackgroundColorSpan.class);
                            if (span.length != 0) {
                                spannable.removeSpan(span[0]);
                                widget.setText(spannable);

                            }
                            // A URLSpan at the offset is opened through the data controller.
                            // Otherwise the span's onClick runs, and any exception it throws is
                            // logged and swallowed.
                            URLSpan[] urlSpans = spannable.getSpans(off, off, URLSpan.class);
                            if (urlSpans.length > 0) {
                                String url = urlSpans[0].getURL();

                                AppControllers.getDataController().openUrl(url);
                            } else {
                                Logger.debug("XX", "SysnotifyAdapter:超链接为空");

                                try {
                                    link[0].onClick(v);
                                } catch (Exception e) {
                                    Logger.warn("XX", "SysnotifyAdapter:超链接为空:" + e.toString());
                                }

                            }

                        }
                    }
                }
            }

            // On cancel, and again on release, the first BackgroundColorSpan anywhere in the text
            // is removed, so the highlight does not stay after the finger leaves the link.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                BackgroundColorSpan[] span = (spannable).getSpans(0, text.length(), BackgroundColorSpan.class);
                if (span.length != 0) {
                    spannable.removeSpan(span[0]);

                    widget.setText(spannable);
                }
            }


            return touchState;
        }


    }
}
