package com.talrolio.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.form.UserForm;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talrolio.follow.DefaultFragment;
import com.talrolio.follow.FollowFragment;
import com.talrolio.follow.PersonalFragment;
import com.talrolio.service.TrackSerVice;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：位置(地图)、关心的人、我的三个标签，切换时显示/隐藏，不重建页面
 */
public class MainActivity extends YWBaseActivity {
    private CommonTabLayout tabLayout;
    private Fragment[] fragments;
    private int currentTab;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        // Unregistered in onDestroy. Each registration needs that pair, or the bus keeps a
        // reference to this activity.
        EventBus.getDefault().register(this);
        // This order fixes the tab positions: 0 map, 1 friends, 2 mine. The titles array and
        // onTabEvent rely on it.
        fragments = new Fragment[]{new DefaultFragment(), new FollowFragment(), new PersonalFragment()};
        final String[] titles = {"位置", "关心的人", "我的"};
        ArrayList<CustomTabEntity> tabList = new ArrayList<>();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            final String title = titles[i];
            tabList.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
            // All three fragments are added at once and only tab 0 stays visible. Switching tabs
            // hides and shows them instead of replacing them, so each fragment keeps its state.
            transaction.add(R.id.fragment_container, fragments[i]);
            if (i > 0) {
                transaction.hide(fragments[i]);
            }
        }
        // commitAllowingStateLoss does not throw if state was already saved, but the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();

        tabLayout = (CommonTabLayout) findViewById(R.id.tl_main);
        tabLayout.setTabData(tabList);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // 通知栏点击启动时，由启动页带来的链接
        UserForm form = (UserForm) getParam();
        if (form != null && !TextUtils.isEmpty(form.client_url)) {
            AppControllers.getDataController().openUrl(form.client_url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracking service runs only for a logged-in user. Calling startService on every
        // resume reaches the one running service rather than starting another.
        if (AppControllers.getMainController().isLogin()) {
            startService(new Intent(this, TrackSerVice.class));
        }
    }

    private void switchTab(int position) {
        // Reselecting the current tab does nothing.
        if (position == currentTab) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(fragments[currentTab]).show(fragments[position]).commitAllowingStateLoss();
        currentTab = position;
        // Keeps the tab bar in step when the switch comes from an event instead of a tap.
        tabLayout.setCurrentTab(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(String event) {
        // Other pages post these strings to jump to tab 1 or tab 2. ThreadMode.MAIN keeps the
        // fragment transaction on the main thread.
        if ("event_home_tab_position_1".equals(event)) {
            switchTab(1);
        } else if ("event_home_tab_position_2".equals(event)) {
            switchTab(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
