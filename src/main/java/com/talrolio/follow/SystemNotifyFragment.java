/*
 * Shows system notifications in a pull-to-refresh list whose adapter holds the chats list
 * directly. Pull-down and scroll-to-end are forwarded to the presenter's refresh and loadMore, and
 * showChats replaces or extends chats by page number before notifying the adapter.
 * requestDataFinish and requestDataFail both reset the list's loading indicators, and onLazyLoad
 * starts the first load through a list refresh.
 */
package com.talrolio.follow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base2.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.SysnotifyChatB;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talrolio.adapter.SystemMsgAdapter;
import com.talrolio.iview.SystemNotifyView;
import com.talrolio.presenter.SystemNotifyPresenter;
import com.talrolio.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemNotifyFragment extends BaseFragment implements SystemNotifyView {

    private XRecyclerView recyclerView;
    /**
     * Owned by this fragment and shared with chatAdapter, so it is changed in place and never
     * reassigned.
     */
    private List<SysnotifyChatB> chats=new ArrayList<>();
    private TextView emptyText;
    private SystemNotifyPresenter presenter;

    @Override
    protected BasePresenter createPresenter() {
        // Lazily created, so the loading listener and every later call use the same presenter.
        if(presenter == null)  presenter=new SystemNotifyPresenter(this);
        return presenter;
    }
    private SystemMsgAdapter chatAdapter;
    @Override
    public void showError(String error) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_system,container,false);
        recyclerView= (XRecyclerView) view.findViewById(R.id.recycleview);
        emptyText=(TextView)view.findViewById(R.id.tv_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        chatAdapter=new SystemMsgAdapter(chats);
        recyclerView.setAdapter(chatAdapter);

        // Pull-down calls presenter.refresh and reaching the end calls presenter.loadMore, and the
        // answers come back through showChats.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });


        return view;
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        // Resets the refresh and load-more indicators whether the request failed or finished, and
        // the null check covers a callback arriving when no view exists.
        if(recyclerView!=null) recyclerView.reset();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if(recyclerView!=null) recyclerView.reset();
    }

    @Override
    protected void onLazyLoad() {
        // Loading waits for onLazyLoad rather than starting in onCreateView.
        if(recyclerView!=null)  recyclerView.refresh();
    }

    @Override
    public void stopNetPolling() {

    }

    @Override
    public void showUsers(UserP userP) {

    }

    @Override
    public void onFriendAccepted(String id) {
    }


    @Override
    public void showChats(SysnotifyChatP sysnotifyChatP) {
        // Page 1 replaces the list, and the empty text shows only when that first page brings no
        // chats. Later pages append and hide the empty text. For example, page 1 with zero chats
        // clears the list and shows the empty text, while page 2 with a null list changes nothing.
        if(sysnotifyChatP.getCurrent_page()==1) {
            chats.clear();
            if(sysnotifyChatP.getChats()!=null && sysnotifyChatP.getChats().size()>0) {
                chats.addAll(sysnotifyChatP.getChats());
                emptyText.setVisibility(View.GONE);
            }else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }else{
            if(sysnotifyChatP.getChats()!=null) {
                emptyText.setVisibility(View.GONE);
                chats.addAll(sysnotifyChatP.getChats());
            }
        }
        // Notifies the whole data set because both branches may have cleared or appended many
        // items.
        chatAdapter.notifyDataSetChanged();
    }
}
