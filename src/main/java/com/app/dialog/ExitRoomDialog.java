/*
 * Asks the user to confirm leaving a live room. Confirming broadcasts a finish action for the
 * room, closes the dialog and notifies the listener; cancelling only closes it. The constructor is
 * private, so instances are made only through ExitRoomDialogHelper, which attaches the listener
 * and offers chained prompt text plus show and dismiss.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.controller.ControllerHub;
import com.app.utils.BaseUtils;

public class ExitRoomDialog extends Dialog {

    private TextView prompt;
    private ExitRoomListener listener;

    private ExitRoomDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.layout_dialog_in_room);
        bindViews();
    }

    private void bindViews() {
        prompt = (TextView) findViewById(R.id.tv_prompt);

        findViewById(R.id.tv_exit_room_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is sent before the dialog closes and before the listener is
                // called, so receivers of the action are told first.
                ControllerHub.getCoreController().sendBroadcastAction("action.finish.liveroom");
                ExitRoomDialog.this.dismiss();
                // The listener is required, because it is called without a null check. The
                // helper's constructor always sets it.
                listener.onConfirm();
            }
        });
        findViewById(R.id.tv_exit_room_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitRoomDialog.this.dismiss();
            }
        });
    }

    public interface ExitRoomListener {
        void onConfirm();
    }

    public static class ExitRoomDialogHelper {

        ExitRoomDialog dialog;

        public ExitRoomDialogHelper(Context context, @NonNull ExitRoomListener listener) {
            dialog = new ExitRoomDialog(context);
            dialog.listener = listener;
        }

        public void show() {
            if (!BaseUtils.isNull(dialog))
                dialog.show();
        }

        public void dismiss() {
            if (!BaseUtils.isNull(dialog))
                dialog.dismiss();
        }

        /**
         * Returns the helper, so calls can be chained, for example new ExitRoomDialogHelper(ctx,
         * l).setPrompt(text).show().
         */
        public ExitRoomDialogHelper setPrompt(String prompt) {
            if (!BaseUtils.isNull(dialog))
                dialog.prompt.setText(prompt);
            return this;
        }
    }
}
