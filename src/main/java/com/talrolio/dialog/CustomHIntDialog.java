package com.talrolio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.dialog.TwoButtonDialog;
import com.app.listener.ClickCallback;

/**
 * 温馨提示对话框：确定时回调 ClickCallback，取消只关闭
 */
public class CustomHIntDialog extends TwoButtonDialog {
    private ClickCallback clickCallback;

    public CustomHIntDialog(Context context) {
        // The message starts empty. Call setContent before showing the dialog.
        super(context, false, "温馨提示", "", "取消", "确定");
        setListener(new TwoButtonListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                if (clickCallback != null) {
                    // The callback gets the sure button's id and no data. It is optional: with
                    // none set, sure only closes the dialog.
                    clickCallback.click(R.id.txt_sure_event, null);
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces the message text and can be called any time after construction.
     */
    public void setContent(String content) {
        ((TextView) findViewById(R.id.txt_content)).setText(content);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
