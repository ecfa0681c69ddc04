/*
 * Lets NoticeMessageReceiver handle each notification broadcast first, then logs the received
 * intent under the YWReceiver tag.
 */
package com.talrolio.main;

import android.content.Context;
import android.content.Intent;

import com.app.receiver.NoticeMessageReceiver;
import com.app.util.Logger;

public class YWReceiver extends NoticeMessageReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Logger.info("YWReceiver", "NotificationReceiver:" + intent.toString());
    }
}
