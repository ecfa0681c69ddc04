package com.talrolio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.app.dialog.TwoButtonDialog;
import com.talrolio.activity.AddEmergencyContactsActivity;

/**
 * 添加紧急联系人对话框：确定后进入添加紧急联系人页面
 */
public class AddContactsDialog extends TwoButtonDialog {

    public AddContactsDialog(final Context context) {
        super(context, false, "添加紧急联系人", "一键报警时，紧急联系人会收到您的求助信息", "取消", "去添加");
        setListener(new TwoButtonListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so pass an Activity here.
                context.startActivity(new Intent(context, AddEmergencyContactsActivity.class));
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
