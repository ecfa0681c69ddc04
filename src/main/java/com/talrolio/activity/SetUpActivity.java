/*
 * Runs the settings screen: clearing the cache, checking for updates, the about and account
 * log-off pages, and signing out. onCreateContent inflates the layout and looks up the views.
 * addViewAction uses those views to attach the click handlers, show the current cache size and set
 * the title and back button. onClick routes clicks by view id, and sign-out goes through the main
 * controller's logout callback.
 */
package com.talrolio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.dialog.TwoButtonDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.utils.BaseUtils;
import com.app.util.AppUtils;
import com.app.util.FileStorage;
import com.talrolio.main.R;
import com.talrolio.service.TrackSerVice;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 设置
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
    private View clearCacheLayout;
    private TextView clearCacheText;
    private View checkUpdatesLayout;
    private TextView signOutText;
    private LinearLayout aboutUsLayout;
    private LinearLayout logOffLayout;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_up);
        super.onCreateContent(savedInstanceState);
        clearCacheLayout = findViewById(R.id.linear_clear_cache);
        clearCacheText = (TextView) findViewById(R.id.txt_clear_cache);
        checkUpdatesLayout = findViewById(R.id.linear_check_updates);
        signOutText = (TextView) findViewById(R.id.txt_sign_out);
        aboutUsLayout = (LinearLayout) findViewById(R.id.ll_about_us);
        logOffLayout = (LinearLayout) findViewById(R.id.ll_account_log_off);
    }


    @Override
    protected void addViewAction() {
        // Uses the views found in onCreateContent, so they must be looked up before this runs.
        super.addViewAction();
        clearCacheLayout.setOnClickListener(this);
        checkUpdatesLayout.setOnClickListener(this);
        signOutText.setOnClickListener(this);
        // The cache label shows the size of the files in the cache directory, the files that
        // clearing the cache deletes.
        long cacheSize = 0;
        File[] cacheFiles = new File(FileStorage.getCacheDirectory()).listFiles();
        if (cacheFiles != null) {
            // Only plain files directly in the directory are counted; subdirectories are skipped.
            // A missing or unreadable directory makes listFiles return null, which leaves the size
            // at 0.
            for (File file : cacheFiles) {
                if (file.isFile()) {
                    cacheSize += file.length();
                }
            }
        }
        // Integer division truncates to whole megabytes: 5,767,168 bytes is 5.5 MB and shows as
        // 5MB, and anything under 1,048,576 bytes shows 0MB.
        clearCacheText.setText(cacheSize / (1024 * 1024) + "MB");
        aboutUsLayout.setOnClickListener(this);
        logOffLayout.setOnClickListener(this);
        setTitle("设置");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_clear_cache) {

            // The cache is cleared only after the user confirms in the dialog; cancel just
            // dismisses it.
            TwoButtonDialog dialog = new TwoButtonDialog(this, true, "是否清除缓存", "", "取消", "确定");
            dialog.setListener(new TwoButtonDialog.TwoButtonListener() {
                @Override
                public void onSure(Dialog dialog) {
                    AppUtils.clearCache();
                    showToast("清除成功");
                    // The label is set to 0MB directly rather than recounted from the directory.
                    clearCacheText.setText("0MB");
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (v.getId() == R.id.linear_check_updates) {

            AppControllers.getCoreController().checkUpdate(true);
        } else if (v.getId() == R.id.ll_about_us) {
            BaseUtils.handleRequest("/m/product_channels/about");
        } else if (v.getId() == R.id.ll_account_log_off) {
            BaseUtils.handleRequest("/m/help/logoff");
        } else if (v.getId() == R.id.txt_sign_out) {
            signOut();
        }
    }

    private void signOut() {
        AppControllers.getMainController().logout(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                // On a null or error result nothing happens: the screen stays open and no message
                // is shown.
                if (object != null && object.isErrorNone()) {
                    // The session id returned by logout replaces the stored one.
                    RuntimeData.getInstance().setSid(object.getSid());
                    // Teardown order: the tracking service gets the end action, the saved user
                    // detail is cleared with null, and an event string is posted on the default
                    // EventBus before this screen closes.
                    Intent intent = new Intent(SetUpActivity.this, TrackSerVice.class);
                    intent.putExtra("action", "end_lcoation_track");
                    SetUpActivity.this.startService(intent);
                    AppControllers.getMainController().saveUserDetail((UserDetailP) null);
                    EventBus.getDefault().post("event_home_tab_position_1");
                    finish();

                }

            }

        });
    }
}
