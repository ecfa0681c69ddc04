/*
 * Base for dialogs driven by a layout. A subclass supplies a layout id, and showDialog builds a
 * BaseAlertDialog that sets that layout in onCreate and fills the whole window. Dismissing the
 * inner dialog calls the onDialogDismissed hook. checkProtocolResult turns a server response's
 * error code into session changes or a redirect and tells the caller whether to proceed.
 * Subclasses implement the click handling for their views.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.YWBaseActivity;
import com.app.baseproduct.R;
import com.app.controller.ControllerHub;
import com.app.model.protocol.BaseProtocol;
import com.app.util.Logger;

public abstract class BaseDialog implements View.OnClickListener {

    protected BaseAlertDialog dialog;
    protected int layoutId = -1;
    protected YWBaseActivity activity;
    private boolean cancelable = false;

    protected abstract int getLayoutId();

    /**
     * getLayoutId runs inside this base constructor, before any subclass field initializers, so it
     * must not rely on subclass fields.
     */
    public BaseDialog(YWBaseActivity activity) {
        this.activity = activity;
        layoutId = getLayoutId();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public void showDialog() {
        // A negative layout id, such as the default -1, makes showDialog do nothing.
        if (layoutId < 0) {
            return;
        }
        dialog = new BaseAlertDialog(activity, R.style.baseDialog, layoutId);
        dialog.show();
        Window w = dialog.getWindow();
        // Clears the decor padding so that the MATCH_PARENT size below really fills the screen.
        // The attributes are changed after show.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
    }

    /**
     * Returns false for null, for the session codes -100, -101 and -102, and for any other failure
     * that carries an error URL. It returns true otherwise, including a failure code with an empty
     * error URL. Code -100 stores the response's sid and error URL, while -101 and -102 clear
     * them.
     */
    protected boolean checkProtocolResult(BaseProtocol baseProtocol, boolean showError) {
        boolean allGood = false;
        if (baseProtocol == null) {
            return allGood;
        }
        if (baseProtocol.getError() == -100) {
            ControllerHub.getCoreController().getFunctionRouter().setSidQuiet(baseProtocol.getSid(), baseProtocol.getError_url());
        } else if (baseProtocol.getError() == -101) {
            ControllerHub.getCoreController().getFunctionRouter().setSidQuiet("", "");
        } else if (baseProtocol.getError() == -102) {
            ControllerHub.getCoreController().getFunctionRouter().setSidQuiet("", "");
        } else if (baseProtocol.getError() != BaseProtocol.SUCCESS && !TextUtils.isEmpty(baseProtocol.getError_url())) {
            Logger.info("jdoe", "当前错误url不为空:" + baseProtocol.getError_url());
            ControllerHub.getCoreController().getFunctionRouter().openUrl(baseProtocol.getError_url());
        } else {
            allGood = true;
        }
        return allGood;
    }

    protected void onDialogDismissed() {
    }


    protected class BaseAlertDialog extends AlertDialog {
        private int layoutId;

        public BaseAlertDialog(Context context, int themeResId, int layoutId) {
            super(context, themeResId);
            this.layoutId = layoutId;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutId);
        }

        /**
         * Calls the hook after the normal dismiss so that subclasses can react each time the
         * dialog closes.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            onDialogDismissed();
        }


    }


}
