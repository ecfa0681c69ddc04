/*
 * Creates a new reminder kind from a typed name and a picture chosen on another screen. The
 * reminder type comes from the ReminderDataB parameter, and the picture comes back from
 * RemindersTiplistActivity through onActivityResult. Saving sends the name, the image URL and the
 * type to the main controller. On success an EventBus message is posted and the screen closes.
 */
package com.talrolio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.bean.ReminderActionP;
import com.app.model.protocol.bean.ReminderDataB;
import com.app.model.protocol.bean.RemindersB;
import com.talrolio.main.R;

import org.greenrobot.eventbus.EventBus;

public class CreateReminderActionActivity extends YWBaseActivity implements View.OnClickListener {

    private TextView saveButton;

    private View nameLayout;
    private View picLayout;

    private EditText nameEdit;
    private TextView picHintText;
    private ImageView picView;

    /**
     * Stays 0 when no ReminderDataB was passed.
     */
    private int reminderType;
    /**
     * Stays null until a picture comes back, and saving is blocked while it is null.
     */
    private RemindersB selectedReminder;
    private ImageLoader imageLoader = new ImageLoader(-1);

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_reminder_action);
        super.onCreateContent(savedInstanceState);
        setTitle("添加提醒");
        setLeftFinishIcon();
        ReminderDataB data = (ReminderDataB) getParam();
        if (data != null) {
            reminderType = data.getType();
        }

        nameLayout = findViewById(R.id.layout_name);
        picLayout = findViewById(R.id.layout_pic);

        nameEdit = (EditText) findViewById(R.id.tv_reminder_name);
        picHintText = (TextView) findViewById(R.id.tv_pic_hint);
        picView = (ImageView) findViewById(R.id.img_pic);

        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        picLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pic:
                // 1000 is the request code. onActivityResult does not check it and reads any
                // returned data.
                goToForResult(RemindersTiplistActivity.class, 1000);
                break;
            case R.id.tv_save:
                // The picture is checked before the name, so when neither is set only the picture
                // prompt appears.
                if (selectedReminder == null) {
                    showToast("您还未选择提醒图片");
                    break;
                }
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    showToast("您还未选择提醒名称");
                    break;
                }

                createReminder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without data leaves any earlier choice in place.
        if (data == null) {
            return;
        }
        // The chosen reminder arrives as a Serializable under the "timed_reminder_id" key.
        selectedReminder = (RemindersB) data.getSerializableExtra("timed_reminder_id");
        // The preview is shown and the hint cleared only when the choice has a small image URL.
        if ((selectedReminder != null) && (selectedReminder.getImage_small_url() != null)) {

            imageLoader.displayImage(selectedReminder.getImage_small_url(), picView);
            picHintText.setText("");
        }
    }

    public void createReminder() {

        // Only the small image URL of the picked reminder is sent, together with the typed name
        // and the type.
        AppControllers.getMainController().createReminderKind(nameEdit.getText().toString(), selectedReminder.getImage_small_url(),
                reminderType, new DataCallback() {

                    @Override
                    public void dataCallback(Object object) {
                        handleResult((ReminderActionP) object);


                    }

                    public void handleResult(ReminderActionP result) {
                        // A null result is ignored with no message, and the screen stays open.
                        if (result != null) {
                            if (result.isErrorNone()) {
                                showToast("创建成功");
                                // The string event is posted for EventBus subscribers before this
                                // screen finishes.
                                EventBus.getDefault().post("EVENT_UPDATE_REMINDER_MENU");
                                finish();
                            } else {
                                showToast(result.getError_reason());
                            }
                        }
                    }
                });


    }
}
