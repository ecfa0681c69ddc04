/*
 * Shows the people the user follows in a paged list and lets the user pick one. The mode comes
 * from the UserForm passed in. With a positive REQUEST_CODE the screen becomes a single-choice
 * picker: the chosen person is either registered on a reminder through the presenter or returned
 * to the caller. Otherwise the chosen person is followed with addAttention. AttentionPresenter
 * fetches the pages and answers through showUsers, onAddSuccess and the request callbacks, while
 * the adapter holds the rows and the current selection.
 */
package com.talrolio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talrolio.adapter.AttentionAdapter;
import com.talrolio.iview.AttentionView;
import com.talrolio.presenter.AttentionPresenter;
import com.talrolio.main.R;

import java.util.List;

public class AttentionActivity extends YWBaseActivity implements View.OnClickListener, AttentionView {

    private XRecyclerView recyclerView;
    private TextView confirmButton;
    private TextView emptyView;

    private UserForm form;
    /**
     * Set to true only when the incoming form has REQUEST_CODE > 0. It makes showUsers add the
     * self entry and sends onClick down the picker branch.
     */
    private boolean fromResultRequest;//是否从其他地方跳转过来需要回传数据
    /**
     * reminderId and sourceName are copied from the form in picker mode. sourceName decides which
     * reminder flow the choice goes to, and when it is empty the choice is returned as an Intent
     * instead.
     */
    private String reminderId;
    private String sourceName;

    private AttentionAdapter adapter;//数据适配器
    private AttentionPresenter presenter;//业务逻辑接口实现

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention);
        super.onCreateContent(savedInstanceState);

        // 初始化默认控件
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view_attention_list);//列表
        confirmButton = (TextView) findViewById(R.id.tv_attention_confirm_add);//确认添加按钮
        emptyView = (TextView) findViewById(R.id.tv_empty);//无关心的人

        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("关心的人");

        // 布局模式管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // 数据适配类
        adapter = new AttentionAdapter(AttentionActivity.this);
        recyclerView.setAdapter(adapter);

        // 页面间数据传递
        // 跳转表单支持选人回传
        form = (UserForm) getParam();
        // A null form, or a REQUEST_CODE of 0 or below, leaves the screen in plain follow mode
        // with no single selection.
        if (form != null && form.REQUEST_CODE > 0) {
            //开启支持list中的item单选
            adapter.setSelectionMode(true);
            fromResultRequest = true;
            reminderId = form.timed_reminder_id;
            sourceName = form.src;
        }

        // 业务逻辑接口实现
        presenter.loadUsers(true);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        confirmButton.setOnClickListener(this);

        // The first load in onCreateContent and onRefresh pass true, while onLoadMore passes
        // false. The reset() calls in the request callbacks end both indicators.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadUsers(true);
            }

            @Override
            public void onLoadMore() {
                presenter.loadUsers(false);
            }
        });

    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is built once on first call and kept in the field that onCreateContent and
        // the listeners use.
        if (presenter == null) {
            presenter = new AttentionPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        // reset() ends XRecyclerView's refresh and load-more states, whether the request failed or
        // finished.
        recyclerView.reset();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        recyclerView.reset();
    }

    @Override
    public void showUsers(UserP userP) {
        List<UserSimpleB> users = userP.getUsers();
        // A response without a user list is ignored, and the current rows stay as they are.
        if (users == null || adapter == null) {
            return;
        }
        // Page 1 replaces the adapter data and any later page is appended. Example: a refresh
        // returns page 1 with 10 users, so the list shows those 10, or 11 in picker mode. A
        // load-more then returns page 2, and its users are added below.
        if (userP.getCurrent_page() == 1) {
            //尝试添加自己（key：“我自己”）到list中
            UserSimpleB mySelfUserSimpleB = new UserSimpleB();

            // The self entry uses the logged-in user's details from the main controller. The
            // numeric id is turned into a String with + "".
            UserDetailP userDetailP = AppControllers.getMainController().getUserDetail();

            if (userDetailP != null) {
                mySelfUserSimpleB.setNickname("我自己");
                mySelfUserSimpleB.setAvatar_small_url(userDetailP.getAvatar_small_url());
                mySelfUserSimpleB.setId(userDetailP.getId() + "");
                mySelfUserSimpleB.setAddress(userDetailP.getAddress());
                mySelfUserSimpleB.setMobile("我自己");
            }

            // Only picker mode puts the self entry at position 0, so the current user can be
            // chosen as the person to add.
            if (fromResultRequest) {
                if (users.size() == 0) {
                    users.add(mySelfUserSimpleB);
                } else {
                    users.add(0, mySelfUserSimpleB);
                }

            }
            adapter.setData(users);
        } else {
            adapter.addData(users);
        }
    }

    @Override
    public void onAddSuccess() {
        showToast("添加成功");
        // RESULT_OK tells the calling screen that a person was added. BatteryRemindActivity
        // refreshes after any result.
        setResult(RESULT_OK);
        AttentionActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_attention_confirm_add:
                //添加关心的人
                if (adapter == null) {
                    return;
                }
                // getSelectedPosition() is -1 while nothing is chosen. In that case the user gets
                // a prompt and nothing is sent.
                if (adapter.getSelectedPosition() == -1) {
                    showToast("请选择关心的人");
                    return;
                }

                int position = adapter.getSelectedPosition();

                if (fromResultRequest) {//回传数据
                    // position indexes the adapter's list, which in picker mode includes the self
                    // entry at index 0.
                    UserSimpleB bean = adapter.getDataList().get(position);

                    // A non-empty source that matches neither BatteryRemindActivity nor
                    // AppDefendFriendActivity falls through with no action.
                    if (!TextUtils.isEmpty(sourceName)) {
                        //如果是从BatteryRemindActivity、AppDefendFriendActivity过来的，则添加

                        if (sourceName.equals(BatteryRemindActivity.class.getSimpleName())) {

                            // Both known sources register the chosen person's id on the stored
                            // reminder id, and onAddSuccess later closes the screen.
                            presenter.addFriendAttention(reminderId, bean.getId());

                        } else if (sourceName.equals(AppDefendFriendActivity.class.getSimpleName())) {

                            presenter.addFriendAttention(reminderId, bean.getId());

                        }

                    } else {//回传数据给上级Activity
                        Intent intent = new Intent();
                        intent.putExtra("user", bean);
                        // The form's REQUEST_CODE is used as the result code, and the chosen bean
                        // travels under the "user" extra.
                        setResult(form.REQUEST_CODE, intent);
                        AttentionActivity.this.finish();
                    }

                } else {
                    //user_id
                    presenter.addAttention(adapter.getDataList().get(position).getId());
                }
                break;
            default:
                break;
        }
    }


}
