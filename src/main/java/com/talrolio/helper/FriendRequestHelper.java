package com.talrolio.helper;

import android.app.Activity;
import android.app.Dialog;

import com.app.controller.AppControllers;
import com.app.dialog.TwoButtonDialog;

/**
 * 好友请求提醒与功能解锁提示
 */
public class FriendRequestHelper {
    private static FriendRequestHelper instance;

    /**
     * Created on the first call and shared after that.
     */
    public static FriendRequestHelper getInstance() {
        if (instance == null) {
            instance = new FriendRequestHelper();
        }
        return instance;
    }

    /**
     * 收到好友请求：查看时打开消息页的好友消息
     */
    public void show(Activity activity) {
        showDialog(activity, "好友请求", "您有新的好友请求", "查看", "app://friends/new");
    }

    /**
     * 未解锁用户查看好友轨迹时提示去解锁
     */
    public void showVipDialog(Activity activity) {
        showDialog(activity, "功能未解锁", "解锁后可查看关心的人的位置和轨迹", "优惠解锁", "/m/products");
    }

    /**
     * Each call builds and shows a new dialog. url is final so the listener can use it, and it
     * goes to openUrl unchanged.
     */
    private void showDialog(Activity activity, String title, String content, String sureText, final String url) {
        TwoButtonDialog dialog = new TwoButtonDialog(activity, false, title, content, "取消", sureText);
        dialog.setListener(new TwoButtonDialog.TwoButtonListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // Dismiss first so the dialog does not cover the page being opened.
                AppControllers.getDataController().openUrl(url);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
