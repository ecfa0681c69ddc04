/*
 * Base activity that shows a cancellable loading dialog from startRequestData until
 * requestDataFinish, connects the top-left icon and the view around it to one click listener, and
 * receives add and remove callbacks from the shared MessageAdapter as its MessageListener. The
 * dialog is created on first use and kept in proDialog until requestDataFinish clears it. On
 * destroy it stops any frame animation it holds and, when logging is enabled and
 * BaseAppContext.X86 is false, passes itself to LeakWatcher. The camera permission check requests
 * code 200 only on Android 6.0 and later.
 */
package com.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapter.MessageAdapter;
import com.app.core.R;
import com.app.model.BaseAppContext;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.Logger;
import com.app.utils.LeakWatcher;

import java.util.regex.Pattern;

public class YWBaseActivity extends BaseActivity implements MessageAdapter.MessageListener {
    private ListView listView_message;
    private Dialog proDialog = null;
    private ImageView ivLeft = null;
    private View layout_message;
    private ImageView imgView_arrow;

    private long timeTest = 0;
    protected TranslateAnimation mHiddenAction = null;
    protected TranslateAnimation mShowAction = null;
    private AnimationDrawable animationDrawable;
    protected boolean isShowDown = false;
    private NotifiesItemB msgP;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // txtTitle is assigned only when the layout has this view, so layouts without a centered
        // title leave the inherited field unchanged.
        View v = findViewById(R.id.txt_top_center);
        if (null != v)
            txtTitle = (TextView) v;

        Logger.debug("XX", "Activity:" + getLocalClassName());
    }

    /**
     * Only stores the message in msgP; synchronized makes the assignment visible to other threads
     * that also lock this activity.
     */
    public synchronized void showMessage(NotifiesItemB message) {
        msgP = message;
    }

    public void setLeftFinishIcon() {
        setLeftPic(com.app.baseproduct.R.drawable.icon_back_finish, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Removes the first shown message and marks the message layer as hidden.
     */
    private Runnable hideMessageRunnable = new Runnable() {
        @Override
        public void run() {
            MessageAdapter.getInstance().removeFirstMessage();
            isShowDown = false;
        }
    };

    /**
     * Fields are initialised while the activity is constructed on the main thread, so this Handler
     * runs posted runnables on the main looper.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the timestamp comes before all superclass setup.
        timeTest = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    protected void getMessage() {
    }


    protected boolean request = true;

    @Override
    public void startRequestData() {
        startRequestData(true);
    }

    public void startRequestData(boolean showDialog) {

        // Nothing is shown once the activity is finishing. Otherwise the dialog is built once and
        // reused, and show is skipped when it is already visible, so repeated calls never stack
        // dialogs.
        if (!isFinishing()) {
            hideProgress();
            if (null == proDialog) {
                proDialog = new Dialog(this, com.app.baseproduct.R.style.dialog);
                proDialog.setCancelable(true);
                proDialog.setContentView(com.app.baseproduct.R.layout.layout_loading_view);
            }

            if (!proDialog.isShowing())
                proDialog.show();
        }
    }

    @Override
    public void requestDataFinish() {
        // dismiss is skipped while finishing, and any exception from it is printed only when
        // Logger.enabled. proDialog is set to null at the end in every case, so the next
        // startRequestData builds a fresh dialog.
        if (null != proDialog && proDialog.isShowing()) {
            try {
                if (!isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }

        proDialog = null;
    }

    @Override
    public ViewGroup getRootView() {
        // android.R.id.content is the frame that holds the activity's own layout inside the window
        // decor.
        return this.getWindow().getDecorView()
                .findViewById(android.R.id.content);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the frame animation if one was set, so it does not keep running after destroy.
        if (null != animationDrawable) {
            animationDrawable.stop();
            animationDrawable = null;
        }

        // Registered after super.onDestroy, so the watcher only ever sees an activity that has
        // already been destroyed.
        if (Logger.enabled && !BaseAppContext.X86) {
            LeakWatcher.getInstance(this).watch(this);
        }
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setLeftPic(int resid, View.OnClickListener onClickListener) {
        // The icon is looked up once and cached. viewLeft is looked up only together with it, so
        // whenever ivLeft is set, viewLeft has been looked up as well.
        if (null == ivLeft) {
            View tempIv = findViewById(R.id.iv_top_left);
            if (tempIv != null) {
                ivLeft = (ImageView) tempIv;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
        if (null != ivLeft) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(resid);
            // A null listener leaves any earlier listeners in place. A non-null one makes both the
            // icon and view_top_left trigger it.
            if (null != onClickListener) {
                ivLeft.setOnClickListener(onClickListener);
                viewLeft.setOnClickListener(onClickListener);
            }
        }
    }

    public boolean checkCameraPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        boolean hasPermission = true;
        // Runtime permissions exist only above API 22, so older devices always return true. When
        // the permission is missing, the request is sent and false is returned at once; the user's
        // answer arrives later with request code 200.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ((checkSelfPermission(Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED)) {
            hasPermission = false;
            requestPermissions(perms, 200);
        }
        return hasPermission;
    }

    private boolean isFlyme() {
        // String.contains is case-sensitive, so only the Build.DISPLAY check ignores case.
        return Build.FINGERPRINT.contains("Flyme") || Pattern.compile("Flyme", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find() || Build.MANUFACTURER.contains("Meizu")
                || Build.BRAND.contains("MeiZu");
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // nonRoot is ignored and true is always passed, so the task moves to the back even when
        // this activity is not its root.
        return super.moveTaskToBack(true);
    }
}
