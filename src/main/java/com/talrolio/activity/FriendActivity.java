package com.talrolio.activity;

import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.talrolio.follow.FollowFragment;
import com.talrolio.main.R;

public class FriendActivity extends YWBaseActivity{
    private FollowFragment caredPeopleFragment = null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty_content);
        super.onCreateContent(savedInstanceState);
        setTitle("关心的人");
        setLeftFinishIcon();

        caredPeopleFragment = new FollowFragment();
        // A state-loss commit lets the add go through even if the state has already been saved. A
        // recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,caredPeopleFragment).commitAllowingStateLoss();
    }
}
