package com.talrolio.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.model.protocol.CommomsResultP;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talrolio.follow.FriendMessageFragment;
import com.talrolio.follow.SystemNotifyFragment;
import com.talrolio.main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two-tab message screen: tab 0 is system notices and tab 1 is friend messages. The tab indexes,
 * the titles list, the pager positions and getCount must all stay in the same order.
 */
public class MessageActivity extends YWBaseActivity {
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private FriendMessageFragment friendFragment;//好友消息
    private SystemNotifyFragment systemFragment;//系统消息
    private List<String> titles=new ArrayList<>();
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        super.onCreateContent(savedInstanceState);
        tabLayout=(CommonTabLayout) findViewById(R.id.tl_6);
        viewPager=(ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        titles.add("系统消息");
        titles.add("好友消息");

        ArrayList<CustomTabEntity> tabList=new ArrayList<>();
        // j captures a copy of i so each anonymous tab entry returns its own title.
        for(int i=0;i<titles.size();i++) {
            final int j=i;
            tabList.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titles.get(j);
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

        }

        tabLayout.setTabData(tabList);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // Opening a page clears its badge, whether the page was reached by tapping its tab
                // or by swiping to it.
                tabLayout.hideMsg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
        tabLayout.setCurrentTab(0);
        // Registered once the pager is set up (a sticky app://friends/new then turns to page 1), and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The badges first come from the counts passed in at launch, and refreshTabBadges then
        // overwrites them with fresh data from the server. A null launch parameter leaves both
        // tabs without a dot.
        CommomsResultP commomsResultP= (CommomsResultP) getParam();
        if(commomsResultP!=null){
            if(commomsResultP.getUnread_num()>0){
                tabLayout.showDot(0);
            }
            if(commomsResultP.getNew_friend_num()>0){
                tabLayout.showDot(1);
            }
        }
        setTitle("消息通知");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshTabBadges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Removes every sticky event on the default bus, including ones posted for other
        // subscribers.
        EventBus.getDefault().removeAllStickyEvents();

    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMainTread(String name){
        if("app://friends/new".equals(name)){
            EventBus.getDefault().removeStickyEvent(name);
            viewPager.setCurrentItem(1);
        } else if("app://system_messages".equals(name)){
            viewPager.setCurrentItem(0);
        }
    }

    class MessagePagerAdapter extends FragmentPagerAdapter{
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Caches each fragment in a field so the same instance is returned again. Any position
         * other than 0 yields the friend fragment.
         */
        @Override
        public Fragment getItem(int position) {
           if(position==0){
               if(systemFragment==null) {
                   systemFragment=new SystemNotifyFragment();
               }
               return systemFragment;
           }
            if(friendFragment==null) {
                friendFragment=new FriendMessageFragment();
            }
            return friendFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if(position==0){
                return "系统消息";
            }
            return "好友消息";
        }
    }


    /**
     * 刷新tab上的小红点
     */
    private void refreshTabBadges() {
        AppControllers.getMainController().fetchCommons(new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                updateBadges((CommomsResultP) object);
            }

            public void updateBadges(CommomsResultP data) {

                // A failed or empty response leaves the current badges as they are, rather than
                // clearing them.
                if (data == null || !data.isErrorNone())
                    return;

                if (tabLayout != null) {

                    //friend
                    if(data.getNew_friend_num()>0){
                        tabLayout.showDot(1);
                    }else {
                        tabLayout.hideMsg(1);
                    }

                    //system
                    if(data.getUnread_num()>0){
                        tabLayout.showDot(0);
                    }else {
                        tabLayout.hideMsg(0);
                    }
                }

            }

        });
    }

}
