/*
 * Shows the launch screen and decides when to hand over to MainActivity. onCreate finishes at once
 * if the launch only brought an existing task to the front. In startFinish, an instance that is
 * not the task root finishes; otherwise it goes to MainActivity, at once when a clientUrl extra is
 * present and after 500 ms when it is not. restrtAppConfig reloads the app config and runtime data
 * before opening MainActivity.
 */
package com.talrolio.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.activity.CoreLaunchActivity;
import com.app.form.UserForm;
import com.app.model.RuntimeData;

public class SplashActivity extends CoreLaunchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created
            finish();
            return;
        }
    }

    @Override
    protected void startFinish(boolean is) {
        super.startFinish(is);
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // The clientUrl is passed on in a UserForm so that MainActivity receives it.
        if (getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra("clientUrl"))) {
            UserForm userform = new UserForm();
            userform.client_url=getIntent().getStringExtra("clientUrl");
            goTo(MainActivity.class,userform);
            finish();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goTo(MainActivity.class);
                    finish();
                }
            }, 500L);
        }
    }

    @Override
    public void restrtAppConfig() {
        super.restrtAppConfig();
        ((LTrackApp) getApplication()).initAppConfig();
        RuntimeData.getInstance().isInit = false;
        RuntimeData.getInstance().initLazy();
        // Unlike startFinish, this path opens MainActivity without finishing the splash screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goTo(MainActivity.class);
            }
        }, 500L);
    }

}
