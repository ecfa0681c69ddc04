/*
 * Builds Android notifications for incoming pushes and a custom media-control notification. onPush
 * leads to saveRecord, which wraps the push in a NotificationForm. showPushNotification then, if
 * an icon URL exists, loads the bitmap through the image controller on the main looper before
 * buildPushNotification posts it. Each push notification uses the form id as both its notification
 * id and its broadcast request code, and the builder and form are cached under that id so
 * removeNotification and clearNotifications can cancel them and adjust pendingCount. The music
 * notification reads title, image, playlist and favourite state from shared runtime objects and is
 * always posted and cancelled under NOTIFICATION_ID.
 */
package com.app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.baseproduct.R;
import com.app.controller.ControllerHub;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.PushP;
import com.app.service.AudioPlayManager;
import com.app.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PushNotifier {

    private Context context;
    private Resources resources;
    private NotificationManager notificationManager;

    private int mode = 0;

    private int channel = -1;

    private int smallIcon = -1;

    private SharedPreferences preferences;

    /**
     * Fixed id for the music notification, so each rebuild replaces the previous one; push
     * notifications use form ids in the same id space.
     */
    private static int NOTIFICATION_ID = 100;

    /**
     * 构造器对象
     */
    private HashMap<Integer, NotificationCompat.Builder> builders = new HashMap<Integer, NotificationCompat.Builder>();

    /**
     * 缓存的消息列表
     */
    private HashMap<Integer, NotificationForm> forms = new HashMap<Integer, NotificationForm>();

    private Vibrator vibrator = null;

    long[] vibratePattern = {100, 300};

    public PushNotifier(Context context, int mode, int channel) {
        // The application context is kept, so the notifier does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.resources = context.getResources();

        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.mode = mode;
        this.channel = channel;
        this.smallIcon = ControllerHub.getCoreController().getAppConfig().notificationImg;

        try {
            // If the vibrator service cannot be obtained, the field stays null instead of the
            // constructor failing.
            this.vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        } catch (Exception ex) {
            this.vibrator = null;
        }

        this.preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * 接收到通知
     */
    public void onPush(PushP push, boolean foreground) {
        // The foreground flag does not affect the result: every push is recorded and shown.
        this.saveRecord(push);
    }

    private int pendingCount = 0;

    private void saveRecord(PushP push) {
        // Counts pushes shown since the last clearNotifications, minus one per removeNotification
        // call.
        this.pendingCount++;

        // 消息形式
        NotificationForm form = new NotificationForm();
        // created_at becomes the notification id; two pushes with the same created_at share an id,
        // so the second replaces the first and its cache entries.
        form.setId(push.getCreated_at());
        form.setClient_url(push.getClient_url());
        form.setPushId(push.getId());

        Logger.info("devlog", "过来了一条记录:" + push.getId());

        this.showPushNotification(push, form);
    }

    private RemoteViews remoteViews;

    /**
     * 展示音频播放通知栏
     */
    public void showMusicNotification() {
        final String imageUrl = RuntimeDataBase.getInstance().getPlayImageUrl();
        final String title = RuntimeDataBase.getInstance().getPlayAudioTitle();
        // Without an image URL, the notification is built at once with the launcher icon.
        if (TextUtils.isEmpty(imageUrl)) {
            this.buildMusicNotification(null, title);
            return;
        }
        try {
            // The bitmap load is started from the main looper, whatever thread called this; the
            // Handler is used for one message and not kept.
            Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    String url= RuntimeData.getInstance().getURL(imageUrl);
                    ControllerHub.getImageController().loadBitmap(url, new DataCallback() {
                        @Override
                        public void dataCallback(Object obj) {
                            // The loader's result is cast to Bitmap, and the notification is built
                            // only when this callback fires.
                            onBitmap((Bitmap) obj);
                        }

                        public void onBitmap(Bitmap bitmap) {
                            PushNotifier.this.buildMusicNotification(bitmap, title);
                        }
                    });
                }
            };
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            // Only failures while creating or posting to the Handler land here; errors inside the
            // later load run on the main thread outside this try.
            if (Logger.enabled)
                Logger.warn("XX", "下载图标然后显示:" + e.toString());
            this.buildMusicNotification(null, title);
        }
    }

    public void buildMusicNotification(Bitmap bitmap, String title) {
        AudioPlayManager audioPlayManager = AudioPlayManager.instance();
        // With no player instance, nothing is shown.
        if (audioPlayManager == null)
            return;

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent notificationIntent = new Intent(context.getPackageName() + ".action.music.notification");
        // Each control sends its own broadcast action with a distinct request code, so
        // FLAG_UPDATE_CURRENT refreshes each PendingIntent separately.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 6, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 播放点击
        Intent playIntent = new Intent(context.getPackageName() + ".action.music.play");
        PendingIntent playPd = PendingIntent.getBroadcast(context, 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play, playPd);// 播放暂停
        // Playing shows the play icon and paused shows the stop icon; if neither holds, the
        // layout's own image is left.
        if (audioPlayManager.isPlaying()) {
            remoteViews.setImageViewResource(R.id.play, R.mipmap.icon_notification_play);// 播放暂停
        }
        if (audioPlayManager.isPaused()) {
            remoteViews.setImageViewResource(R.id.play, R.mipmap.icon_notification_stop);// 播放暂停
        }
        // 下一个点击
        if (audioPlayManager.getUrls().size() == 0 || audioPlayManager.getUrls().size() == 1) {// 没下一首了 设置下一首图标不能点击
            remoteViews.setImageViewResource(R.id.next, R.mipmap.icon_notification_no_next);// 下一首
        } else {
            if (audioPlayManager.getPosition() == audioPlayManager.getUrls().size() - 1) {// 当前最后一首
                remoteViews.setImageViewResource(R.id.next, R.mipmap.icon_notification_no_next);// 下一首 设置下一首图标不能点击
            } else {
                Intent nextIntent = new Intent(context.getPackageName() + ".action.music.next");
                PendingIntent nextPD = PendingIntent.getBroadcast(context, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.next, nextPD);// 下一首
                remoteViews.setImageViewResource(R.id.next, R.mipmap.icon_notification_next);// 下一首
            }
        }
        // 收藏点击
        Intent collectionIntent = new Intent(context.getPackageName() + ".action.music.collection");
        PendingIntent collectionPD = PendingIntent.getBroadcast(context, 5, collectionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (RuntimeDataBase.getInstance().isCollection())
            remoteViews.setImageViewResource(R.id.collection, R.mipmap.icon_notification_collection);// 收藏
        else
            remoteViews.setImageViewResource(R.id.collection, R.mipmap.icon_notification_no_collection);// 收藏

        remoteViews.setOnClickPendingIntent(R.id.collection, collectionPD);// 收藏

        remoteViews.setTextViewText(R.id.title, title);
        //判断是否加载到Bitmap,如果没有加载完成则使用默认图标
        if (bitmap != null)
            remoteViews.setImageViewBitmap(R.id.image, bitmap);
        else
            remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setCustomContentView(remoteViews);
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // From API 26 a channel is required; this one is named after the package, with low
        // importance and no lights or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =  new NotificationChannel(
                    context.getPackageName(),
                    context.getPackageName(),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(context.getPackageName());
        }
        // Reposting under the same id updates the visible controls in place.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelMusicNotification() {
        if (notificationManager != null)
            notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * 展示
     */
    public void showPushNotification(final PushP push, final NotificationForm form) {

        // Same flow as the music notification: no icon URL means the launcher icon is used
        // immediately.
        if (TextUtils.isEmpty(push.getIcon_url())) {
            this.buildPushNotification(push, null, form);
            return;
        }
        try {
            Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    String url= RuntimeData.getInstance().getURL(push.getIcon_url());
                    ControllerHub.getImageController().loadBitmap(url, new DataCallback() {
                        @Override
                        public void dataCallback(Object obj) {
                            onBitmap((Bitmap) obj);
                        }

                        public void onBitmap(Bitmap bitmap) {
                            PushNotifier.this.buildPushNotification(push, bitmap, form);
                        }
                    });
                }
            };
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            if (Logger.enabled)
                Logger.warn("XX", "下载图标然后显示:" + e.toString());
            this.buildPushNotification(push, null, form);
        }
    }

    private void buildPushNotification(PushP push, Bitmap bitmap, NotificationForm form) {
        // The form is read here, so callers must pass a non-null form.
        int id = form.getId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //创建自定义行为
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);                                  //这段代码很重要,让接收器能接收到广播
        if (form != null) {
            Bundle bundle = new Bundle();                                                       //创建bundle对象,用来传递Intent参数
            // The whole form travels with the click broadcast under the key "param" for the
            // receiver to read.
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
        // 发送自定义广播,再次处理自定义行为
        builder.setContentIntent(PendingIntent.getBroadcast(context, id, intent, 0));

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentTitle(push.getTitle());
        builder.setContentText(push.getBody());
        builder.setAutoCancel(true);

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }

        // setDefaults replaces the whole defaults mask, so the later DEFAULT_VIBRATE call leaves
        // only vibration as a default and the sound comes from the raw resource passed to
        // setSound.
        builder.setDefaults(Notification.DEFAULT_SOUND);

        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_sound));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setWhen(System.currentTimeMillis());
        // API 26起通知必须有渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the "push" channel's settings govern sound and vibration rather than the
            // builder's; creating it again on each push reuses the existing channel.
            notificationManager.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("push");
        }

        // Cached so removeNotification and clearNotifications can cancel by id; an existing entry
        // with the same id is overwritten.
        this.builders.put(id, builder);
        this.forms.put(id, form);

        this.notificationManager.notify(id, builder.build());
    }

    /**
     * 删除当前消息
     *
     * @param pushId 通知的Id
     */
    public void removeNotification(int pushId) {

        Logger.info("devlog", "删除当前消息:" + pushId);

        // The id must be the notification id (the form id taken from created_at), not the push's
        // own id, for the cancel to match.
        this.notificationManager.cancel(pushId);
        this.builders.remove(pushId);
        this.forms.remove(pushId);
        // Decremented on every call, whether or not the id was cached.
        this.pendingCount--;//清除消息的时候，给pendingCount减1
    }

    /**
     * 清除所有的消息
     */
    public void clearNotifications(int enable) {
        if (this.builders != null) {
            Set<Integer> pushIds = this.builders.keySet();
            Iterator<Integer> iterator = pushIds.iterator();

            // Both branches cancel every cached id and empty both maps; enable changes only the
            // extra log line written for negative values.
            if (enable >= 0) {
                while (iterator.hasNext()) {
                    int id = iterator.next();
                    this.notificationManager.cancel(id);
                    Logger.debug("devlog", "清除通知:" + id);
                }

                this.builders.clear();
                this.forms.clear();
            } else {
                Logger.debug("devlog", "清除所有通知");

                while (iterator.hasNext()) {
                    int id = iterator.next();
                    this.notificationManager.cancel(id);

                    Logger.debug("devlog", "清除通知:" + id);
                }

                this.builders.clear();
                this.forms.clear();
            }
        }
        // Reset to 0 whichever branch ran.
        pendingCount = 0;
    }
}
