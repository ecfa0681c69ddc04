/*
 * Runs real-name verification: the user enters a name and an ID number, and AuthPresenter submits
 * them and reports back through the IdCardsAuthView callbacks. The next-step button is enabled
 * only while both fields are non-empty and requires the agreement box to be checked. It is
 * disabled during a submission until a failure or a return to the screen re-enables it. Status
 * from the server is written to the session user's id_card_auth field, and a verified or pending
 * status locks the form on load. A confirm dialog can instead request a biz token, and the
 * face-detection callbacks then submit the captured data as a "live" check.
 */
package com.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.presenter.AuthPresenter;
import com.app.presenter.BasePresenter;
import com.app.listener2.IdCardsAuthView;
import com.app.model.protocol.IdCardsAuthP;
import com.app.utils.BaseUtils;
import com.app.widget.CommonDialogManager;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

/**
 * 实名认证页面
 */
public class NameAuthActivity extends YWBaseActivity implements View.OnClickListener, IdCardsAuthView, DetectCallback, PreCallback {
    private EditText et_auth_name, et_auth_id_number; //实名认证的姓名，身份证号码
    private TextView tv_next_step;// 下一步
    private CheckBox check_now;//是否阅读协议

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int EXTERNAL_STORAGE_REQ_WRITE_EXTERNAL_STORAGE_CODE = 101;
    private AuthPresenter presenter = null;

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is set before the base setup runs, and the views are bound before loadAuthInfo so
     * getAuthInfoSuccess can fill them; loadAuthInfo dereferences presenter, which only
     * getPresenter assigns.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nameauth);
        super.onCreateContent(savedInstanceState);

        startRequestData();
        initView();
        initDate();
        presenter.loadAuthInfo();
    }



    private void initView() {
        check_now = findViewById(R.id.check_now);
        setTitle("实名认证");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDate() {
        et_auth_name = findViewById(R.id.et_auth_name);
        et_auth_id_number = findViewById(R.id.et_auth_id_number);
        tv_next_step = findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(this);
        et_auth_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                allowClick();
            }
        });

        et_auth_id_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                allowClick();
            }
        });
        check_now.setOnClickListener(this);
        findViewById(R.id.txt_protocol).setOnClickListener(this);
    }


    /**
     * Called after every edit of either field, so the button state follows the current contents of
     * both.
     */
    private void allowClick() {
        if (!BaseUtils.isViewEmpty(et_auth_name) && !BaseUtils.isViewEmpty(et_auth_id_number)) {
            tv_next_step.setEnabled(true);

        } else {
            tv_next_step.setEnabled(false);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the agreement box itself are ignored; its checked state is read only when the
        // next-step button is pressed.
        if (id != R.id.check_now) {// 协议选择框不处理
            if (id == R.id.tv_next_step) {// 下一步
                if (check_now.isChecked()) {
                    payOrmosia();
                    // Disabled right after submitting so repeated taps cannot send duplicate
                    // requests; requestDataFail and onRestart enable it again.
                    tv_next_step.setEnabled(false);
                } else {
                    showToast("请阅读并同意《实名认证协议》");
                }
            } else if (id == R.id.txt_protocol) {
                com.app.controller.AppControllers.getDataController().openUrl("/m/id_card_auths/agreement?code=yuewan");
            }
        }
    }


    /**
     * On API levels above 22, submits only when camera, audio and storage permissions are all
     * held. Otherwise it registers a base-class callback that submits on acceptance and does
     * nothing on refusal, then asks for all three with request code 200. Lower API levels submit
     * directly.
     */
    private void requestCameraPerm() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean hasPermissionRecordAudio = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            boolean hasPermissionCamera = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean hasPermissionWrite = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (hasPermissionRecordAudio && hasPermissionCamera && hasPermissionWrite) {
                payOrmosia();
            } else {
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {
                        payOrmosia();
                    }

                    @Override
                    public void storageRefuse() {
                    }
                });
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);

            }
        } else {
            payOrmosia();
        }
    }

    @Override
    public void getBizTokenSuccess(IdCardsAuthP authP) {
        // The status is stored before the error check, so it is updated even when the token
        // request reports an error; the screen stays open when no error reason comes back.
        com.app.controller.navigation.SessionManager.getInstance().getUserDetail().setId_card_auth(authP.getAuth_status());
        if (!TextUtils.isEmpty(authP.getError_reason())) {//获取token失败时的处理
            showToast(authP.getError_reason());
            finish();
        }
    }

    @Override
    public void authSuccess(IdCardsAuthP authP) {
        // Unlike getBizTokenSuccess, the screen always closes here, with a toast first when the
        // server supplied an error reason.
        if (!TextUtils.isEmpty(authP.getError_reason())) {
            showToast(authP.getError_reason());
        }
        com.app.controller.navigation.SessionManager.getInstance().getUserDetail().setId_card_auth(authP.getAuth_status());
        finish();
    }

    @Override
    public void getAuthInfoSuccess(IdCardsAuthP authP) {
        //1是认证成功，3是审核中
        if (authP.getAuth_status() == 1) {
            et_auth_name.setEnabled(false);
            et_auth_id_number.setEnabled(false);
            tv_next_step.setBackgroundResource(R.drawable.shape_button_maincolor_round_pressed);
            tv_next_step.setText("已认证");
            et_auth_name.setText(authP.getId_name() + "");
            et_auth_id_number.setText(authP.getId_no() + "");
        } else if (authP.getAuth_status() == 3) {
            et_auth_name.setEnabled(false);
            et_auth_id_number.setEnabled(false);
            tv_next_step.setEnabled(false);
            // Status 3 also disables the button and drops its click listener, while status 1 only
            // relabels and restyles it; any other status leaves the form editable.
            tv_next_step.setOnClickListener(null);
            tv_next_step.setBackgroundResource(R.drawable.shape_button_maincolor_round_pressed);
            et_auth_name.setText(authP.getId_name() + "");
            et_auth_id_number.setText(authP.getId_no() + "");
            tv_next_step.setText("审核中");
        }
    }

    @Override
    public void showDialog(String message) {
        CommonDialogManager.getInstance().showCommonDialog(NameAuthActivity.this, "温馨提示", message, "取消", "确认", new CommonDialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                // Confirming disables the button before asking for the biz token; cancelling
                // leaves the form as it is.
                tv_next_step.setEnabled(false);
                getBizToken();
            }

            @Override
            public void cancleListener() {

            }


            @Override
            public void customListener(Object obj) {

            }
        });
    }

    @Override
    public void onPreStart() {
        // onPreStart and onPreFinish bracket the preparation step with the progress indicator; the
        // token and error values passed to onPreFinish are not used.
        showProgress("");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The null check guards against tv_next_step not yet being bound. Re-enabling here undoes
        // the disable done when a submission or confirmation started.
        if (tv_next_step != null) {
            tv_next_step.setEnabled(true);
        }
    }

    @Override
    public void onPreFinish(String token, int errorCode, String errorMessage) {
        hideProgress();
    }

    @Override
    public void onDetectFinish(String bizToken, int ret, String errorMessage, String data) {
        // Only ret 1000 with non-empty data is submitted, as a "live" auth carrying the biz token
        // and detection data; every other outcome shows the same retry toast.
        if (ret == 1000) {
            if (TextUtils.isEmpty(data)) {
                showToast("人脸识别失败，请重新认证");
                return;
            }
            IdCardsAuthP authP = new IdCardsAuthP();
            authP.setAuth_type("live");
            authP.setBiz_token(bizToken);
            authP.setMeglive_data(data);
            presenter.submitLiveness(authP);
        } else {
            showToast("人脸识别失败，请重新认证");
        }
    }

    /**
     * 提交身份证认证
     */
    private void payOrmosia() {
        // Builds an "idcard" request from the trimmed name and ID number. getBizToken sends the
        // same fields plus use_ormosia 1, but to requestBizToken instead of submitAuth.
        IdCardsAuthP authP = new IdCardsAuthP();
        authP.setAuth_type("idcard");
        authP.setId_name(et_auth_name.getText().toString().trim());
        authP.setId_no(et_auth_id_number.getText().toString().trim());
        presenter.submitAuth(authP);
    }

    private void getBizToken() {
        IdCardsAuthP authP = new IdCardsAuthP();
        authP.setAuth_type("idcard");
        authP.setId_name(et_auth_name.getText().toString().trim());
        authP.setId_no(et_auth_id_number.getText().toString().trim());
        authP.setUse_ormosia(1);
        presenter.requestBizToken(authP);
    }


    @Override
    public void requestDataFail(String message) {
        // Re-enables the button so the user can try again after a failed request.
        tv_next_step.setEnabled(true);
        showToast(message);
    }
}
