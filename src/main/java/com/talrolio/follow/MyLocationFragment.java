/*
 * Shows up to three reminder groups from a ReminderPresenter on one screen. Group 0 goes into a
 * two-column RecyclerView through SvipAdapter, and groups 1 and 2 go into two grids through
 * TipAdapter, each with its own heading. onAfterInit requests the groups, showReminders binds
 * them, and a matching string event on the default EventBus, received between onAttach and
 * onDetach, requests them again. Every tile click first checks login, then opens the item's URL
 * or, for the add tile, CreateReminderActionActivity with the tile's group.
 */
package com.talrolio.follow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base2.BaseProgressFragment;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.controller.AppControllers;
import com.app.model.protocol.ReminderCaladerP;
import com.app.model.protocol.RemindersP;
import com.app.model.protocol.bean.ReminderDataB;
import com.app.model.protocol.bean.RemindersB;
import com.app.views.NoScrollGridView;
import com.talrolio.activity.CreateReminderActionActivity;
import com.talrolio.iview.ReminderView;
import com.talrolio.presenter.ReminderPresenter;
import com.talrolio.main.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ReminderView, but only the reminder callback is used because this screen never asks
 * for a calendar.
 */
public class MyLocationFragment extends BaseProgressFragment implements ReminderView{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_location, container,false);

        // Laid out as a vertical grid with two columns.
        safekeeperList = (RecyclerView) view.findViewById(R.id.gridView_safekeeper);
        int col = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), col, GridLayoutManager.VERTICAL, false);
        safekeeperList.setLayoutManager(layoutManager);
        tipGrid = (NoScrollGridView) view.findViewById(R.id.gridView_tip);
        safeText = (TextView)view.findViewById(R.id.txt_safe);
        warmTipText = (TextView)view.findViewById(R.id.txt_big_title_warm_tip);
        memorialGrid = (NoScrollGridView) view.findViewById(R.id.gridView_memorial);
        memorialTitleText = (TextView)view.findViewById(R.id.txt_big_title_memorial);

        setTopBar(view);
        return view;
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Requests reminders with argument 0, the same value onEventAction uses to reload.
        presenter.loadReminders(0);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Lazily created, so onAfterInit and onEventAction both use the one presenter built here.
        if (null == presenter) {
            presenter = new ReminderPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showReminders(RemindersP p) {
        if (null == p.getData()) {
            return;
        }

        // Each group is bound only if the response reaches its index, and groups past index 2 are
        // ignored. For example, two groups fill the top list and tipGrid, while memorialGrid keeps
        // what it had.
        if (p.getData().size() > 0 ) {
            SvipAdapter adapter = new SvipAdapter(p.getData().get(0).getReminders());
            safekeeperList.setAdapter(adapter);
            String safe = p.getData().get(0).getBig_title();
            // A blank title keeps the heading text already in the layout.
            if(!TextUtils.isEmpty(safe)){
                safeText.setText(safe);
            }
        }
        if (p.getData().size() > 1 ) {
            // Appends an empty item to the received list so the grid ends with an add tile, which
            // TipAdapter recognises by its null id and name.
            p.getData().get(1).getReminders().add(new RemindersB());
            memorialData = p.getData().get(1);
            TipAdapter adapter = new TipAdapter(p.getData().get(1).getReminders());
            // Gives the adapter its own group, so the add tile opens creation for the group it
            // belongs to.
            adapter.setGroupData(p.getData().get(1));
            tipGrid.setAdapter(adapter);
            String tip = p.getData().get(1).getBig_title();
            if(!TextUtils.isEmpty(tip)){
                warmTipText.setText(tip);
            }
        }
        // Group 2 is treated like group 1, but a blank title hides its heading instead of keeping
        // the layout text, and nothing in this method shows it again.
        if (p.getData().size() > 2 ) {
            p.getData().get(2).getReminders().add(new RemindersB());
            TipAdapter adapter = new TipAdapter(p.getData().get(2).getReminders());
            adapter.setGroupData(p.getData().get(2));
            memorialGrid.setAdapter(adapter);
            String memorial = p.getData().get(2).getBig_title();
            if(!TextUtils.isEmpty(memorial)){
                memorialTitleText.setText(memorial);
            }else{
                memorialTitleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty because this fragment never calls loadCalendar.
     */
    @Override
    public void showCalendar(ReminderCaladerP p) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDetach, and onDetach also drops every sticky event on the
        // default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void onEventAction(String event){
        // Every String posted on the default bus arrives here, and only the reminder-menu update
        // triggers a reload.
        if(event.equals("EVENT_UPDATE_REMINDER_MENU")){
            presenter.loadReminders(0);
        }
    }

    /**
     * Declared after the methods but assigned only in createPresenter.
     */
    private ReminderPresenter presenter;
    /**
     * Shared by TipAdapter and SvipAdapter to load item images from URLs.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    private RecyclerView safekeeperList;
    private NoScrollGridView tipGrid, memorialGrid;
    private TextView safeText, warmTipText, memorialTitleText;
    private ReminderDataB memorialData;
    private NestedScrollView scrollView;

    /**
     * Serves the two grids, with a trailing add tile, from the list passed in without copying it.
     */
    private class TipAdapter extends BaseAdapter {


        List<RemindersB> reminders;

        public TipAdapter(List<RemindersB> models) {
            reminders = models;
        }

        /**
         * groupData stays null until this is called, and showReminders calls it right after
         * constructing each adapter.
         */
        public void setGroupData(ReminderDataB data) {
            groupData = data;
        }
        private ReminderDataB groupData;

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

            // Rows are recycled, so both branches below reset the image, the text and the click
            // listener.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_my_location_tips, parent, false);
            }

            final RemindersB reminder = reminders.get(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.txt_name);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView_bg);

            // An item with null id and name is the appended add tile.
            if (null == reminder.getId() && null == reminder.getName()) {
                imgView.setImageResource(R.drawable.item_fragment_my_location_tips_add);
                nameView.setText("添加分类");

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login, calls setSidQuiet instead of navigating, and the same
                        // check guards the item click below.
                        if (!AppControllers.getMainController().isLogin()) { // 未登录
                            AppControllers.getDataController().setSidQuiet("", "");
                        } else {

                            // Passes this adapter's groupData rather than a fragment field, so
                            // tipGrid and memorialGrid each create within their own group.
                            startActivityWithForm(CreateReminderActionActivity.class, groupData);

                        }
                    }
                });

            } else {
                if (!TextUtils.isEmpty(reminder.getImage_url())) {
                    imageLoader.displayImage(reminder.getImage_url(), imgView);
                } else {
                    // Falls back to a bundled icon when the item has no image URL.
                    imgView.setImageResource(R.drawable.activity_remindertiplist_item_icon_bed);
                }

                nameView.setText(reminder.getName());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppControllers.getMainController().isLogin()) { // 未登录
                            AppControllers.getDataController().setSidQuiet("", "");
                        } else {

                            AppControllers.getCoreController().getFunctionRouter().openUrl(reminder.getUrl());
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Drives the top two-column list from group 0. Unlike TipAdapter, no add tile is appended
     * here, so every item is a real reminder with a URL to open.
     */
    private class SvipAdapter extends RecyclerView.Adapter<SvipViewHolder>{


        List<RemindersB> reminders;

        public SvipAdapter(List<RemindersB> models) {
            reminders = models;
        }

        @Override
        public SvipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSvipViewHolder ( parent, viewType );
        }

        @Override
        public void onBindViewHolder(SvipViewHolder vh, int position) {
            bindSvipViewHolder (vh, position);
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero items, so onBindViewHolder is never reached for it.
            return reminders == null ? 0 : reminders.size();
        }

        public SvipViewHolder createSvipViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_my_location_top, parent, false);
            return new SvipViewHolder(itemView);
        }

        public void bindSvipViewHolder(SvipViewHolder holder, final int position) {
            final RemindersB reminder = reminders.get(position);
            // The image is loaded only when a URL is present, and unlike TipAdapter there is no
            // fallback drawable.
            if (!TextUtils.isEmpty(reminder.getImage_url())) {
                imageLoader.displayImage(reminder.getImage_url(), holder.imageView);
            }
            holder.titleText.setText(reminder.getName());
            // The tag is shown as the second line under the name.
            holder.contentText.setText(reminder.getTag());

            // A new listener is set on every bind, so it captures the reminder now at this
            // position rather than the one a recycled holder showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppControllers.getMainController().isLogin()) { // 未登录
                        AppControllers.getDataController().setSidQuiet("", "");
                    } else {
                        AppControllers.getCoreController().getFunctionRouter().openUrl(reminder.getUrl());
                    }
                }
            });
        }
    }

    /**
     * Looks up the three child views once per holder, so binding does not repeat findViewById.
     */
    class SvipViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleText;
        private TextView contentText;

        public SvipViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imgView_bg);
            this.titleText = (TextView) itemView.findViewById(R.id.txt_name);
            this.contentText = (TextView) itemView.findViewById(R.id.txt_content);
        }
    }
}
