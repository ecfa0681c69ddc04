/*
 * Lets the signed-in user change their nickname and avatar. onCreateContent fills the nickname
 * field and avatar from the session's user detail. The photo views start a picture flow whose
 * returned path is stored and previewed. The save action sends a separate detail object to the
 * presenter. That object starts empty and only ever gets the nickname and an avatar file path set
 * here, so nothing else is copied over from the session user. A successful save shows a toast and
 * posts an update event on the default EventBus.
 */
package com.talrolio.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.activity.DefaultCameraActivity;
import com.app.controller.DataCallback;
import com.app.controller.navigation.SessionManager;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.BasePresenter;
import com.app.utils.AvatarUtils;
import com.app.widget.CircleImageView;
import com.talrolio.main.R;
import com.talrolio.presenter.ProfilePresenter;
import com.talrolio.view.ProfileView;

import org.greenrobot.eventbus.EventBus;

public class EditProfileActivity extends DefaultCameraActivity implements View.OnClickListener, ProfileView {
    /**
     * Created on the first call to getPresenter and reused afterwards; the save click calls it
     * through this field.
     */
    private ProfilePresenter presenter;
    /**
     * Object sent on save; it holds only what this screen sets (nickname on save, avatar file path
     * after a picture), not a copy of the session user.
     */
    private UserDetailP userDetail;

    private CircleImageView avatarView;
    private TextView changePhotoView;
    private EditText nicknameEdit;
    private ImageView clearButton;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_profile);
        super.onCreateContent(savedInstanceState);

        avatarView = findViewById(R.id.iv_edit_profile_photo);
        changePhotoView = findViewById(R.id.tv_edit_profile_change_photo);
        nicknameEdit = findViewById(R.id.et_edit_profile_user_name);
        clearButton = findViewById(R.id.iv_edit_profile_clean);

        // Setup title
        setTitle("个人资料");

        // Setup right text action
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetail == null) return;

                // An empty field stops the save with a toast; whitespace-only text still passes,
                // because TextUtils.isEmpty only checks for null or zero length.
                if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                    showToast("昵称不能为空");
                    return;
                }

                // The nickname is read at click time, so the value sent is whatever the field
                // holds then, alongside any avatar path chosen earlier.
                userDetail.setNickname(nicknameEdit.getText().toString());
                presenter.saveUserDetail(userDetail);
            }
        });
        setRightTextColor(Color.parseColor("#333333"), 16.0F);

        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化数据
        userDetail = new UserDetailP();
        // Prefill comes only from the session; with no stored user the field stays empty and the
        // avatar view keeps its layout image.
        UserDetailP loginUser = SessionManager.getInstance().getUserDetail();
        if (loginUser != null) {
            // 填充昵称
            if (!TextUtils.isEmpty(loginUser.getNickname()))
                nicknameEdit.setText(loginUser.getNickname());

            // 填充照片
            if (!TextUtils.isEmpty(loginUser.getAvatar_url())) {
                AvatarUtils.loadAvatar(this, loginUser.getAvatar_url(), avatarView);
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) presenter = new ProfilePresenter(this);
        return presenter;
    }

    @Override
    protected void addViewAction() {
        // 点击头像、更换头像 都进行修改头像
        avatarView.setOnClickListener(this);
        changePhotoView.setOnClickListener(this);

        clearButton.setOnClickListener(this);

        // Only onTextChanged acts. The clear button shows while the field has text and hides when
        // it is empty: typing "a" shows it, and deleting that "a" hides it again.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nicknameEdit.setCursorVisible(true);
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onSaveSuccess() {
        showToast("保存成功");

        // 发送消息通知更新用户信息
        EventBus.getDefault().post("event_update_user_details");
    }

    @Override
    public void onClick(View v) {
        // The avatar and the "change photo" text start the same picture flow.
        switch (v.getId()) {
            case R.id.iv_edit_profile_photo:
            case R.id.tv_edit_profile_change_photo:
                // The base camera activity takes the picture with CropActivity.class passed along,
                // and the callback gets the result as an Object that is cast to a String path.
                takePicture(new DataCallback() {
                    @Override
                    public void dataCallback(Object result) {
                        onPictureTaken((String) result);
                    }

                    public void onPictureTaken(String result) {
                        // A null or empty result leaves both the stored path and the preview
                        // unchanged. Otherwise the path goes into userDetail for the next save and
                        // is shown through Uri.parse.
                        if (userDetail != null && !TextUtils.isEmpty(result) && avatarView != null) {
                            userDetail.setAvatar_file(result);
                            Uri uri = Uri.parse(result);
                            avatarView.setImageURI(uri);
                        }
                    }
                }, CropActivity.class, 0);
                break;

            case R.id.iv_edit_profile_clean:
                // Setting empty text fires onTextChanged, which hides the clear button again.
                nicknameEdit.setText("");
                break;
        }
    }
}
