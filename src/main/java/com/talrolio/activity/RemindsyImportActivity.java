package com.talrolio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.YWBaseActivity;
import com.app.model.protocol.ReminderFriendListP;
import com.app.model.protocol.bean.RemindFrienderB;
import com.app.model.protocol.bean.RemindersB;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.Logger;
import com.app.widget.CircleImageView;
import com.app.widget.CommonDialogManager;
import com.talrolio.adapter.HeaderFooterAdapter;
import com.talrolio.iview.RemindsyView;
import com.talrolio.main.R;
import com.talrolio.presenter.RemindsyPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RemindsyImportActivity extends YWBaseActivity implements View.OnClickListener, RemindsyView
{
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyText;
    private ImportFriendAdapter adapter;
    private RefreshLayout refreshLayout;

    private TextView txtAdd;

    /**
     * Created lazily by getPresenter. Every other member uses this field directly.
     */
    private RemindsyPresenter presenter = null;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * This category's id drives refresh and delete. Its type_local chooses which screens open on
     * add and on row tap.
     */
    private RemindersB selectedReminder = null;
    /**
     * Toggled by the right-hand text. It is read when rows bind and when the bottom button is
     * clicked.
     */
    private boolean manageMode = false;


    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_remindsy);
        super.onCreateContent(savedInstanceState);

        // The launching screen's parameter is cast to RemindersB unchecked, so any other type
        // throws ClassCastException here.
        this.selectedReminder = (RemindersB) getParam();
        Logger.debug("reminder", "remindersB type:=" + (selectedReminder == null ? null : selectedReminder.getType()));
        // With no category the screen finishes. Otherwise, its name is the title until
        // onFriendsLoaded sets the title from the response.
        if (selectedReminder == null)
        {
            finish();
        } else
        {
            setTitle(selectedReminder.getName());
        }

        initViews();

        // Flipping the mode redraws every row so delete icons follow it, then relabels both
        // buttons.
        setRightText("管理", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageMode = !manageMode;
                adapter.notifyDataSetChanged();
                updateActionButtons();
            }
        });
    }

    private void initViews()
    {
        txtAdd = (TextView) findViewById(R.id.txt_add);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down reloads for this category's id. Pull-up asks the presenter for more without
        // passing an id.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新操作
                presenter.refreshFriends(selectedReminder.getId());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 加载操作
                presenter.loadMoreFriends();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new ImportFriendAdapter(this);
        // The raw cast requires getFriends to return an ArrayList; anything else fails with
        // ClassCastException.
        adapter.setDataList((ArrayList) presenter.getFriends());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Empty hook, called after the list is wired.
        onDataReady();

        txtAdd.setOnClickListener(this);
    }

    @Override
    protected void addViewAction()
    {
        super.addViewAction();

        // autoRefresh runs the refresh listener set in initViews, so the initial load starts here.
        // initViews must therefore have run first.
        refreshLayout.autoRefresh();

        // The back icon closes the screen without setting a result.
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    @Override
    public void requestDataFinish()
    {
        super.requestDataFinish();
        // One callback ends both a refresh and a load-more, so both indicators are stopped. The
        // null check guards against a call before initViews.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected Presenter getPresenter()
    {
        if (presenter == null)
            presenter = new RemindsyPresenter(this);
        return presenter;
    }

    public void onDataReady()
    {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // This id belongs to another module's R class.
            case com.example.wxpay.R.id.iv_top_left:
                finish();
                break;
            case R.id.txt_add:
                // In manage mode the bottom button deletes the whole category; otherwise it adds
                // an entry.
                if (manageMode) {
                    confirmDelete();
                } else {
                    // Only memorial-day categories take this branch, which opens the memorial
                    // setting screen with a new entry holding just the category id and name.
                    if (selectedReminder != null && selectedReminder.getType_local().equals("app://api/reminder/import_day_list")) {
                        RemindFrienderB friend = new RemindFrienderB();
                        friend.setTimed_reminder_id(selectedReminder.getId());
                        friend.setName(selectedReminder.getName());
                        goToForResult(RemindMemorialSettingActivity.class, friend, 1000);

                    } else {
                        // Other categories pass the category object itself, not a new entry, to
                        // ReminderSettingActivity.
                        goToForResult(ReminderSettingActivity.class, selectedReminder, 1000);
                    }
                }
                break;

        }
    }


    /**
     * 好友列表
     */
    @Override
    public void onFriendsLoaded(ReminderFriendListP userListP) {
        // The hint shows only for an empty, non-null user list on page 1. A null list or an empty
        // later page hides it.
        if(userListP.getCurrent_page() ==1 && userListP.getUsers() != null && userListP.getUsers().size() == 0)
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
            emptyText.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
        // The response's title overrides the category name shown so far.
        setTitle(userListP.getTitle() );
    }

    @Override
    public void onListChanged() {
        adapter.notifyDataSetChanged();
        // When the list becomes empty, manage mode is switched off and the hint shown, so the
        // buttons return to adding. With rows left, nothing else changes.
        if(adapter.getItemCount() == 0)
        {
            manageMode = false;
            emptyText.setVisibility(View.VISIBLE);
            updateActionButtons();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any child reloads the category; the request code is not checked.
        if(resultCode == Activity.RESULT_OK)
        {
            presenter.refreshFriends(selectedReminder.getId());
        }
    }

    @Override
    public void onReminderDeleted() {
        // A plain String event reaches only EventBus subscribers that take a String. The screen
        // then finishes.
        EventBus.getDefault().post("EVENT_UPDATE_REMINDER_MENU");
        finish();
    }

    private void confirmDelete() {
        // Deletion runs only from the confirm button and only when a category is set. The other
        // two callbacks are empty.
        CommonDialogManager.getInstance().showCommonDialog(this, "温馨提示", "删除后，你关心的人将收不到此提醒通知，确认删除吗？", "再想想", "删除", new CommonDialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                if (selectedReminder != null) {
                    presenter.deleteReminder(selectedReminder.getId());
                }
            }

            @Override
            public void cancleListener() {

            }

            @Override
            public void customListener(Object object) {

            }
        });
    }

    @Override
    public void requestDataFail(String message) {
        showToast(message);
    }

    /**
     * Tags on each row root and delete icon link them to their friend under the
     * R.layout.activity_main key. The shared listener branches on the clicked view's id.
     */
    public class ImportFriendAdapter extends HeaderFooterAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;

        public ImportFriendAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ImportFriendViewHolder itemVH = null;
            // An IndexOutOfBoundsException during inflation is logged, and a null holder is
            // returned.
            try {
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_activity_remindsy, parent, false);
                itemVH = new ImportFriendViewHolder(itemView);
            } catch (IndexOutOfBoundsException e) {
                Logger.warn("XX", "RecyclerView.ViewHolder:" + e.toString());
            }
            return itemVH;
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, Object dataModel) {
            ImportFriendViewHolder vh = (ImportFriendViewHolder) holder;
            // Rows read the presenter's list by position and ignore the dataModel argument.
            RemindFrienderB friend = presenter.getFriends().get(position);
            // A missing avatar URL falls back to the launcher icon, which also replaces any image
            // a recycled row still shows.
            if (TextUtils.isEmpty(friend.getReminder_avatar_url()))
                vh.avatarView.setImageResource(R.mipmap.ic_launcher);
            else
                imageLoader.displayImage(friend.getReminder_avatar_url(), vh.avatarView);
            vh.nameView.setText("" + friend.getNickname());
            // The time column shows getDistance_remind_time_day, turned into text by concatenation
            // with an empty string.
            vh.timeView.setText("" + friend.getDistance_remind_time_day());
            // Delete icons are visible only in manage mode.
            vh.deleteView.setVisibility(manageMode?View.VISIBLE:View.GONE);
            // A keyed setTag needs an app resource id, and the layout id is used as that key.
            vh.rootLayout.setTag(R.layout.activity_main,friend);
            vh.rootLayout.setOnClickListener(this);
            vh.deleteView.setTag(R.layout.activity_main,friend);
            vh.deleteView.setOnClickListener(this);

            vh.titleView.setText(friend.getTitle());

        }

        @Override
        public void onClick(View view)
        {
            RemindFrienderB user = (RemindFrienderB) view.getTag(R.layout.activity_main);
            // Views without the tag are ignored.
            if(user == null)
                return;


            // The friend is used as bound, with no category details copied onto it.
            switch (view.getId()) {
                case R.id.imgView_delete:
                    presenter.deleteFriend(user);
                    break;
                case R.id.layout_root:
                    // Only memorial-day categories open a screen on row tap. For any other type
                    // the tap does nothing.
                    if (selectedReminder != null && selectedReminder.getType_local().equals("app://api/reminder/import_day_list")) {
                        goToForResult(RemindMemorialDayActivity.class, user, 1000);
                    }
                    break;
            }
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

    }

    private class ImportFriendViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private CircleImageView avatarView;
        private TextView timeView;
        private View rootLayout;
        private  ImageView deleteView;
        private TextView titleView;

        public ImportFriendViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.imgView_avatar);
            // setSize fixes the avatar at 44 by 44.
            avatarView.setSize(44,44);
            rootLayout = itemView.findViewById(R.id.layout_root);
            deleteView = (ImageView)  itemView.findViewById(R.id.imgView_delete);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_reminder_content_title);

        }
    }

    /**
     * Matches the bottom button's background and text, and the right-hand label, to manageMode.
     * Managing shows delete-category styling with 取消; otherwise, add styling with 管理.
     */
    private void updateActionButtons() {
        if(manageMode)
        {
            txtAdd.setBackgroundResource(R.drawable.shape_drawable_reminder_delete_all);
            txtAdd.setText("删除整个分类");
            setRightText("取消");
        }
        else
        {
            txtAdd.setBackgroundResource(R.drawable.shape_maincolor_butoon);
            txtAdd.setText("添加提醒");
            setRightText("管理");
        }
    }

}
