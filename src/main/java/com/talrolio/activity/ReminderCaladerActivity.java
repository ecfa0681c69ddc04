/*
 * Fetches the reminder calendar from the main controller and, on a successful reply, adds one row
 * of square dot images per month beneath the layout's existing content. Each row i stands for
 * month i+1 and holds that month's number of days. Days before the current day use the selected
 * shape, and the current day and later days use the unselected shape. A failed or null reply draws
 * nothing.
 */
package com.talrolio.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.protocol.ReminderCaladerP;
import com.app.model.protocol.bean.ReminderCalendarB;
import com.app.util.AppUtils;
import com.app.utils.BaseUtils;
import com.talrolio.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 温馨提醒-提醒日历
 */
public class ReminderCaladerActivity extends YWBaseActivity {
	private RecyclerView calendarList;

	@Override
	protected void onCreateContent(Bundle bundle) {
		setContentView(R.layout.activity_reminder_calader);
		super.onCreateContent(bundle);
		loadCalendar();
	}

	/**
	 * 加载提醒日历
	 */
	public void loadCalendar() {
		AppControllers.getMainController().fetchReminderCalendar(
				new DataCallback() {

					@Override
					public void dataCallback(Object data) {
						handleResult((ReminderCaladerP) data);
					}

					private void handleResult(ReminderCaladerP p) {
						if (p != null && p.isErrorNone()) {
							renderCalendar(p);
						}
					}
				});
	}

	/**
	 * <pre>
	 * 渲染日历的样式
	 * </pre>
	 */
	private void renderCalendar(ReminderCaladerP p) {
		ReminderCalendarB calendar = p.getData();
		int month = calendar.getCurrent_month();
		int day = calendar.getCurrent_day();
		// Usable width is the screen width minus 40dp, split into 31 so the longest month fits on
		// one row. For example, 1080px at 3x density gives (1080 - 120) / 31 = 30px per dot.
		int size = AppUtils.getScreenWidth(this)-BaseUtils.dpToPx(this, 40);
		int width = size/31;
		// the rows go under the layout's caption, in its root
		LinearLayout root = (LinearLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		
		List<LinearLayout> lLists = new ArrayList<>();
		// getMonth_day holds one day count per row, and row index i is compared as month i+1.
		for(int i =0;i<calendar.getMonth_day().size();i++){ // 共有几行
			//每一行有几个数据
			LinearLayout linearLayout = new LinearLayout(this);
			for(int j=0;j<calendar.getMonth_day().get(i);j++){ // 当前行有多少天
				ImageView iView = new ImageView(this);
				iView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
				// With current month 3 and day 5, rows 1 and 2 are fully selected. Row 3 has days
				// 1 to 4 selected and day 5 onward unselected, and every later row is unselected.
				if(i+1<month){
					iView.setBackgroundResource(R.drawable.shape_day_circle_select);
				}else if(i+1 == month){
					if(j+1<day){
						iView.setBackgroundResource(R.drawable.shape_day_circle_select);
					}else{
						iView.setBackgroundResource(R.drawable.shape_day_circle_unselect);
					}
				}else{
					iView.setBackgroundResource(R.drawable.shape_day_circle_unselect);
				}
				linearLayout.addView(iView);
			}
			lLists.add(linearLayout);
			root.addView(linearLayout);
		}
	}
}
