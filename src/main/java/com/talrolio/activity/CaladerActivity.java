/*
 * Shows how much of a year is left, using a ReminderCaladerP passed as the screen parameter.
 * bindData fills in the year, the rates and the remaining-time counters. It also builds a grid of
 * dots in which each month takes 31 cells, each marked as past, today, upcoming or hidden. A
 * switch toggles the counters between two sets of values from the same data. The inner adapter
 * turns each cell's mark into a background, a visibility and a blinking animation for today.
 */
package com.talrolio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.ReminderCaladerP;
import com.app.model.protocol.bean.ReminderCalendarB;
import com.app.views.NoScrollGridView;
import com.talrolio.main.R;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class CaladerActivity extends YWBaseActivity {

    private NoScrollGridView dotGrid;
    private TextView yearText;
    private TextView progressText;
    private TextView percentText;

    private TextView monthText;
    private TextView weekText;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;

    private SwitchButton switchButton;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calader);
        super.onCreateContent(savedInstanceState);
        dotGrid = (NoScrollGridView) findViewById(R.id.gridView_dot);
        yearText = (TextView) findViewById(R.id.txt_year);
        progressText = (TextView) findViewById(R.id.txt_progress);
        percentText = (TextView) findViewById(R.id.txt_percent);

        monthText = (TextView) findViewById(R.id.tv_month);
        weekText = (TextView) findViewById(R.id.tv_week);
        dayText = (TextView) findViewById(R.id.tv_day);
        hourText = (TextView) findViewById(R.id.tv_hour);
        minuteText = (TextView) findViewById(R.id.tv_minute);
        switchButton = (SwitchButton) findViewById(R.id.switchbutton);

        // Declared final so the switch listener can read it after this method returns.
        final ReminderCaladerP caladerP = (ReminderCaladerP) getParam();

        // With no parameter the screen closes instead of binding data.
        if (caladerP == null) {
            finish();
        } else {
            bindData(caladerP);
            setTitle(caladerP.getData().getYear() + "剩余");
        }
        setLeftFinishIcon();
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checked shows the getAfter_*_num values, the same ones bindData sets first.
                // Unchecked shows the getAfter_*_int_num values.
                if (isChecked) {
                    monthText.setText(caladerP.getData().getAfter_month_num());
                    weekText.setText(caladerP.getData().getAfter_week_num());
                    dayText.setText(caladerP.getData().getAfter_day_num());
                    hourText.setText(caladerP.getData().getAfter_hour_num());
                    minuteText.setText(caladerP.getData().getAfter_minute_num());
                } else {
                    monthText.setText(caladerP.getData().getAfter_month_int_num());
                    weekText.setText(caladerP.getData().getAfter_week_int_num());
                    dayText.setText(caladerP.getData().getAfter_day_int_num());
                    hourText.setText(caladerP.getData().getAfter_hour_int_num());
                    minuteText.setText(caladerP.getData().getAfter_minute_int_num());
                }

            }
        });
    }

    private void bindData(ReminderCaladerP caladerP) {
        yearText.setText(caladerP.getData().getYear());
        percentText.setText(caladerP.getData().getRate());
        progressText.setText(caladerP.getData().getRate_day());
        CalendarDotAdapter gridViewAdapter = new CalendarDotAdapter(caladerP.getData());
        dotGrid.setAdapter(gridViewAdapter);

        monthText.setText(caladerP.getData().getAfter_month_num());
        weekText.setText(caladerP.getData().getAfter_week_num());
        dayText.setText(caladerP.getData().getAfter_day_num());
        hourText.setText(caladerP.getData().getAfter_hour_num());
        minuteText.setText(caladerP.getData().getAfter_minute_num());
    }

    /**
     * Grid adapter whose dots list holds one code per cell: 0 for a past day, 1 for a day still
     * ahead, 2 for padding past the month's length, and 450 for the current day.
     */
    private class CalendarDotAdapter extends BaseAdapter {
        List<Integer> dots = new ArrayList<Integer>();

        public CalendarDotAdapter(ReminderCalendarB reminder) {
            super();
            // getMonth_day() gives each month's day count in order, so index i stands for month i
            // + 1.
            for (int i = 0; i < reminder.getMonth_day().size(); i++) {

                int max = reminder.getMonth_day().get(i);
                // 每月固定占 31 格，超出当月天数的格子隐藏
                for (int j = 1; j <= 31; j++) {
                    // Example: the current month is 2, the current day is 10, and February has 28
                    // days. All January cells are 0, February day 10 is 450, days 11 to 28 are 1,
                    // cells 29 to 31 are 2, and every real day of a later month is 1.
                    if (j <= max) {
                        // The current day is tested first and skips the other tests with continue,
                        // so it never gets 0 or 1.
                        if (i + 1 == reminder.getCurrent_month() && j == reminder.getCurrent_day()) {
                            dots.add(450);
                            continue;
                        }

                        if ((i + 1) > reminder.getCurrent_month()) {
                            dots.add(1);
                        } else if ((i + 1) == reminder.getCurrent_month() && j > reminder.getCurrent_day()) {
                            dots.add(1);
                        } else {
                            dots.add(0);
                        }
                    } else {
                        dots.add(2);
                    }
                }
            }


        }

        @Override
        public int getCount() {
            // 372 is 12 months times 31 cells, the size the constructor builds when getMonth_day()
            // lists twelve months.
            return 372;
        }

        @Override
        public Object getItem(int position) {
            return dots.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void startBlink(View view) {
            if (view == null)
                return;
            // Fades between full and 40% opacity over 300 ms each way, reversing endlessly until
            // cleared.
            Animation animation = new AlphaAnimation(1.0f, 0.4f);
            animation.setDuration(300);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            view.startAnimation(animation);
        }

        private void stopBlink(View view) {
            // There is nothing to clear when the view has no animation.
            if (view == null || view.getAnimation() == null) {
                return;
            }
            view.clearAnimation();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused cell keeps the background and animation from its previous position, so each
            // branch below sets visibility again. The hidden and past branches also stop any blink
            // left over from a reused current-day cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_fragment_remindmemorialday_dots, parent, false);
            }
            View dotContainer = convertView.findViewById(R.id.txt_name);
            int dotColorValue = dots.get(position);
            if (dotColorValue == 1) {
                dotContainer.setBackgroundResource(R.drawable.item_fragment_remindmemorialday_dots_gray);
                dotContainer.setVisibility(View.VISIBLE);
            } else if (dotColorValue == 2) {
                dotContainer.setVisibility(View.INVISIBLE);
                stopBlink(dotContainer);
            } else if (dotColorValue == 450) {
                dotContainer.setBackgroundResource(R.drawable.item_fragment_remindmemorialday_dots_blink);
                startBlink(dotContainer);
                dotContainer.setVisibility(View.VISIBLE);
            } else {
                dotContainer.setVisibility(View.VISIBLE);
                dotContainer.setBackgroundResource(R.drawable.item_fragment_remindmemorialday_dots);
                stopBlink(dotContainer);
            }

            return convertView;
        }

    }
}
