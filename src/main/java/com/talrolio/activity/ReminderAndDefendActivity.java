package com.talrolio.activity;

import android.os.Bundle;

import com.app.activity.YWBaseActivity;
import com.talrolio.follow.MyLocationFragment;
import com.talrolio.main.R;

/**
 * 提醒和防护
 * 
 */
public class ReminderAndDefendActivity extends YWBaseActivity{
	private MyLocationFragment defendFragment; 
	@Override
	protected void onCreateContent(Bundle bundle) {
		setContentView(R.layout.activity_reminder_and_defend);
		super.onCreateContent(bundle);
		
		// A first start adds the fragment (a recreated screen gets it back from the saved state);
		// commitAllowingStateLoss lets the add go ahead even after the state has been saved.
		defendFragment = new MyLocationFragment();
		if (bundle == null)
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, defendFragment).commitAllowingStateLoss();
		setLeftFinishIcon();
		setTitle("温馨提醒");
	}
	
	
}
