package com.app.dialog;

import android.view.View;

import com.app.activity.BaseActivity;
import com.app.baseproduct.R;
import com.app.listener.ClickCallback;

/**
 * Bottom menu to change a photo: reports tag 1 for the album and 2 for the camera.
 */
public class ChangePhotoDialog extends BottomDialogHelper {
    private ClickCallback clickCallback;

    public ChangePhotoDialog(BaseActivity activity) {
        super(activity);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change_photo;
    }

    @Override
    public void show() {
        super.show();
        // Listeners are attached on every show, after super.show(); this dialog handles all three
        // clicks itself in onClick.
        dialog.findViewById(R.id.tv_album).setOnClickListener(this);
        dialog.findViewById(R.id.tv_camera).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the menu first, cancel included; only album (tag 1) and camera (tag
        // 2) reach the callback, always with a null result.
        dialog.dismiss();
        if (clickCallback == null) {
            return;
        }
        if (v.getId() == R.id.tv_album) {
            clickCallback.click(1, null);
        } else if (v.getId() == R.id.tv_camera) {
            clickCallback.click(2, null);
        }
    }
}
