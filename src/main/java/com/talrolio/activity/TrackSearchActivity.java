package com.talrolio.activity;

import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.app.form.UserForm;
import com.talrolio.follow.DefaultFragment;

/**
 * 我的轨迹：带参数的地图页(自己，或 UserForm 中的关心的人)，标题栏由 DefaultFragment 显示
 */
public class TrackSearchActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        Bundle arguments = new Bundle();
        arguments.putSerializable("param", (UserForm) getParam());
        DefaultFragment trackFragment = new DefaultFragment();
        trackFragment.setArguments(arguments);
        // Add the fragment only on first creation. After a restore the fragment manager brings
        // back the saved one, and adding again would stack a second map.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, trackFragment).commitAllowingStateLoss();
    }
}
