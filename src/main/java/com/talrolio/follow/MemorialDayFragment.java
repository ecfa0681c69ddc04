/*
 * Shows one group of reminder categories in a grid and a year of day dots for a calendar, both fed
 * by a ReminderPresenter that createPresenter builds lazily. onAfterInit asks the presenter for
 * reminders and for the calendar, and the results arrive through showReminders and showCalendar,
 * which build fresh adapters for the two grids. The calendar result is kept in calendarData so
 * that tapping the dot grid or the calendar block can open CaladerActivity with it. The fragment
 * is registered on the default EventBus from onAttach to onDetach, and a matching string event
 * reloads the reminders.
 */
package com.talrolio.follow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base2.BaseProgressFragment;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.controller.AppControllers;
import com.app.util.Logger;
import com.app.model.protocol.ReminderCaladerP;
import com.app.model.protocol.RemindersP;
import com.app.model.protocol.bean.ReminderCalendarB;
import com.app.model.protocol.bean.ReminderDataB;
import com.app.model.protocol.bean.RemindersB;
import com.app.views.NoScrollGridView;
import com.talrolio.activity.CaladerActivity;
import com.talrolio.activity.CreateReminderActionActivity;
import com.talrolio.iview.ReminderView;
import com.talrolio.presenter.ReminderPresenter;
import com.talrolio.main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ReminderView so the presenter can hand its results back through showReminders and
 * showCalendar.
 */
public class MemorialDayFragment extends BaseProgressFragment implements ReminderView {

    /**
     * Shared by every ReminderAdapter row to load category images from their URLs.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * memorialGrid lists reminder categories and dotGrid holds the calendar dots, 31 cells per
     * month.
     */
    private NoScrollGridView memorialGrid, dotGrid;
    private TextView yearText, percentText, progressText;
    private View calendarLayout;
    private NestedScrollView scrollView;

    /**
     * Assigned only in createPresenter, and onAfterInit and onEventAction dereference it, so they
     * depend on createPresenter having run first.
     */
    private ReminderPresenter presenter;
    /**
     * Stays null until showCalendar gets data, and both calendar click handlers return early while
     * it is null.
     */
    private ReminderCaladerP calendarData;
    /**
     * First reminder group from the latest showReminders, handed to CreateReminderActionActivity
     * when the add tile is tapped.
     */
    private ReminderDataB reminderData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this inflate call.
        View view = inflater.inflate(R.layout.fragment_remindmemorialday, container,false);

        memorialGrid = (NoScrollGridView) view.findViewById(R.id.gridView_memorial);
        calendarLayout = view.findViewById(R.id.layout_calader);
        dotGrid = (NoScrollGridView) view.findViewById(R.id.gridView_dot);

        yearText = (TextView)view.findViewById(R.id.txt_year);
        progressText = (TextView)view.findViewById(R.id.txt_progress);
        percentText = (TextView)view.findViewById(R.id.txt_percent);

        setTopBar(view);
        return view;
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Reloads with the same argument 2 that onEventAction uses, then requests the calendar
        // that fills the dot grid.
        presenter.loadReminders(2);
        presenter.loadCalendar();

        // The dot grid and the calendar block open the same screen with the same data, and a tap
        // on either does nothing before the calendar has loaded.
        dotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("dev", "gridView_dot onclick");
                if (null == calendarData) {
                    return;
                }
                startActivityWithForm(CaladerActivity.class, calendarData);
            }
        });
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("dev", "layout_calader onclick");
                if (null == calendarData) {
                    return;
                }
                startActivityWithForm(CaladerActivity.class, calendarData);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Lazy creation means repeated calls return the one presenter that the rest of the
        // fragment uses.
        if (null == presenter) {
            presenter = new ReminderPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showReminders(RemindersP p) {
        // A null list leaves whatever grid was shown before unchanged.
        if (null == p.getData()) {
            return;
        }
        if (p.getData().size() > 0) {
            // Only the first group is shown, and groups after index 0 are ignored.
            reminderData = p.getData().get(0);
            // Appends an empty RemindersB to the received list itself, so the grid gets one tile
            // more than the server sent. ReminderAdapter draws an item with both id and name null
            // as the add tile.
            p.getData().get(0).getReminders().add(new RemindersB());
            ReminderAdapter adapter = new ReminderAdapter(p.getData().get(0).getReminders());
            memorialGrid.setAdapter(adapter);
        }
    }

    @Override
    public void showCalendar(ReminderCaladerP p) {
        if (null == p.getData()) {
            return;
        }

        // Stored before the views are updated so the click handlers can pass it on.
        calendarData = p;

        yearText.setText(p.getData().getYear());
        percentText.setText(p.getData().getRate());
        progressText.setText(p.getData().getRate_day());

        // A new adapter is built on every call, so dot states always match the latest calendar.
        DotAdapter adapter = new DotAdapter(p.getData());
        dotGrid.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDetach, so string events reach this fragment only while it
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Discards every sticky event on the default bus, not just ones aimed at this fragment.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Receives every String posted on the default bus, and only the reminder-menu update triggers
     * a reload.
     */
    @Subscribe
    public void onEventAction(String event){
        if(event.equals("EVENT_UPDATE_REMINDER_MENU")){
            presenter.loadReminders(2);
        }
    }



    /**
     * Wraps the list passed in without copying it, so the count includes the add tile that
     * showReminders appended.
     */
    private class ReminderAdapter extends BaseAdapter {


        List<RemindersB> reminders;

        public ReminderAdapter(List<RemindersB> models) {
            reminders = models;
        }

        @Override
        public int getCount() {
            return reminders.size();
        }

        @Override
        public Object getItem(int position) {
            return reminders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are recycled, so each branch below sets the image, the text and a new click
            // listener to overwrite what a reused row showed.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_remindmemorialday, parent, false);
            }

            final RemindersB reminder = reminders.get(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.txt_name);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView_bg);

            // An item with both id and name null is the add tile appended by showReminders, and
            // every other item is a real category.
            if (null == reminder.getId() && null == reminder.getName()) {
                imgView.setImageResource(R.drawable.icon_add_reminder_date_action);
                nameView.setText("添加分类");

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login, calls setSidQuiet instead of navigating, and the same
                        // check guards the category click below.
                        if (!AppControllers.getMainController().isLogin()) { // 未登录
                            AppControllers.getDataController().setSidQuiet("", "");
                        } else {

                            // reminderData is set in the same showReminders call that creates this
                            // adapter, so this guard only matters if that assignment is skipped.
                            if (null == reminderData) {
                                return;
                            }

                            startActivityWithForm(CreateReminderActionActivity.class, reminderData);

                        }
                    }
                });

            } else {
                // Falls back to a bundled icon when the category has no image URL.
                if (!TextUtils.isEmpty(reminder.getImage_url())) {
                    imageLoader.displayImage(reminder.getImage_url(), imgView);
                } else {
                    imgView.setImageResource(R.drawable.activity_remindertiplist_item_icon_bed);
                }

                nameView.setText(reminder.getName());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppControllers.getMainController().isLogin()) { // 未登录
                            AppControllers.getDataController().setSidQuiet("", "");
                        } else {

                            // Hands the category's URL to the app's function router, which decides
                            // what to open.
                            AppControllers.getCoreController().getFunctionRouter().openUrl(reminder.getUrl());
                        }
                    }
                });
            }
            return convertView;
        }
    }



    /**
     * Turns the calendar into a flat list of 12 × 31 cells, where the cell for month i (0-based)
     * and day j+1 sits at position i*31 + j. The state codes are 0 for a past day, 1 for a future
     * day, 2 for a day the month lacks and 450 for today.
     */
    private class DotAdapter extends BaseAdapter {


        List<Integer> dotStates = new ArrayList<>();


        /**
         * Example: with current month 3 and day 10, March 10 is i=2, j=9, so position 71 gets 450.
         * March 11 gets 1, all of February gets 0, and if February has 28 days its cells j=28..30
         * get 2.
         */
        public DotAdapter(ReminderCalendarB item) {

            // one row of 31 dots per month; days past the month's length are hidden
            for (int i = 0; i < item.getMonth_day().size(); i++) {
                int days = item.getMonth_day().get(i);
                for (int j = 0; j < 31; ++j) {
                    if (days < j + 1) {
                        dotStates.add(2);
                    } else {
                        int month = i + 1;
                        // Today is tested first so it is never taken as past or future. A later
                        // month, or a later day in the current month, counts as future, and
                        // everything else is past.
                        if ((month == item.getCurrent_month() && j + 1 == item.getCurrent_day())) {//current
                            dotStates.add(450);
                        } else if (month > item.getCurrent_month()){//未来
                            dotStates.add(1);
                        } else if (month == item.getCurrent_month() && j+1 > item.getCurrent_day()) {//未来
                            dotStates.add(1);
                        } else {//已完成
                            dotStates.add(0);
                        }
                    }
                }
            }

        }

        @Override
        public int getCount() {
            // Fixed at 372 cells, so getMonth_day must hold at least 12 entries or getItem and
            // getView index past the end of dotStates.
            return 12 * 31;
        }

        @Override
        public Object getItem(int position) {
            return dotStates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void startBlink( View view) {
            if( view == null) {
                return;
            }
            // Fades from full to 40% opacity over 300 ms, reversing back and forth with no end, so
            // today's dot pulses until stopBlink clears it.
            AlphaAnimation alpha = new AlphaAnimation( 1.0f, 0.4f);
            alpha.setDuration( 300);
            alpha.setInterpolator( new LinearInterpolator());
            alpha.setRepeatCount( Animation.INFINITE);
            alpha.setRepeatMode( Animation.REVERSE);
            view.startAnimation( alpha);
        }

        private void stopBlink( View view) {
            // Skips the clear when no animation is attached.
            if( view == null || view.getAnimation() ==  null) {
                return;
            }
            view.clearAnimation();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_remindmemorialday_dots, parent, false);
            }
            // The dot is the view with id txt_name in the dot item layout.
            View dotView = convertView.findViewById(R.id.txt_name);

            // Uses the state codes built in the constructor, and any code other than 1, 2 or 450
            // is drawn as a completed day.
            int state = dotStates.get(position);

            if (state == 1) {//未完成未来
                dotView.setBackgroundResource(R.drawable.item_fragment_remindmemorialday_dots_gray);
                dotView.setVisibility(View.VISIBLE);
            } else if (state == 2) {//无日期
                dotView.setVisibility(View.INVISIBLE);
                // A recycled cell may have been today's blinking dot, so its animation is cleared
                // when it becomes a hidden day.
                stopBlink(dotView);
            } else if (state == 450) {//今天
                dotView.setBackgroundResource(R.drawable.item_fragment_remindmemorialday_dots_blink);
                startBlink(dotView);
                dotView.setVisibility(View.VISIBLE);
            } else {//已完成
                dotView.setVisibility(View.VISIBLE);
                dotView.setBackgroundResource(R.drawable.item_fragment_remindmemorialday_dots);
                stopBlink(dotView);
            }

            return convertView;
        }
    }
}
