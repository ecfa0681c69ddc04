/*
 * Lists the location reminders under one timed reminder and opens the editor to add or change
 * them. The reminder id arrives in a UserForm parameter and is stored in the presenter. Refresh
 * and load-more go to the presenter, which reports each page back through onFriendListLoaded, and
 * requestDataFinish stops both indicators. An empty first page swaps the list for an empty view
 * with its own add action, and a list footer offers the same action. Each editor launch uses
 * request code 100, and any return from it refreshes from the first page.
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
import com.app.model.protocol.ReminderFriendListP;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.presenter.BasePresenter;
import com.talrolio.adapter.HeaderFooterAdapter;
import com.talrolio.adapter.RemindFriendAdapter;
import com.talrolio.main.R;
import com.talrolio.presenter.AppDefendFriendPresenter;
import com.talrolio.iview.AppDefendFriendView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class LocationAppointFriendActivity extends YWBaseActivity implements AppDefendFriendView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView friendRecyclerView;
    private View emptyView, addActionView, footerAddView;
    private TextView emptyTitleView, emptyContentView, addTipView;

    private AppDefendFriendPresenter presenter;
    private RemindFriendAdapter adapter;

    /**
     * Backing list handed to the adapter; a first page clears and refills it in place.
     */
    private ArrayList<RemindFrienderB> remindList = new ArrayList<>();

    @Override
    public BasePresenter getPresenter() {
        return getLocationPresenter();
    }

    /**
     * Lazily creates the presenter that getPresenter, the adapter and every listener here share.
     */
    public AppDefendFriendPresenter getLocationPresenter() {
        if (presenter == null)
            presenter = new AppDefendFriendPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remind);
        super.onCreateContent(savedInstanceState);

        setTitle("位置约定");
        setLeftFinishIcon();

        // Without a UserForm parameter no reminder id is set, and the add forms later copy
        // whatever getReminderId returns.
        UserForm form = (UserForm) getParam();
        if (form != null)
            presenter.setReminderId(form.timed_reminder_id);

        initViews();
        friendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemindFriendAdapter(presenter);
        adapter.setDataList(remindList);
        friendRecyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 刷新
                presenter.refreshFriends();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // 加载更多
                presenter.loadMoreFriends();
            }
        });

        // Must come after the adapter is created, because addFooterView hands the footer to
        // adapter.setFooterView.
        addFooterView();

        // Starts the first load through the refresh listener, that is, presenter.refreshFriends.
        refreshLayout.autoRefresh();

        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Passing the existing RemindFrienderB makes the editor open in edit mode with its
                // fields filled.
                RemindFrienderB item = (RemindFrienderB) data;
                goToForResult(LocationappointActivity.class, item, 100);
            }
        });
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        friendRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyView = findViewById(R.id.layout_empty);
        addActionView = findViewById(R.id.layout_add_action);
        emptyTitleView = (TextView) findViewById(R.id.tv_empty_tip_title);
        emptyContentView = (TextView) findViewById(R.id.tv_empty_tip_content);
        addTipView = (TextView) findViewById(R.id.tv_add_tip);
        addTipView.setText("添加位置");
        // The empty-view action sends a UserForm carrying only the reminder id, which the editor
        // treats as a new entry under that reminder.
        addActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.timed_reminder_id = presenter.getReminderId();
                goToForResult(LocationappointActivity.class, form, 100);
            }
        });
    }

    @Override
    public void onFriendListLoaded(final ReminderFriendListP dataList) {
        // The first page decides between the list and the empty view. Empty or null users hide the
        // list and return before any notify. Otherwise the backing list is cleared and refilled.
        // Later pages go to adapter.addData, and null users there are skipped.
        if (dataList.getCurrent_page() == 1) {
            if (dataList.getUsers() == null || dataList.getUsers().size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                return;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                remindList.clear();
                if (dataList.getUsers() != null) {
                    remindList.addAll(dataList.getUsers());
                    adapter.setDataList(remindList);
                }
            }
        } else {
            if (dataList.getUsers() != null)
                adapter.addData(dataList.getUsers());
        }
        adapter.notifyDataSetChanged();
    }

    private void addFooterView() {
        // Inflated against the RecyclerView without attaching, so it gets fitting layout params
        // while the adapter decides where it goes.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_footer_addfrieds, friendRecyclerView, false);
        footerAddView = view.findViewById(R.id.layout_add_user);
        TextView textView = (TextView) view.findViewById(R.id.tv_tip);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_add_user);
        tvTip.setText("添加位置");
        textView.setText("到达/离开某个位置提醒我");
        footerAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.timed_reminder_id = presenter.getReminderId();
                goToForResult(LocationappointActivity.class, form, 100);
            }
        });
        adapter.setFooterView(view);
    }


    @Override
    public void reloadFriends() {
        presenter.refreshFriends();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();

        if (null != refreshLayout) {
            // Both are finished because the request may have come from either a refresh or a
            // load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on any return, whatever the request or result code, including a cancelled
        // editor.
        presenter.refreshFriends();
    }
}
