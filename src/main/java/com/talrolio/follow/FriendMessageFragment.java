/*
 * Lists users from SystemNotifyPresenter with pull-to-refresh and load-more paging. Tapping an
 * item's action opens a confirm dialog; confirming calls acceptFriend, and the presenter answers
 * through onFriendAccepted, which marks the entry as a friend. The friends list is shared with the
 * adapter, so each change is followed by notifyDataSetChanged.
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
import com.app.listener.ClickCallback;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talrolio.adapter.FriendMsgAdapter;
import com.talrolio.iview.SystemNotifyView;
import com.talrolio.dialog.CustomHIntDialog;
import com.talrolio.presenter.SystemNotifyPresenter;
import com.talrolio.main.R;

import java.util.ArrayList;
import java.util.List;

public class FriendMessageFragment extends BaseFragment implements SystemNotifyView {

    private SystemNotifyPresenter presenter;
    private FriendMsgAdapter     adapter;
    private TextView             emptyView;
    private List<UserSimpleB>    friends = new ArrayList<>();
    private XRecyclerView       recyclerView;

    /**
     * Created once and reused. The listeners below dereference presenter, so they rely on this
     * having run first.
     */
    @Override protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new SystemNotifyPresenter(this);
        }
        return presenter;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friendmsg, container, false);
        recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = view.findViewById(R.id.tv_empty);
        // The adapter reads this same list instance, so clearing or adding to friends changes what
        // it shows.
        adapter = new FriendMsgAdapter(friends);
        adapter.setOnFriendActionListener(new FriendMsgAdapter.OnFriendMsgClickListener() {
            @Override public void onActionClick(int position) {
                final UserSimpleB user = adapter.getUser(position);
                if (user == null || getActivity() == null) {
                    return;
                }
                CustomHIntDialog customDialog;
                customDialog = new CustomHIntDialog(getActivity());
                customDialog.setContent("接受好友请求后，您将对该好友公开您的位置信息");
                customDialog.show();
                // The dialog's click callback ignores viewId, so any click it reports triggers the
                // accept request for the captured user.
                customDialog.setClickCallback(new ClickCallback() {
                    @Override public void click(int viewId, Object data) {
                        presenter.acceptFriend(user.getId());
                    }
                });
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {
                presenter.getFirstPage();
            }

            @Override public void onLoadMore() {
                presenter.getNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override protected void onLazyLoad() {
        super.onLazyLoad();
        // Starts a pull-to-refresh, which calls onRefresh and loads the first page.
        recyclerView.refresh();
    }

    @Override public void requestDataFail(String message) {
        super.requestDataFail(message);
        if (recyclerView != null) {
            // Ends whichever refresh or load-more indicator is running, whether the request failed
            // or finished.
            recyclerView.reset();
        }
    }

    @Override public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            recyclerView.reset();
        }
    }

    @Override public void showUsers(UserP userP) {
        // Page 1 replaces the list and later pages append to it.
        if (userP.getCurrent_page() == 1) {
            friends.clear();
            if (userP.getUsers() != null && !userP.getUsers().isEmpty()) {
                emptyView.setVisibility(View.GONE);
                friends.addAll(userP.getUsers());
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty later page leaves both the list and the empty view as they were.
            if (userP.getUsers() != null && !userP.getUsers().isEmpty()) {
                friends.addAll(userP.getUsers());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override public void stopNetPolling() {

    }

    @Override public void showError(String error) {
    }

    @Override public void onFriendAccepted(String friendUser) {
        // Marks every entry whose id equals the accepted user's id with friend status 1, then
        // redraws.
        for (UserSimpleB user : friends) {
            if (user.getId().equals(friendUser)) {
                user.setFriend_status(1);
            }
        }
        adapter.notifyDataSetChanged();
        showToast("已接受");
    }

    @Override public void showChats(SysnotifyChatP sysnotifyChatP) {
    }
}
