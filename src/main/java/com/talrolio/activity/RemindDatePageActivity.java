package com.talrolio.activity;

import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.talrolio.follow.MemorialDayFragment;
import com.talrolio.main.R;

/**
 * Shell screen that hosts a MemorialDayFragment in the shared empty-content layout.
 */
public class RemindDatePageActivity extends YWBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty_content);
        super.onCreateContent(savedInstanceState);
        setTitle("纪念日提醒");
        setLeftFinishIcon();
        // State loss is allowed so the add does not throw if it is committed after state has been
        // saved. A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,new MemorialDayFragment()).commitAllowingStateLoss();

    }
}
