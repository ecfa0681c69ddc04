package com.app.service;

import android.media.MediaPlayer;

import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.push.PushNotifier;
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放（单曲或列表），状态变化时刷新通知栏的播放器。
 */
public class AudioPlayManager implements MediaPlayer.OnCompletionListener {
    public static final int PALYNEXT = 1;
    public static final int PLAYPREVIPUS = -1;

    private static AudioPlayManager instance;
    private MediaPlayer player;
    private final List<String> urls = new ArrayList<String>();
    private int position = 0;
    private boolean paused = false;

    public static synchronized AudioPlayManager instance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void play(CourseWaresB waresB) {
        urls.clear();
        // A single item replaces the whole list and starts from position 0.
        urls.add(waresB.getAudio_url());
        position = 0;
        playCurrent();
    }

    public void play(List<CourseWaresB> list) {
        urls.clear();
        for (CourseWaresB waresB : list) {
            urls.add(waresB.getAudio_url());
        }
        // Keeps a position set earlier through setPosition if it fits the new list; otherwise
        // starts from the first item.
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }
        playCurrent();
    }

    /** 播放中则暂停，暂停中则继续 */
    public void playpause() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    /** direction 为 PALYNEXT 或 PLAYPREVIPUS，越界时不切换 */
    public void playSwitch(int direction) {
        // From the first item PLAYPREVIPUS gives -1 and is ignored; PALYNEXT past the last item is
        // ignored the same way.
        int target = position + direction;
        if (target < 0 || target >= urls.size()) {
            return;
        }
        position = target;
        playCurrent();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void resume() {
        // Only pause() sets paused, so this does nothing while the player is still preparing or
        // after it has been released.
        if (player != null && paused) {
            player.start();
            paused = false;
            refreshNotification();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            paused = true;
            refreshNotification();
        }
    }

    public void stop() {
        release();
        PushNotifier notifier = Notifier.get().getPushNotifier();
        if (notifier != null) {
            notifier.cancelMusicNotification();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves through the list; after the last item the player is released and the music
        // notification is removed.
        if (position < urls.size() - 1) {
            playSwitch(PALYNEXT);
        } else {
            stop();
        }
    }

    private void playCurrent() {
        // The old player is released first so that only one plays at a time; this also resets
        // paused.
        release();
        String url = urls.get(position);
        RuntimeDataBase.getInstance().setPlayAudioUrl(url);
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // Playback starts only once asynchronous preparation finishes, and isPlaying() stays false
        // until then.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                refreshNotification();
            }
        });
        try {
            player.setDataSource(RuntimeData.getInstance().getURL(url));
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("AudioPlayManager", url + ":" + e);
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    private void refreshNotification() {
        PushNotifier notifier = Notifier.get().getPushNotifier();
        if (notifier != null) {
            notifier.showMusicNotification();
        }
    }
}
