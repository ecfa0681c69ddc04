/*
 * Lists the friends attached to one reminder category, passed in as the start parameter, with
 * pull-to-refresh and load-more paging. The user can add or edit entries, remove a friend, or
 * delete the whole category. The presenter holds the friend list: the adapter is handed
 * presenter.getFriends() and each row binds straight from it, while the presenter reports changes
 * through onFriendsLoaded, onListChanged and onReminderDeleted. The manageMode flag, flipped by
 * the right-hand text, is read when rows bind and when the bottom button is clicked. Entries are
 * added or edited in ReminderSettingActivity with request code 1000, and a RESULT_OK return
 * reloads the list.
 */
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

public class RemindsyActivity extends YWBaseActivity implements View.OnClickListener, RemindsyView
{
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView emptyText;
    private FriendAdapter adapter;
    private RefreshLayout refreshLayout;

    private TextView txtAdd;

    /**
     * Created lazily by getPresenter. The rest of the activity reads this field directly.
     */
    private RemindsyPresenter presenter = null;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * This is the category every request works on. Its id is sent with each refresh and delete,
     * and its name and image are copied onto entries passed to the settings screen.
     */
    private RemindersB selectedReminder = null;
    /**
     * When true, rows show delete icons and the bottom button deletes the whole category instead
     * of adding an entry.
     */
    private boolean manageMode = false;


    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_remindsy);
        super.onCreateContent(savedInstanceState);

        // getParam yields the object handed over by the launching screen. It is cast without a
        // type check, so any other type passed there throws ClassCastException.
        this.selectedReminder = (RemindersB) getParam();
        Logger.debug("reminder", "remindersB type:=" + (selectedReminder == null ? null : selectedReminder.getType()));
        // Without a category the activity is finished. With one, its name is the title until
        // onFriendsLoaded replaces it with the title from the response.
        if (selectedReminder == null)
        {
            finish();
        } else
        {
            setTitle(selectedReminder.getName());
        }

        initViews();

        // Each tap flips the mode, redraws rows so delete icons appear or vanish, and relabels
        // both buttons through updateActionButtons.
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
        // Pull-down asks the presenter to reload friends for this category's id. Pull-up asks it
        // for more and passes no id.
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
        adapter = new FriendAdapter(this);
        // The raw ArrayList cast requires getFriends to return an ArrayList at runtime; otherwise
        // a ClassCastException is thrown here.
        adapter.setDataList((ArrayList) presenter.getFriends());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Empty hook, called once the list is wired up.
        onDataReady();

        txtAdd.setOnClickListener(this);
    }

    @Override
    protected void addViewAction()
    {
        super.addViewAction();

        // autoRefresh runs the refresh listener registered in initViews, so the first load of
        // friends starts here. That is why initViews must run before this method.
        refreshLayout.autoRefresh();

        // The back icon finishes the screen without setting a result.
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
        // Both indicators are stopped because the same callback ends either a refresh or a
        // load-more. The null check covers a call before initViews has run.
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
            // This id comes from another module's R class.
            case com.example.wxpay.R.id.iv_top_left:
                finish();
                break;
            case R.id.txt_add:
                // The bottom button has two roles, and manageMode chooses between them.
                if (manageMode) {
                    confirmDelete();
                } else {
                    // A new entry is pre-filled from the category so the settings screen gets its
                    // id, image and name. Its note is set to 1.
                    RemindFrienderB friend = new RemindFrienderB();
                    friend.setTimed_reminder_id(selectedReminder.getId());
                    friend.setImage_small_url(selectedReminder.getImage_small_url());
                    friend.setName(selectedReminder.getName());
                    friend.setNote(1);
                    // onActivityResult does not check request code 1000, only the result code.
                    goToForResult(ReminderSettingActivity.class, friend, 1000);
                }
                break;

        }
    }


    /**
     * 好友列表
     */
    @Override
    public void onFriendsLoaded(ReminderFriendListP userListP) {
        // The empty hint shows only when page 1 comes back with a non-null, empty user list. A
        // null list or an empty later page hides the hint.
        if(userListP.getCurrent_page() ==1 && userListP.getUsers() != null && userListP.getUsers().size() == 0)
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
            emptyText.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
        // The title from the response replaces the category name set in onCreateContent.
        setTitle(userListP.getTitle() );
    }

    @Override
    public void onListChanged() {
        adapter.notifyDataSetChanged();
        // After the last entry is removed, the screen leaves manage mode and shows the hint. While
        // rows remain, the hint's visibility is left as it was.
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
        // Any child that returns RESULT_OK triggers a reload of this category, whatever the
        // request code.
        if(resultCode == Activity.RESULT_OK)
        {
            presenter.refreshFriends(selectedReminder.getId());
        }
    }

    @Override
    public void onReminderDeleted() {
        // The event is a plain String, so only EventBus subscribers taking a String receive it.
        // The screen closes right after posting.
        EventBus.getDefault().post("EVENT_UPDATE_REMINDER_MENU");
        finish();
    }

    private void confirmDelete() {
        // Only the confirm button deletes the category, by its id. The cancel and custom callbacks
        // do nothing.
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
     * The row root and the delete icon each carry their friend in a tag keyed by
     * R.layout.activity_main. This single listener tells them apart by view id.
     */
    public class FriendAdapter extends HeaderFooterAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;

        public FriendAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
           FriendViewHolder itemVH = null;
            // If inflation throws IndexOutOfBoundsException, the warning is logged and null is
            // returned as the holder.
            try {
                final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_activity_remindsy, parent, false);
                itemVH = new FriendViewHolder(itemView);
            } catch (IndexOutOfBoundsException e) {
                Logger.warn("XX", "RecyclerView.ViewHolder:"+e.toString());
            }
            return itemVH;
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, Object dataModel) {
            FriendViewHolder vh = (FriendViewHolder) holder;
            // Row data comes from the presenter's list by position. The dataModel argument is
            // ignored.
            RemindFrienderB friend = presenter.getFriends().get(position);
            // Entries without an avatar URL show the launcher icon. This also covers any image
            // left over from a recycled row.
            if (TextUtils.isEmpty(friend.getReminder_avatar_url()))
                vh.avatarView.setImageResource(R.mipmap.ic_launcher);
            else
                imageLoader.displayImage(friend.getReminder_avatar_url(), vh.avatarView);
            // Concatenating with an empty string turns the value into text for setText.
            vh.nameView.setText(""+friend.getNickname());
            vh.timeView.setText(""+friend.getDistance_reminder());
            // Delete icons follow manageMode, which is why toggling the mode redraws every row.
            vh.deleteView.setVisibility(manageMode?View.VISIBLE:View.GONE);
            // setTag with a key needs an app resource id, and a layout id serves as that key here.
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
            if(user == null)
                return;

            // The friend is stamped with the category's id, name and image before use, so the
            // delete request or settings screen receives them. This changes the same object held
            // in the presenter's list.
            user.setTimed_reminder_id(selectedReminder.getId());
            user.setName(selectedReminder.getName());
            user.setImage_small_url(selectedReminder.getImage_small_url());

            switch (view.getId()) {
                case R.id.imgView_delete:
                    presenter.deleteFriend(user);
                    break;
                case R.id.layout_root:
                    goToForResult(ReminderSettingActivity.class, user, 1000);
                    break;
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

    }

    private class FriendViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private CircleImageView avatarView;
        private TextView timeView;
        private View rootLayout;
        private  ImageView deleteView;
        private TextView titleView;

        public FriendViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.imgView_avatar);
            // The avatar is fixed at 44 by 44 through setSize.
            avatarView.setSize(44,44);
            rootLayout = itemView.findViewById(R.id.layout_root);
            deleteView = (ImageView)  itemView.findViewById(R.id.imgView_delete);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_reminder_content_title);

        }
    }

    /**
     * Keeps the bottom button and the right-hand text in step with manageMode. While managing,
     * they show the delete-category style and the 取消 label; otherwise, the add style and the 管理
     * label.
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
