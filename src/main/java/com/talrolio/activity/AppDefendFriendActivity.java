/*
 * Lists the friends attached to an app-guard reminder, with pull-to-refresh and paging through
 * AppDefendFriendPresenter. The reminder id arrives in a UserForm parameter and is handed to the
 * presenter. Refresh and load-more gestures call the presenter, which answers with a page through
 * onFriendListLoaded, and requestDataFinish stops both spinners. Tapping a row opens
 * AppDefendDetailsActivity. The empty-state action and the list footer both open AttentionActivity
 * with the reminder id. Any returning result reloads the first page.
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
import com.app.util.Logger;
import com.talrolio.adapter.DefendFriendAdapter;
import com.talrolio.adapter.HeaderFooterAdapter;
import com.talrolio.iview.AppDefendFriendView;
import com.talrolio.presenter.AppDefendFriendPresenter;
import com.talrolio.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class AppDefendFriendActivity extends YWBaseActivity implements AppDefendFriendView {
    private SmartRefreshLayout refreshLayout;
    private View emptyLayout;
    private RecyclerView recyclerView;
    private TextView emptyTitleText;
    private TextView emptyContentText;
    private TextView addTipText;
    private View addActionLayout;

    private DefendFriendAdapter adapter;
    /**
     * The same list object is handed to the adapter; a first page clears and refills it in place.
     */
    private ArrayList<RemindFrienderB> friendList = new ArrayList<>();

    private AppDefendFriendPresenter presenter;
    private View addUserFooter;

    /**
     * Shares the lazily created presenter with the rest of the screen.
     */
    @Override
    public BasePresenter getPresenter() {
        return getFriendPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remind);
        super.onCreateContent(savedInstanceState);
        setTitle("应用守护");
        setLeftFinishIcon();
        // The reminder id is given to the presenter before autoRefresh, so the first request
        // already carries it. The presenter field must already exist here, since it is used
        // directly.
        UserForm form = (UserForm) getParam();
        if (form != null) {
            presenter.setReminderId(form.timed_reminder_id);
        }
        initViews();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DefendFriendAdapter(presenter);
        adapter.setDataList(friendList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refreshFriends();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.loadMoreFriends();
            }
        });

        // The footer is attached before the first load, so it appears under the first page.
        addFooter();

        // Starts the refresh animation, which fires the refresh listener above and loads the first
        // page on open.
        refreshLayout.autoRefresh();
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                RemindFrienderB remindFriender = (RemindFrienderB) object;
                // Opens the details screen with request code 101; its result leads to a reload in
                // onActivityResult.
                goToForResult(AppDefendDetailsActivity.class, remindFriender, 101);
            }
        });

    }

    public AppDefendFriendPresenter getFriendPresenter() {
        if (presenter == null) {
            presenter = new AppDefendFriendPresenter(this);
        }
        return presenter;
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        emptyLayout = findViewById(R.id.layout_empty);
        addActionLayout = findViewById(R.id.layout_add_action);

        emptyTitleText = (TextView) findViewById(R.id.tv_empty_tip_title);
        emptyContentText = (TextView) findViewById(R.id.tv_empty_tip_content);
        addTipText = (TextView) findViewById(R.id.tv_add_tip);


        // The form carries this class's simple name as src, the reminder id, and REQUEST_CODE 100,
        // matching the request code of the launch.
        addActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.src = AppDefendFriendActivity.class.getSimpleName();
                Logger.debug("dbg", "src=" + form.src);
                form.timed_reminder_id = presenter.getReminderId();
                form.REQUEST_CODE = 100;
                goToForResult(AttentionActivity.class, form, 100);
            }
        });

        addTipText.setText("添加关心的人");
        emptyContentText.setText("设置应用守护提醒后，您关心的人有非法异常应用，会提醒您。");
        emptyTitleText.setText("应用守护说明");
    }

    /**
     * Every returning result reloads, whatever its request or result code, covering both the
     * details screen (101) and AttentionActivity (100).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 刷新列表
        presenter.refreshFriends();
    }

    @Override
    public void onFriendListLoaded(ReminderFriendListP p) {
        // Page 1 replaces the list and any other page appends to it.
        if (p.getCurrent_page() == 1) {
            //刷新页面
            if (p.getUsers() == null || p.getUsers().size() == 0) {
                // An empty first page swaps the list for the empty state and returns before
                // notifyDataSetChanged.
                refreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // The list is cleared before the new users are added, so repeated refreshes don't
                // duplicate rows.
                friendList.clear();
                if (p.getUsers() != null) {
                    friendList.addAll(p.getUsers());
                    adapter.setDataList(friendList);
                }
            }
        } else { //加载更多
            if (p.getUsers() != null) {
                // Later pages are appended through the adapter rather than through friendList.
                adapter.addData(p.getUsers());
            }
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops both the refresh and the load-more indicators, since either gesture may have
        // started the request.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Lets the presenter ask for a full reload from page 1.
     */
    @Override
    public void reloadFriends() {
        presenter.refreshFriends();
    }

    private void addFooter() {
        // Inflated against the RecyclerView but not attached, so the adapter decides where the
        // footer goes.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_footer_addfrieds, recyclerView, false);
        addUserFooter = view.findViewById(R.id.layout_add_user);
        TextView footerTipText = (TextView) view.findViewById(R.id.tv_tip);
        footerTipText.setVisibility(View.GONE);
        // Same navigation as the empty-state action, so friends can be added from a non-empty list
        // too.
        addUserFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm form = new UserForm();
                form.src = AppDefendFriendActivity.class.getSimpleName();
                Logger.debug("dbg", "src=" + form.src);
                form.timed_reminder_id = presenter.getReminderId();
                form.REQUEST_CODE = 100;
                goToForResult(AttentionActivity.class, form, 100);
            }
        });

        adapter.setFooterView(view);
    }

}
