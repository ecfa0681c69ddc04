/*
 * Shows the people attached to a low-battery reminder and lets the user add more. The reminder id
 * arrives in a UserForm and is stored on AppDefendFriendPresenter. That presenter loads pages of
 * friends and reports them to onFriendListLoaded, which fills the shared reminders list behind
 * BatteryFriendAdapter. Both the empty-state action and the list footer open AttentionActivity in
 * picker mode with this class's simple name as the source, so the pick is registered on the
 * reminder there. Any return from that screen triggers a refresh.
 */
package com.talrolio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.ReminderFriendListP;
import com.app.model.protocol.bean.RemindFrienderB;
import com.talrolio.adapter.BatteryFriendAdapter;
import com.talrolio.iview.AppDefendFriendView;
import com.talrolio.presenter.AppDefendFriendPresenter;
import com.talrolio.main.R;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class BatteryRemindActivity extends YWBaseActivity implements AppDefendFriendView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View addUserView;
    private BatteryFriendAdapter listAdapter;

    private AppDefendFriendPresenter presenter;

    private View emptyLayout;
    private TextView emptyTitle;
    private TextView emptyContent;
    private TextView addTip;
    private View addActionLayout;

    /**
     * The same list object is handed to the adapter, so clearing and refilling it in
     * onFriendListLoaded changes what the adapter shows.
     */
    private ArrayList<RemindFrienderB> reminders = new ArrayList<RemindFrienderB>();

    @Override
    public BasePresenter getPresenter() {
        return getRemindPresenter();
    }

    /**
     * Builds the presenter once on first call, and getPresenter returns this same instance.
     */
    public AppDefendFriendPresenter getRemindPresenter() {
        if (presenter == null) {
            presenter = new AppDefendFriendPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remind);
        super.onCreateContent(savedInstanceState);
        setTitle("低电量提醒");
        setLeftFinishIcon();

        UserForm form = (UserForm) getParam();

        if (form != null) {
            // Without a form the presenter's reminder id is left as it is. That id is later copied
            // into the forms sent to AttentionActivity.
            presenter.setReminderId(form.timed_reminder_id);
        }

        bindViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the presenter itself, so row actions can call into it.
        listAdapter = new BatteryFriendAdapter(presenter);
        listAdapter.setDataList(reminders);
        recyclerView.setAdapter(listAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refreshFriends();

            }
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.loadMoreFriends();
            }
        });


        refreshLayout.setRefreshHeader(new BezierCircleHeader(this));

        // The footer is added only after listAdapter exists, because addFooter hands the footer to
        // it. autoRefresh then fires the refresh listener, which calls refreshFriends for the
        // first load.
        addFooter();
        refreshLayout.autoRefresh();


    }

    private void bindViews() {
        // View
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyLayout = findViewById(R.id.layout_empty);
        addActionLayout = findViewById(R.id.layout_add_action);

        emptyTitle = (TextView) findViewById(R.id.tv_empty_tip_title);
        emptyContent = (TextView) findViewById(R.id.tv_empty_tip_content);
        addTip = (TextView) findViewById(R.id.tv_add_tip);

        // Action
        addActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                // AttentionActivity compares this simple class name to decide to call
                // addFriendAttention with this reminder id. A REQUEST_CODE of 100, being above
                // zero, puts that screen into single-choice mode.
                form.src = BatteryRemindActivity.class.getSimpleName();
                form.timed_reminder_id = presenter.getReminderId();
                form.REQUEST_CODE = 100;
                goToForResult(AttentionActivity.class, form, 100);
            }
        });

        //Text
        addTip.setText("添加关心的人");
        emptyContent.setText("设置低电量提醒后，您关心的人电量低于20%时，会及时通知您。");
        emptyTitle.setText("低电量提醒说明");

    }

    private void addFooter() {

        // The footer is inflated against the RecyclerView for layout params but not attached, so
        // the adapter can place it.
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_addfrieds, recyclerView, false);
        addUserView = footerView.findViewById(R.id.layout_add_user);
        TextView tv_tip = (TextView) footerView.findViewById(R.id.tv_tip);

        tv_tip.setText("电量低于20%提醒我");
        tv_tip.setTextColor(0xFF333333);
        tv_tip.setTextSize(16);

        // The footer's add row opens the same picker, with the same form, as the empty-state
        // action.
        addUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.src = BatteryRemindActivity.class.getSimpleName();
                form.timed_reminder_id = presenter.getReminderId();
                form.REQUEST_CODE = 100;
                goToForResult(AttentionActivity.class, form, 100);
            }
        });

        listAdapter.setFooterView(footerView);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after any return, whatever the request or result code, so a friend added in
        // AttentionActivity shows up.
        presenter.refreshFriends();
    }

    @Override
    public void onFriendListLoaded(ReminderFriendListP p) {
        // Page 1 either switches to the empty layout or replaces the list, and later pages are
        // appended. Example: page 1 with no users hides the list, shows emptyLayout and returns
        // before notifying. Page 1 with 3 users shows those 3, and page 2 with 2 more gives 5
        // rows.
        if (p.getCurrent_page() == 1) {
            if (p.getUsers() == null || p.getUsers().size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                reminders.clear();

                if (p.getUsers() != null) {
                    reminders.addAll(p.getUsers());
                    listAdapter.setDataList(reminders);
                }
            }
        } else {

            if (p.getUsers() != null) {
                listAdapter.addData(p.getUsers());
            }
        }
        listAdapter.notifyDataSetChanged();
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // refreshLayout is set only once bindViews has run, hence the null guard. Both finish
        // calls run because this callback ends either a refresh or a load-more.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void reloadFriends() {
        // Called back through AppDefendFriendView to reload the list with refreshFriends.
        presenter.refreshFriends();
    }

}
