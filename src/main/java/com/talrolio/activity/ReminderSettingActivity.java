/*
 * Screen for adding or editing a time-of-day reminder for a followed user. When a RemindFrienderB
 * is passed, onCreateContent copies its fields into addParams and the views. After that, the time
 * picker, friend picker, picture picker result and the no-prompt toggle each change addParams.
 * Save sends it as an update when it carries a timed_reminder_friend_id and as an add otherwise.
 * On presenter success the screen returns RESULT_OK and closes.
 */
package com.talrolio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.TimeTypeP;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.model.protocol.bean.RemindersB;
import com.app.model.protocol.bean.UserSimpleB;
import com.bigkoo.pickerview.TimePickerView;
import com.talrolio.iview.ReminderSettingView;
import com.talrolio.presenter.ReminderSettingPresenter;
import com.talrolio.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 亲情提醒-提醒设置
 * 
 */
public class ReminderSettingActivity extends YWBaseActivity implements
		View.OnClickListener, ReminderSettingView {
	private TextView friendNameText; // 关心的人
	private TextView timeText; // 时间
	private ImageView pictureImage; // 图片

	private TextView nameText; // 提醒事项
	private ImageView noPromptImage; // 不再提醒

	private UserSimpleB friendUser; // 选中的好友
	private ImageLoader imageLoader = new ImageLoader(-1);

	private ReminderSettingPresenter presenter = null;

	@Override
	public void onAddSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	private RemindFrienderB remindFriend;
	private ReminderAddParms addParams = new ReminderAddParms();

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remindersetting);
		super.onCreateContent(savedInstanceState);
		friendNameText = (TextView) findViewById(R.id.txt_friend_name);
		pictureImage = (ImageView) findViewById(R.id.txt_picture);
		nameText = (TextView) findViewById(R.id.edt_name);
		timeText = (TextView) findViewById(R.id.txt_time);
		noPromptImage = (ImageView) findViewById(R.id.imgView_right_no_prompt);
		// A new reminder starts with the toggle selected. An edited one takes its state from note
		// == 1 below.
		noPromptImage.setSelected(true);
		remindFriend = (RemindFrienderB) getParam();
		if (remindFriend != null) {
			addParams.setTimed_reminder_id(remindFriend
					.getTimed_reminder_id());
			addParams.setName(remindFriend.getName());
			addParams.setTimed_reminder_friend_id(remindFriend.getId());
			addParams.setReminder_user_id(remindFriend.getRemind_user_id());
			addParams.setNote(remindFriend.getNote());
			addParams.setSet_time_at(remindFriend.getSet_time_at());

			friendNameText
					.setText(TextUtils.isEmpty(remindFriend.getNickname()) ? "关心人的昵称"
							: remindFriend.getNickname());

			nameText.setText(remindFriend.getName());
			if (!TextUtils.isEmpty(remindFriend.getImage_small_url())) {
				imageLoader
						.displayImage(remindFriend.getImage_small_url(), pictureImage);
			}
			noPromptImage.setSelected(remindFriend.getNote()==1);
			// The stored time is shown as it is; values set by this screen's picker are in HH:mm
			// form.
			timeText.setText(remindFriend.getSet_time_at());
		}
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle("提醒设置");
		showLeftBack(this);
		presenter.init();
		findViewById(R.id.layout_friend_name).setOnClickListener(this);
		findViewById(R.id.layout_time).setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		findViewById(R.id.layout_no_prompt).setOnClickListener(this);
	}

	@Override
	protected BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new ReminderSettingPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_save:// 保存提醒
			if (addParams.getReminder_user_id() == null) {
				showToast("请先选择关心的人");
			} else if (addParams.getSet_time_at() == null) {
				showToast("请选择时间");
			} else {
				// Name and toggle are read only at save time. The toggle is sent as note 1 when
				// selected and 0 otherwise.
				addParams.setName(nameText.getText().toString());

				addParams.setNote(noPromptImage.isSelected() ? 1 : 0);
				// The choice depends on addParams' friend id, which only the passed bean fills in.
				if(!TextUtils.isEmpty(addParams.getTimed_reminder_friend_id())){ //修改
					presenter.updateReminder(addParams);
				}else{
					presenter.addReminder(addParams); // 添加
				}

			}
			break;
		case R.id.layout_picture: // 选择图片
			goToForResult(RemindersTiplistActivity.class, 450);
			break;
		case R.id.layout_time: // 选择时间
			showTimePicker();
			break;
		case com.example.wxpay.R.id.view_top_left:// 返回
			finish();
			break;
		case R.id.layout_friend_name:// 选择关注的人
			// The person can be picked only while adding. When editing an existing reminder, the
			// tap does nothing.
			if(TextUtils.isEmpty(addParams.getTimed_reminder_friend_id())){ // 如果是添加的话，可以选择关注的人
				UserForm form = new UserForm();
				form.REQUEST_CODE = 100;
				goToForResult(AttentionActivity.class, form, 100);
			}
			break;
		case R.id.layout_no_prompt: // 提醒设置
			// Flips the selected state that save turns into the note value.
			noPromptImage.setSelected(!noPromptImage.isSelected());
			break;
		}
	}

	/**
	 * Shows a picker with hours and minutes only, starting at the current time. The choice is
	 * shown and stored as HH:mm, for example 08:30.
	 */
	private void showTimePicker() {
		// 时间选择器
		// 控制时间范围
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		Calendar startDate = Calendar.getInstance();
		startDate.set(2020, 0, 1);
		Calendar endDate = Calendar.getInstance();
		endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));

		new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {// 选中事件回调

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String result = sdf.format(date);
				timeText.setText(result);

				addParams.setSet_time_at(result);
			}
		}).setType(TimePickerView.Type.HOURS_MINS) // 时分
				.setDividerColor(Color.DKGRAY)
				.setContentSize(20)
				.setDate(calendar)
				.setRangDate(startDate, endDate) // 起始终止年月日设定
				.setLabel("年", "月", "日", "点", "分", "").setTitleText("选择提醒时间").build().show();

	}

	/**
	 * This screen uses no option lists, so the presenter's result is ignored.
	 */
	@Override
	public void showTimeTypes(TimeTypeP p) {
		
	}

	/**
	 * resultCode is not checked: any result that carries an Intent is used. Request 100 sets the
	 * person from the "user" extra, and request 450 shows the rounded image of the RemindersB
	 * under "timed_reminder_id" and stores its id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if(data==null){
				return;
			}
			UserSimpleB user = (UserSimpleB) data.getSerializableExtra("user");
			if (user != null) {
				friendNameText.setText(user.getNickname());
				friendUser = user;
				addParams.setReminder_user_id(user.getId());
			}
		}else if(requestCode==450){
			if(data==null){
				return;
			}
			RemindersB reminders = (RemindersB) data.getSerializableExtra("timed_reminder_id");
			imageLoader.displayRound(reminders.getImage_url(), pictureImage);
			addParams.setTimed_reminder_id(reminders.getId());
		}
	}

}
