/*
 * Shows the signed-in user and their friends in a RecyclerView, with an optional banner header and
 * an add-friend footer, and opens tracking, messages and an emergency screen. FollowPresenter
 * loads friends, unread count and banners in onLazyLoad and again when the fragment is shown, then
 * reports back through the FollowView callbacks, which rewrite the shared users list and refresh
 * FollowUserAdapter. Index 0 of users is kept as the user's own row: it is created in
 * onActivityCreated, rebuilt on the first page of friends, and replaced by location events or
 * updateSelfInfo. EventBus registration follows onStart and onDetach, and the host activity
 * reference follows onAttach and onDetach.
 */
package com.talrolio.follow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.app.base2.BaseFragment;
import com.app.controller.AppControllers;
import com.app.controller.navigation.SessionManager;
import com.app.transform.RoundCornerTransform;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.util.DateUtils;
import com.app.widget.CommonDialogManager;
import com.talrolio.helper.FriendRequestHelper;
import com.talrolio.activity.AddFriendActvity;
import com.talrolio.activity.EmergencyActivity;
import com.talrolio.activity.MessageActivity;
import com.talrolio.activity.TrackSearchActivity;
import com.talrolio.adapter.FollowUserAdapter;
import com.talrolio.adapter.FollowUserListAdapter;
import com.talrolio.iview.FollowView;
import com.talrolio.presenter.FollowPresenter;
import com.talrolio.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowFragment extends BaseFragment implements FollowView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View addUserView;
    private FollowPresenter presenter;
    private FollowUserAdapter adapter;
    /**
     * Shared with the adapter, which is handed this same list; every change here must be followed
     * by a notify call for the rows to update.
     */
    private ArrayList<UserSimpleB> users = new ArrayList<UserSimpleB>();
    private ImageView emergencyButton;
    private Activity hostActivity;
    private ImageView messageButton;
    /**
     * Last unread-count result, handed to MessageActivity when the message button is tapped; null
     * until showUnreadMessage has run.
     */
    private CommomsResultP commonsResult;
    private ImageLoader imageLoader = new ImageLoader(-1);
    private Banner banner;

    /**
     * Time of the previous banner click in milliseconds, used to ignore taps that follow it within
     * 200 ms.
     */
    long lastBannerClickTime;

    @Override
    protected BasePresenter createPresenter() {
        // Created once and reused, so repeated calls return the same presenter the callbacks below
        // rely on.
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        emergencyButton = (ImageView) view.findViewById(R.id.img_sos);
        messageButton = (ImageView) view.findViewById(R.id.img_right);
        banner = (Banner) view.findViewById(R.id.banner);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh and load-more are both off, so neither gesture triggers a load.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setTopBar(view);
        adapter = new FollowUserAdapter(users);
        adapter.setDataList(users);
        recyclerView.setAdapter(adapter);
        // Position 0 is treated as the user's own row and any other position as a friend.
        adapter.setOnFollowItemClickListener(new FollowUserListAdapter.OnFollowUserClickListener() {
            @Override
            public void onSettingClick(int position) {
                showFriendManageDialog(position);
            }

            @Override
            public void onItemClick(int position) {
               // Own row: when not logged in, the only action is setSidQuiet with two empty
               // strings; otherwise the tracking search opens without a form.
               if(position == 0) {
                   if(!SessionManager.getInstance().isLogin()) {
                       AppControllers.getDataController().setSidQuiet("","");
                   } else {
                       startActivity(TrackSearchActivity.class);
                   }
               } else {
                   // Friend rows need the cached user detail, and the tap is ignored while it is
                   // missing. Non-VIP users get the VIP dialog instead of tracking, and VIP users
                   // open the tracking search with the friend's terminal and service ids.
                   UserDetailP userDetailP = AppControllers.getMainController().getUserDetail();
                   if(userDetailP == null) {
                       return;
                   }
                   if(!userDetailP.isIs_vip()) {
                       FriendRequestHelper.getInstance().showVipDialog(hostActivity);
                   } else {
                       UserSimpleB userSimpleB = adapter.getUser(position);
                       UserForm userForm = new UserForm();
                       userForm.track_terminal_id = userSimpleB.getTrack_terminal_id();
                       userForm.track_service_id = userSimpleB.getTrack_service_id();
                       startActivityWithForm(TrackSearchActivity.class,userForm);
                   }

               }
            }
        });
        return view;
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        // Set here rather than in onCreateView, so the emergency button does nothing until
        // onAfterInit has run.
        emergencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EmergencyActivity.class);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the add-friend footer; this runs after onCreateView, so recyclerView and
        // adapter already exist.
        stopNetPolling();
        UserDetailP userDetailP = AppControllers.getMainController().getUserDetail();
        // Seeds the user's own row, using the current time and a placeholder address when the
        // cached detail lacks them or is missing entirely.
        UserSimpleB selfRow = new UserSimpleB();
        if (userDetailP != null) {
            selfRow.setAvatar_small_url(userDetailP.getAvatar_small_url());
            selfRow.setNickname("我自己");
            selfRow.setLast_at_text(TextUtils.isEmpty(userDetailP.getLast_at_text()) ? DateUtils.formatTime(System.currentTimeMillis()) : userDetailP.getLast_at_text());
            selfRow.setAddress(TextUtils.isEmpty(userDetailP.getAddress()) ? "位置更新中" : userDetailP.getAddress());
        } else {
            selfRow.setNickname("我自己");
            selfRow.setLast_at_text(DateUtils.formatTime(System.currentTimeMillis()));
            selfRow.setAddress("位置更新中");
        }
        // This appends without clearing, so the self row lands at index 0 only when users is empty
        // at this point.
        users.add(selfRow);
        adapter.notifyDataSetChanged();
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping resets the icon to the read state before opening MessageActivity with
                // the last unread result.
                messageButton.setBackgroundResource(R.drawable.icon_mesage);
                startActivityWithForm(MessageActivity.class, commonsResult);
            }
        });

    }

    @Override
    public void requestDataFail(String tipText) {
        super.requestDataFail(tipText);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both finish calls are made even though refresh and load-more are disabled, leaving the
        // layout idle after any request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
        // removeAllStickyEvents clears sticky events for the whole default bus, not just those
        // this fragment subscribed to.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for dialogs and the VIP prompt; showFriendManageDialog does nothing while it is
        // null.
        this.hostActivity = activity;

    }

    /**
     * Replaces the self row at index 0 with the given user, or adds it when the list is empty; a
     * null argument changes nothing.
     */
    public void updateSelfInfo(UserSimpleB userSimpleB) {
        if (userSimpleB != null) {
            if (users.size() > 0) {
                users.set(0, userSimpleB);
            } else {
                users.add(userSimpleB);
            }
            adapter.setDataList(users);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times per attach, and EventBus rejects registering the same
        // subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAction(String event) {
        Logger.debug("dev", "onEventAction");
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLocaitonEventChange(AMapLocation aMapLocation) {
        Logger.debug("dev", getClass().getSimpleName() + "onEventAction" + aMapLocation.getAddress());
        if (isAdded()) {
            UserSimpleB userSimpleB = new UserSimpleB();
            userSimpleB.setNickname("我自己");
            UserDetailP user = AppControllers.getMainController().getUserDetail();
            if (user != null) {
                userSimpleB.setAvatar_small_url(user.getAvatar_small_url());
            }

            userSimpleB.setLast_at_text(DateUtils.formatTime(aMapLocation.getTime()));
            userSimpleB.setAddress(aMapLocation.getAddress());
            if (users.size() > 0) {
                users.set(0, userSimpleB);
            } else {
                users.add(userSimpleB);
            }
            adapter.setDataList(users);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showFriendManageDialog(final int position) {
        if (hostActivity == null) {
            return;
        }
        // The dialog style comes from another module's R class.
        final Dialog dialog = new Dialog(hostActivity, com.example.wxpay.R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_friend_manage);
        dialog.setCanceledOnTouchOutside(true);
        View changNote = dialog.findViewById(R.id.layout_change_note);
        View deleteUser = dialog.findViewById(R.id.layout_delete_friend);
        // Rename flow: opens an input dialog and closes this menu at once; the entered text
        // arrives in customListener as its param and is cast to String.
        changNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogManager.getInstance().showInputDialog(hostActivity, "温馨提示", "", "好友名字", 0, "取消", "确定", new CommonDialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {

                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object param) {
                        // The friend is looked up by the position captured when the menu opened,
                        // at the moment the note is confirmed.
                        UserSimpleB userSimpleB = adapter.getUser(position);
                        if (userSimpleB != null) {
                            presenter.changeFriendNote(userSimpleB.getId(), (String) param);
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        deleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete flow: confirmation goes through sureListener, which asks the presenter to
                // delete by friend id; the list itself only changes later, in onFriendDeleted.
                CommonDialogManager.getInstance().showCommonDialog(hostActivity, "温馨提示", "确认解除好友关系", "取消", "确认", new CommonDialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        UserSimpleB userSimpleB = adapter.getUser(position);
                        if (userSimpleB != null) {
                            presenter.deleteFriend(userSimpleB.getId());
                        }
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object param) {

                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showFriends(UserP userP) {
        // Page 1 rebuilds the list as a fresh self row followed by the returned friends, and later
        // pages append. For example, page 1 with 3 friends gives 4 rows, and a following page with
        // 2 more gives 6.
        if (userP.getCurrent_page() == 1) {
            users.clear();
            UserDetailP user = AppControllers.getMainController().getUserDetail();
            UserSimpleB selfRow = new UserSimpleB();
            // If the user detail is missing, the self row stays blank rather than getting the
            // fallback text used in onActivityCreated.
            if (user != null) {
                selfRow.setAvatar_small_url(user.getAvatar_small_url());
                selfRow.setNickname("我自己");
                selfRow.setLast_at_text(TextUtils.isEmpty(user.getLast_at_text()) ? DateUtils.formatTime(System.currentTimeMillis()) : user.getLast_at_text());
                selfRow.setAddress(user.getAddress());
            }
            users.add(selfRow);
            if (userP.getUsers() != null)
                users.addAll(userP.getUsers());
            adapter.setDataList(users);
            adapter.notifyDataSetChanged();

        } else {
            if (userP.getUsers() != null)
                users.addAll(userP.getUsers());
            adapter.setDataList(users);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad() {
        Logger.debug("dev", "onFragmentFirstVisible==" + getClass().getSimpleName());
        // Friends and unread count need a login; banners load either way.
        if (AppControllers.getMainController().isLogin()) {
            presenter.loadFriends();
            presenter.loadUnreadCount();
        }
        presenter.loadBanners();
    }

    @Override
    public void showUnreadMessage(CommomsResultP commomsResultP) {
        this.commonsResult = commomsResultP;
        int unread = commomsResultP.getUnread_num();
        // A count of zero leaves the icon alone, so it only goes back to the read state when the
        // message button is tapped.
        if (unread > 0) {
            messageButton.setBackgroundResource(R.drawable.icon_mesage_unread);
        }
    }

    @Override
    public void onFriendDeleted(String id) {
        // Walks from the end and stops at the first match, so at most one row is removed.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (id.equals(users.get(i).getId())) {
                users.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFriendNoteChanged(String id, String note) {
        // Same backward search as deletion: only the last row with the id gets the note, and an id
        // not in the list changes nothing.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (id.equals(users.get(i).getId())) {
                users.get(i).setFriend_note(note);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again while logged in; banners are not
        // reloaded here.
        if (!hidden && AppControllers.getMainController().isLogin()) {
            presenter.loadFriends();
            presenter.loadUnreadCount();
        }
    }

    /**
     * 初始化 banner
     */
    @Override
    public void showBanners(final List<BannerB> bannerList) {
        // An empty list leaves the header unchanged. Otherwise a new header view is inflated on
        // every call and replaces the banner field, so the Banner found in onCreateView is no
        // longer the one being updated.
        if(bannerList.size() == 0) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_follow, null);
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setVisibility(View.VISIBLE);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);

        // url and imageUrl are parallel lists, so the banner position reported on click indexes
        // both of them and bannerList.
        final List<String> url = new ArrayList<>();
        final List<String> imageUrl = new ArrayList<>();
        for (BannerB bannerB : bannerList) {
            url.add(bannerB.getUrl());
            imageUrl.add(bannerB.getImage_small_url());
        }
        if (banner != null) {
            // Auto-play, with a 5000 ms delay, is enabled only when there is more than one image.
            if (imageUrl.size() > 1) {
                banner.isAutoPlay(true);
            } else {
                banner.isAutoPlay(false);
            }
            banner.setDelayTime(5000);
            banner.setImages(imageUrl);
            banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageLoader.displayRoundImage((String) path, imageView, 24, RoundCornerTransform.CornerType.ALL, R.drawable.ic_launcher, null);
                }

            });

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // 200ms 内的重复点击忽略
                    if (System.currentTimeMillis() - lastBannerClickTime > 200) {
                        presenter.reportBannerClick(bannerList.get(position).getId());
                        presenter.getAppController().getFunctionRouter().openUrl(url.get(position));
                    }
                    lastBannerClickTime = System.currentTimeMillis();
                }
            });
            banner.start();
        }
        // The header is set only if the adapter exists, which it does once onCreateView has run.
        if(adapter != null) {
            adapter.setHeaderView(view);
        }
    }

    // 在列表底部添加“添加好友”入口
    private void stopNetPolling() {
        // Inflated against recyclerView with attachToRoot false, so it gets list layout params
        // without being added to the list directly; the adapter then shows it as its footer.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_addfrieds, recyclerView, false);
        addUserView = view.findViewById(R.id.layout_add_user);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_register_code, 0, 0, 0);
        addUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddFriendActvity.class);
            }
        });
        if(adapter != null) {
            adapter.setFooterView(view);
        }
    }
}
