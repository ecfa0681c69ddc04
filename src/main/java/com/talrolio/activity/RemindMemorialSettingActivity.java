/*
 * Screen for creating or editing a dated reminder for a followed user. onCreateContent reads the
 * passed RemindFrienderB, or makes an empty one, copies an existing reminder's fields into
 * addParams and then asks the presenter to load the option lists. showTimeTypes fills those lists
 * and picks their defaults. Clicks, the date picker, popup rows and results from the friend and
 * picture pickers all write into the same addParams. Save sends it as an add when remindFriend has
 * no id and as an update otherwise; delete and a successful save both return RESULT_OK and close.
 */
package com.talrolio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TimeTypeP;
import com.app.model.protocol.bean.CommonB;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.ReminderAddParms;
import com.app.model.protocol.bean.RemindersB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.BaseUtils;
import com.app.widget.CommonDialogManager;
import com.bigkoo.pickerview.TimePickerView;
import com.talrolio.iview.ReminderSettingView;
import com.talrolio.presenter.ReminderSettingPresenter;
import com.talrolio.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RemindMemorialSettingActivity extends YWBaseActivity implements
		View.OnClickListener, ReminderSettingView {
	private TextView friendNameText; // 关心的人
	private TextView typeText; // 提醒设置
	private TextView settingText; // 时间设置
	/**
	 * Both option lists stay null until showTimeTypes runs, and showPopup does nothing while
	 * either one is null.
	 */
	private List<CommonB> types; // 提醒设置列表
	private List<CommonB> timeTypes; // 时间设置列表
	private ImageView settingImage;// 时间设置right
	private ImageView typeImage; // 提醒设置right

	private TextView timeText; // 时间
	private TextView deleteText; // 删除按钮
	private PopupWindow popupWindow;
	private ImageView pictureImage; // 图片
	private EditText nameEdit; // 备注信息 EditText
	private UserSimpleB selectedUser; // 选中的好友
	private ImageLoader imageLoader = new ImageLoader(-1);

	private ReminderSettingPresenter presenter = null;

	/**
	 * For each list, a value already saved on the reminder wins: if remindFriend has the text, its
	 * code and text are kept. Otherwise the first server option is preselected; for example, a
	 * first time-type entry with index 3 makes addParams' time_type "3". The type dropdown
	 * listeners are attached only here, so that dropdown cannot open before the options arrive.
	 * This relies on remindFriend already being non-null, which onCreateContent ensures before it
	 * calls loadData.
	 */
	@Override
	public void showTimeTypes(TimeTypeP p) {
		this.timeTypes = p.getTime_type();
		if (TextUtils.isEmpty(remindFriend.getTime_type_text())) {
			if (timeTypes != null && timeTypes.size() > 0) {
				settingText.setText("" + timeTypes.get(0).getValue());
				// time_type is stored in addParams as a string, while type keeps whatever getIndex
				// returns.
				addParams.setTime_type("" + timeTypes.get(0).getIndex());
			}
		} else {
			addParams.setTime_type("" + remindFriend.getTime_type());
			settingText.setText(remindFriend.getTime_type_text());
		}

		this.types = p.getType();
		if (TextUtils.isEmpty(remindFriend.getType_text())) {
			if (types != null && types.size() > 0) {
				typeText.setText("" + types.get(0).getValue());
				addParams.setType(types.get(0).getIndex());
			}
		} else {
			addParams.setType(remindFriend.getType());
			typeText.setText(remindFriend.getType_text());
		}
		
		typeText.setOnClickListener(this);
		typeImage.setOnClickListener(this);

	}

	@Override
	public void onAddSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Never null once onCreateContent has run. Its id decides whether delete is shown and whether
	 * save adds or updates.
	 */
	private RemindFrienderB remindFriend;
	/**
	 * The single request object that every input on this screen fills in and that save and delete
	 * send.
	 */
	private ReminderAddParms addParams = new ReminderAddParms();

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remindersetting_memorial);
		super.onCreateContent(savedInstanceState);
		friendNameText = (TextView) findViewById(R.id.txt_friend_name);
		pictureImage = (ImageView) findViewById(R.id.txt_picture);
		nameEdit = (EditText) findViewById(R.id.edt_name);
		timeText = (TextView) findViewById(R.id.txt_time);
		settingText = (TextView) findViewById(R.id.txt_setting);
		settingImage = (ImageView) findViewById(R.id.imgView_right_setting);
		typeText = (TextView) findViewById(R.id.txt_type);
		deleteText = (TextView) findViewById(R.id.txt_delete);
		typeImage = (ImageView) findViewById(R.id.imgView_right_type);

		// getParam gives null for a brand-new reminder. An empty bean replaces it so that later
		// reads such as getId and getType_text need no null checks.
		remindFriend = (RemindFrienderB) getParam();
		if (remindFriend == null) {
			deleteText.setVisibility(View.GONE);
			remindFriend = new RemindFrienderB();
		} else{ // 加载数据
			// A bean without an id counts as new: delete stays hidden and none of its fields are
			// copied except timed_reminder_id below.
			if(TextUtils.isEmpty(remindFriend.getId())){
				deleteText.setVisibility(View.GONE);
			}else{
				addParams.setType(remindFriend.getType());
				addParams.setTime_type(remindFriend.getTime_type() + "");
				addParams.setName(remindFriend.getName());
				addParams.setReminder_user_id(remindFriend.getRemind_user_id());
				addParams.setSet_time_at(remindFriend.getSet_time_at());
				addParams.setTimed_reminder_friend_id(remindFriend.getId());
				
				nameEdit.setText(remindFriend.getName());
				// Places the cursor at the end of the restored name.
				nameEdit.setSelection(remindFriend.getName().length());
				if (!TextUtils.isEmpty(remindFriend.getImage_small_url())) {
					imageLoader.displayImage(remindFriend.getImage_small_url(), pictureImage);
				}
				friendNameText.setText(remindFriend.getNickname());
				timeText.setText(remindFriend.getUser_remind_time_at_text());
				
			}
			// The same field that a result from the picture picker (request 450) overwrites later.
			addParams.setTimed_reminder_id(remindFriend.getTimed_reminder_id());	
		}
		// Called only after remindFriend is non-null, because showTimeTypes reads it.
		presenter.loadData();
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		// A new reminder's empty bean has a null name, so it gets the "新增提醒" title.
		if (remindFriend!=null && remindFriend.getName() != null) {
			setTitle(remindFriend.getName() + "");
		} else {
			setTitle("新增提醒");
		}
		showLeftBack(this);
		presenter.init();
		settingText.setOnClickListener(this);
		findViewById(R.id.layout_friend_name).setOnClickListener(this);
		findViewById(R.id.imgView_right_setting).setOnClickListener(this);
		findViewById(R.id.layout_time).setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		deleteText.setOnClickListener(this);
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
			// Save needs both a chosen person and a date. The note text is read from the edit box
			// only at this point, so typing does not touch addParams until save is tapped.
			if (addParams.getReminder_user_id() == null) {
				showToast("请先选择关心的人");
			} else if (addParams.getSet_time_at() == null) {
				showToast("请选择时间");
			} else {
				addParams.setName(nameEdit.getText().toString());
				// Add or update is decided by remindFriend's id, not by anything in addParams.
				if(TextUtils.isEmpty(remindFriend.getId())){ // 添加
					presenter.addReminder(addParams);
				}else{ // 更新
					presenter.updateReminder(addParams);
				}
				
			}
			break;
		case R.id.layout_picture: // 选择图片
			goToForResult(RemindersTiplistActivity.class, 450);
			break;
		case R.id.layout_time: // 选择时间
			showDatePicker();
			break;
		case com.example.wxpay.R.id.view_top_left:// 返回
			finish();
			break;
		case R.id.layout_friend_name:// 选择关注的人
			UserForm form = new UserForm();
			// Request code 100 is what onActivityResult matches to read the chosen user.
			form.REQUEST_CODE = 100;
			goToForResult(AttentionActivity.class, form, 100);
			break;
		// The arrow and the label both open the time-type list, anchored at the arrow image.
		case R.id.imgView_right_setting: // 显示setting设置下拉
		case R.id.txt_setting:
			showPopup(settingImage, false);
			break;
		case R.id.txt_type: // 显示type设置下拉
		case R.id.imgView_right_type:
			showPopup(typeImage, true);
			break;
		case R.id.txt_delete:
			// 删除提醒事项
			CommonDialogManager.getInstance().showCommonDialog(RemindMemorialSettingActivity.this, "温馨提示", "删除后，你关心的人将收不到此提醒通知，确认删除吗？", "再想想", "删除", 
					new CommonDialogManager.DialogActionListener() {

						@Override
						public void sureListener() {
							// Only the dialog's confirm button deletes; its cancel and custom
							// actions do nothing.
							if(remindFriend!=null){
								submitReminder(remindFriend.getId()); // 删除当前的项目
							}
							
						}

						@Override
						public void customListener(Object obj) {
							
						}

						@Override
						public void cancleListener() {
							
						}

						});
			break;
		}
	}

	/**
	 * 提交删除提醒
	 * @param id 提醒事项ID
	 */
	public void submitReminder(String id) {
		// Deletes on the server. On success the screen returns RESULT_OK and closes; a null
		// result closes nothing and shows no message.
		AppControllers.getMainController().deleteReminder(addParams, new DataCallback(){

			@Override
			public void dataCallback(Object data) {
				handleResult((GeneralResultP) data);
			}

			// On a server error the screen stays open and shows the error reason.
			private void handleResult(GeneralResultP p) {
				if (p != null) {
					if(p.isErrorNone()){
						setResult(RESULT_OK);
						finish();
					}else{
						showToast(p.getError_reason());
					}
				}
			}});
	}

	/**
	 * Opens a year-month-day picker that starts on today and is limited to the years 1970 through
	 * 2100.
	 */
	private void showDatePicker() {
		// 时间选择器
		// 控制时间范围
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		Calendar startDate = Calendar.getInstance();
		// Calendar months are zero-based, so 0 is January.
		startDate.set(1970, 0, 1);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2100, 0, 1);

		new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {// 选中事件回调

				// One SimpleDateFormat is reused with a second pattern. The label gets year, month
				// and day with Chinese unit characters, while addParams gets the yyyy-MM-dd form.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String result = sdf.format(date);
				timeText.setText(result);
				sdf.applyPattern("yyyy-MM-dd");
				addParams.setSet_time_at(sdf.format(date));
			}
		}).setType(TimePickerView.Type.YEAR_MONTH_DAY) // 年月日
				.setDividerColor(Color.DKGRAY)
				.setContentSize(20)
				.setDate(calendar)
				.setRangDate(startDate, endDate) // 起始终止年月日设定
				.setLabel("年", "月", "日", "时", "分", "").setTitleText("选择提醒时间").build().show();

	}
	
	
	/**
	 * Builds a new ListView and PopupWindow on each call. The window is kept in popupWindow so a
	 * row click can dismiss it and clear the field.
	 */
	private void showPopup(View view,boolean isType){
		if(timeTypes==null || types==null){
			return; // 不弹出
		}
		ListView rootView = (ListView) LayoutInflater.from(this).inflate(R.layout.activity_remindersetting_memorial_popupwindow_root, null);
		if(isType){
			rootView.setAdapter(new TypeAdapter(types));
		}else{
			rootView.setAdapter(new TimeTypeAdapter(timeTypes));
		}
		// 128dp wide, with height wrapping its rows. It is focusable, so a tap outside or the back
		// key closes it.
		popupWindow = new PopupWindow(rootView, BaseUtils.dpToPx(this, 128), 
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow是否能响应外部点击事件
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在锚点view的屏幕位置显示PopupWindow
		int[] location = new int[2];
		// getHeight returns the height passed to the constructor, WRAP_CONTENT (-2), not a
		// measured size. The window's top-left therefore lands at the anchor's x and 2 pixels
		// below the anchor's top.
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				location[0], location[1]-popupWindow.getHeight());
	}
	
	/**
	 * Rows for the reminder types. Tapping a row stores its index as addParams' type, shows its
	 * value in typeText and closes the popup.
	 */
	private class TypeAdapter extends BaseAdapter{
		
		List<CommonB> items;

		public TypeAdapter(List<CommonB> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views may be recycled, so the click listener is set again on every bind to point
			// at the row's current item.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.activity_remindersetting_memorial_popupwindow, parent, false);
			}
			final CommonB item = items.get(position);
			TextView tipTV = (TextView) convertView.findViewById(R.id.txt_name);
			tipTV.setText(""+item.getValue());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					addParams.setType(item.getIndex());
					typeText.setText(""+item.getValue());
					if(popupWindow!=null){
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			
			return convertView;
		}
		
	}
	/**
	 * Same as TypeAdapter but for the time types. It writes the index as a string into time_type
	 * and shows the value in settingText.
	 */
	private class TimeTypeAdapter extends BaseAdapter{
		
		List<CommonB> items;

		public TimeTypeAdapter(List<CommonB> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.activity_remindersetting_memorial_popupwindow, parent, false);
			}
			final CommonB item = items.get(position);
			TextView tipTV = (TextView) convertView.findViewById(R.id.txt_name);
			tipTV.setText(""+item.getValue());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					addParams.setTime_type(item.getIndex()+"");
					settingText.setText(""+item.getValue());
					if(popupWindow!=null){
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * resultCode is not checked: any result that carries an Intent is used. Request 100 expects a
	 * UserSimpleB under "user", and request 450 expects a RemindersB under "timed_reminder_id",
	 * whose image is shown rounded.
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
				selectedUser = user;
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
