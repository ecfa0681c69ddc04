/*
 * Shows a full-screen AlertDialog built from a layout id that the subclass supplies, and gives
 * subclasses a shared check for protocol error codes. show() creates a ThemedDialog, which sets
 * that layout as its content in onCreate, then removes the decor padding and stretches the window
 * to match the parent. Each dismiss of that dialog calls the onDismissed hook.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;
import com.app.controller.ControllerHub;
import com.app.model.protocol.BaseProtocol;
import com.app.util.Logger;

/**
 * 使用指定布局的全屏对话框视图层
 */
public abstract class BottomDialogHelper implements View.OnClickListener {

    protected BaseActivity activity;
    protected int layoutId = -1;
    private boolean cancelable = false;
    protected ThemedDialog dialog;

    public BottomDialogHelper(BaseActivity activity) {
        this.activity = activity;
        // The id is read once, during construction. A negative value makes show() return without
        // creating any dialog.
        this.layoutId = getLayoutId();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        if (layoutId < 0) {
            return;
        }
        dialog = new ThemedDialog(activity, R.style.baseDialog, layoutId);
        dialog.show();
        // Sizing is applied after show(), once the dialog has been created and its content set in
        // onCreate.
        Window window = dialog.getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    protected class ThemedDialog extends AlertDialog {
        private int layoutId;

        public ThemedDialog(Context context, int themeId, int layoutId) {
            super(context, themeId);
            this.layoutId = layoutId;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(this.layoutId);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // The hook runs after the base dismissal has completed.
            onDismissed();
        }

    }

    protected void onDismissed() {
    }

    /**
     * Returns true on SUCCESS, or on any other unlisted code whose error url is empty. Otherwise
     * it returns false: -100 stores the protocol's sid and error url, -101 and -102 clear both,
     * and a non-empty error url is opened. A null protocol also returns false. For example, error
     * -101 calls setSidQuiet("", "") and returns false.
     */
    protected boolean checkProtocol(BaseProtocol baseProtocol, boolean logOut) {
        if (baseProtocol != null) {
            if (baseProtocol.getError() == -100) {
                ControllerHub.getCoreController().getFunctionRouter().setSidQuiet(baseProtocol.getSid(), baseProtocol.getError_url());
            } else if (baseProtocol.getError() == -101) {
                ControllerHub.getCoreController().getFunctionRouter().setSidQuiet("", "");
            } else if (baseProtocol.getError() == -102) {
                ControllerHub.getCoreController().getFunctionRouter().setSidQuiet("", "");
            } else if (baseProtocol.getError() == BaseProtocol.SUCCESS) {
                return true;
            } else {
                if (TextUtils.isEmpty(baseProtocol.getError_url())) {
                    return true;
                } else {
                    Logger.info("jorin", "当前错误url不为空:" + baseProtocol.getError_url());
                    ControllerHub.getCoreController().getFunctionRouter().openUrl(baseProtocol.getError_url());
                }
            }
        }
        return false;
    }

    protected abstract int getLayoutId();
}
