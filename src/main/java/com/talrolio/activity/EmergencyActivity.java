/*
 * Shows the user's emergency contacts in a paged list and sends an emergency request. The
 * presenter loads contacts with true on each resume, on pull-to-refresh and on reloadContacts, and
 * with false on load-more. onContactsLoaded replaces the adapter data for page 1 and appends it
 * for later pages, and requestDataFinish resets the list's loading state. Tapping a contact hands
 * its mobile number to the presenter. The send button sends the request, or, when no contacts are
 * loaded, opens a dialog that leads to the add-contact screen.
 */
package com.talrolio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.app.activity.YWBaseActivity;
import com.app.listener.ClickCallback;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talrolio.adapter.EmergencyAdapter;
import com.talrolio.dialog.CustomHIntDialog;
import com.talrolio.main.R;
import com.talrolio.presenter.EmergencyPresenter;
import com.talrolio.view.EmergencyView;

import java.util.List;

public class EmergencyActivity extends YWBaseActivity implements View.OnClickListener,EmergencyView {
    private XRecyclerView recyclerView;
    private EmergencyAdapter adapter;
    private View sendButton;
    private EmergencyPresenter presenter;
    /**
     * Holds only the page most recently received; the adapter keeps the accumulated list.
     */
    private List<UserSimpleB> contacts;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_police);
        super.onCreateContent(savedInstanceState);
        setTitle("一键报警");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.rv_quick_police);
        sendButton = findViewById(R.id.fl_send_urgent_request);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);;
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new EmergencyAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setClickCallback(new ClickCallback() {
            @Override
            public void click(int position, Object result) {
                // The adapter passes the tapped contact as a UserSimpleB, and only its mobile
                // number is used.
                UserSimpleB user = (UserSimpleB) result;
                String phone = user.getMobile();
                presenter.handleContact(phone);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so contacts added on the add-contact screen
        // show up when the user comes back.
        presenter.loadContacts(true);
    }

    @Override
    protected BasePresenter getPresenter() {
        if(presenter==null){
            presenter=new EmergencyPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction(){
        super.addViewAction();
        sendButton.setOnClickListener(this);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                presenter.loadContacts(true);
            }

            @Override
            public void onLoadMore() {
                //加载
                presenter.loadContacts(false);
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != recyclerView) {
            // reset ends the refresh or load-more indicator once each request has finished.
            recyclerView.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_send_urgent_request:

                // the adapter holds every page loaded so far (an empty later page leaves it as it is)
                if (adapter.getDataList().size()==0) {
                    final CustomHIntDialog dialog = new CustomHIntDialog(this);
                    dialog.setContent("您暂无联系人，请输入手机号添加");
                    dialog.show();
                    dialog.setClickCallback(new ClickCallback() {
                        @Override
                        public void click(int position, Object result) {
                            //跳转到添加紧急联系人页面
                            goTo(AddEmergencyContactsActivity.class);
                        }
                    });
                } else {
                    //发送请求
                    presenter.sendUrgentRequest();

                }
                break;
        }
    }

    @Override
    public void onContactsLoaded(final UserP userP) {
        // The response's page number decides the step. Page 1 replaces the list through setData,
        // and page 2 or later is appended through addData. A null contact list leaves the adapter
        // untouched.
        contacts = userP.getEmergency_contacts();
        if (contacts != null && adapter != null) {
            if(userP.getCurrent_page() == 1)
                adapter.setData(contacts);
            else
                adapter.addData(contacts);
        }
    }

    @Override
    public void reloadContacts() {
        // Called through the view interface; it restarts loading from the first page.
        presenter.loadContacts(true);
    }

    @Override
    public void onSendSuccess() {
        showToast("发送成功");
    }
}
