/*
 * Turns a broadcast's string extra into a playback command on the AudioPlayManager singleton:
 * play/pause toggle, next track or previous track; any other value, including a missing one, is
 * ignored.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.app.service.AudioPlayManager;

public class AudioPlayReceiver extends BroadcastReceiver {
    public static final String EXTRA_KEY = "extra";

    public static final String ACTION_PLAY_AUDIO = "action.notifiction.audio.play";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Only an empty action is rejected; the action is not compared with ACTION_PLAY_AUDIO, so
        // any intent delivered here is handled by its extra alone.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String extra = intent.getStringExtra(EXTRA_KEY);
        Log.d("pqr","AudioPlayReceiver"+extra);
        if (TextUtils.equals( extra, "action.music.play")) {//播放或暂停
            AudioPlayManager.instance().playpause();
        } else if (TextUtils.equals( extra, "action.music.next")) {//切换下一首
            AudioPlayManager.instance().playSwitch(AudioPlayManager.PALYNEXT);

        } else if (TextUtils.equals( extra, "action.music.previous")) {//切换上一首
            AudioPlayManager.instance().playSwitch(AudioPlayManager.PLAYPREVIPUS);

        }

    }
}
