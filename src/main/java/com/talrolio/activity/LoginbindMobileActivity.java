package com.talrolio.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.form.LoginForm;
import com.app.listener.OnSingleClickListener;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.Presenter;
import com.app.receiver.AppManager;
import com.talrolio.iview.BindView;
import com.talrolio.presenter.BindPresenter;
import com.talrolio.main.MainActivity;
import com.talrolio.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Screen for phone login or phone binding, chosen by the stored "action_type" preference. The
 * submit button only becomes clickable once both the phone and code fields are non-empty.
 */
public class LoginbindMobileActivity extends YWBaseActivity implements TextWatcher,View.OnClickListener,BindView {

    private BindPresenter presenter;
    private EditText phoneEdit,codeEdit; //手机号和验证码
    private TextView getCodeView;//获取验证码
    private Button submitButton;//提交按钮
    private CountDownTimer countDownTimer;
    private ImageButton clearPhoneButton;
    private TextView titleView;
    private String actionType="login";  //login 为登录，其他为绑定手机
    @Override
    public Presenter getPresenter() {
        return getBindPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_bindmobile);
        initViews();
        // The views are looked up before the base class runs its setup. Later steps call the
        // presenter, which getPresenter creates lazily, so these fields are already set by then.
        super.onCreateContent(savedInstanceState);
    }

    private void initViews() {
        phoneEdit=(EditText)findViewById(R.id.edt_bind_phone);
        codeEdit=(EditText)findViewById(R.id.edt_bind_code);
        getCodeView=(TextView)findViewById(R.id.txt_get_code);
        submitButton=(Button)findViewById(R.id.btn_bind_submit);
        clearPhoneButton=(ImageButton)findViewById(R.id.img_bind_phone_clear);
        titleView=(TextView)findViewById(R.id.tv_title_name);

        findViewById(R.id.txt_yinsi_terms).setOnClickListener(this);
        findViewById(R.id.txt_third_terms).setOnClickListener(this);

        setupViewState();
    }

    private void setupViewState() {
        submitButton.setClickable(false);
        submitButton.setOnClickListener(this);
        // The code button also reaches onClick through the same id. Only this listener is attached
        // here, so the branch for the code id in onClick only runs if something else routes that
        // view there.
        getCodeView.setOnClickListener(new OnSingleClickListener(){

            @Override
            protected void onSingleClick(View v) {
           // The length is checked on the raw text but the number is sent trimmed. A phone field
           // holding only spaces passes the check and sends an empty string.
           if(phoneEdit.getText().toString().length()>0) {
               presenter.requestCode(phoneEdit.getText().toString().trim());

               //获取验证吗  按钮点击次数
               Map<String,String> map=new HashMap<>();
               map.put("src","获取验证码");
               MobclickAgent.onEvent(getActivity(),"10001",map);
           }else {
               showToast("请输入手机号！");
           }
            }
        });
        clearPhoneButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);


        // Read before the button and title text are set, because the mode decides both. A missing
        // or empty value falls back to login mode.
        actionType=(String)presenter.getAppController().getTempData("action_type",true);
        if (TextUtils.isEmpty(actionType)){
            actionType="login";
        }
        if (actionType.equals("login")) { //登录
            submitButton.setText("登录");
            titleView.setText("登录更精彩");

        }else {//绑定手机号
            findViewById(R.id.tv_bind_tip).setVisibility(View.VISIBLE);
            submitButton.setText("绑定手机");
            titleView.setText("绑定手机号");
        }
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for both watched fields, so the button and the clear icon always reflect the current
     * contents of both fields.
     */
    @Override
    public void afterTextChanged(Editable s) {
       if(phoneEdit.length()>0&&codeEdit.length()>0) {
           submitButton.setBackground(getResources().getDrawable(R.drawable.shape_maincolor_butoon));
           submitButton.setClickable(true);
       }else {
           submitButton.setBackground(getResources().getDrawable(R.drawable.shape_maincolor_butoon_press));
           submitButton.setClickable(false);
       }
       if(phoneEdit.length()>0){
           clearPhoneButton.setVisibility(View.VISIBLE);
       }else {
           clearPhoneButton.setVisibility(View.GONE);
       }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        //提交
        if(v.getId() == R.id.btn_bind_submit){
            // In bind mode the LoginForm passed in as the launch parameter goes along with the
            // phone and code. Login mode ignores it.
            if (actionType.equals("login")){
                presenter.login(phoneEdit.getText().toString(),codeEdit.getText().toString());
            }else {
                LoginForm form = (LoginForm) getParam();
                presenter.bindPhone(phoneEdit.getText().toString(),codeEdit.getText().toString(),form);
            }


        }else if(v.getId() == R.id.txt_get_code){ //获取验证码
            if(phoneEdit.getText().toString().length()>0){
                presenter.requestCode(phoneEdit.getText().toString().trim());

                //获取验证吗  按钮点击次数
                Map<String,String> map=new HashMap<>();
                map.put("src","获取验证码");
                MobclickAgent.onEvent(getActivity(),"10001",map);
            }else {
                showToast("请输入手机号！");
            }
        }else if(v.getId() == R.id.img_bind_phone_clear){
            phoneEdit.setText("");
        }else if(v.getId() == R.id.txt_yinsi_terms){
            presenter.getAppController().getFunctionRouter().openUrl("/m/product_channels/privacy_agreement",true);
        }else if(v.getId() == R.id.txt_third_terms){
            presenter.getAppController().getFunctionRouter().openUrl("/m/product_channels/reg_agreement",true);
        }

    }
    /**
     * Starts a 60 s countdown that ticks once per second, so the label reads "重发(59)秒" and counts
     * down from there. The code button cannot be clicked until onFinish restores it. Each call
     * creates a new timer, and nothing in this class cancels the previous one.
     */
    public void startCountDown() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                getCodeView.setText("重发(" +millisUntilFinished / 1000 + ")秒");
                getCodeView.setClickable(false);
                getCodeView.setBackground(getResources().getDrawable(R.drawable.shape_maincolor_butoon_press));
                getCodeView.setTextColor(Color.parseColor("#ffffff"));

            }

            @Override
            public void onFinish() {
                getCodeView.setText("获取验证码");
                getCodeView.setClickable(true);
                getCodeView.setBackground(getResources().getDrawable(R.drawable.shape_maincolor_butoon));
                getCodeView.setTextColor(Color.parseColor("#282C37"));

            }
        };
        countDownTimer.start();
    }

    /***
     * 清空输入框
     */
    public void clearInputs() {
        phoneEdit.setText("");
        codeEdit.setText("");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Finishes every other activity in the stack from the top down, keeping only instances of this
     * screen, and then opens either the main page or the error_url. This screen finishes last, so
     * it is not closed before the next page is started.
     */
    @Override
    public void onLoginSuccess(UserDetailP userDetailP) {
        // A null stack is tolerated, and in that case no other activity is closed.
        Stack<Activity> actStacks=AppManager.getActivityStack();
        if (actStacks != null) {
            for (int i = actStacks.size() - 1; i >= 0; i--) {
                if (!(actStacks.get(i) instanceof LoginbindMobileActivity)) {
                    actStacks.get(i).finish();;
                }
            }
        }

        if(TextUtils.isEmpty(userDetailP.getError_url())) {
            goTo(MainActivity.class);
        }else {
            AppControllers.getDataController().openUrl(userDetailP.getError_url());

        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Unlike a login, binding leaves the other activities open and does not finish this screen.
     */
    @Override
    public void onBindSuccess(UserDetailP userDetailP) {
        if(TextUtils.isEmpty(userDetailP.getError_url())) {
            goTo(MainActivity.class);
        }else {
            AppControllers.getDataController().openUrl(userDetailP.getError_url());

        }
        setResult(Activity.RESULT_OK);
    }

    /**
     * The countdown only starts once the server has confirmed the code was sent, so a failed
     * request leaves the button usable.
     */
    @Override
    public void onCodeSent() {//验证码已发出
        startCountDown();
        showToast("验证码下发成功");
    }
    /***
     * 手机号登陆和绑定的逻辑
     */
    public BindPresenter getBindPresenter() {
        if (null == presenter) {
            presenter = new BindPresenter(this);
        }
        return presenter;
    }
}
