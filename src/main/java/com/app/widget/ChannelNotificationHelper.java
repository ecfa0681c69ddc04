/*
 * Posts download-progress notifications through one notification channel, keeping one
 * Notification.Builder per download task id so that later calls update the same entry.
 * notifyDownload builds and caches a builder on a task's first call. updateDownloadProgress then
 * rewrites its text and progress bar from the task state and posts it under the task id.
 * cancelDownload drops one entry, and cancelAll cancels the ids held in the push map. On API 26
 * and later, builders are bound to CHANNEL_ID, which createChannel describes.
 */
package com.app.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;

import com.app.controller.ControllerHub;
import com.app.core.R;
import com.app.download.DownloadTask;
import com.app.util.AppUtils;
import com.app.util.Logger;

import java.util.HashMap;
import java.util.Iterator;


public class ChannelNotificationHelper {
    /**
     * On API 26 and later, the system fixes a channel's lights and vibration once it is created,
     * so later edits to createChannel do not change an installed channel.
     */
    public static final String CHANNEL_ID = "channel_1";
    public static final String CHANNEL_NAME = "channel_name_1";

    private Context context;

    private NotificationManager notificationManager;

    /**
     * Builders keyed by DownloadTask id, created lazily by ensureDownloadMap; an entry stays until
     * cancelDownload removes it.
     */
    private HashMap<Integer, Notification.Builder> downloadBuilders = null;

    private HashMap<Integer, Notification.Builder> pushBuilders = null;

    public final int baseId = 10000;

    /**
     * idLimit caps how many push ids nextId hands out before wrapping; zero or negative means no
     * cap.
     */
    private int idLimit = 0,notificationImgRes = -1;

    private int currentId = baseId;

    private int avatarRes=-1;

    private Vibrator vibrator = null;

    long[] vibratePattern = new long[]{ 100, 300 };


    /**
     * Keeps the application context rather than the caller's. A failed vibrator lookup leaves the
     * field null.
     */
    public ChannelNotificationHelper(Context context, int idLimit,int iconRes) {
        super();
        this.context = context.getApplicationContext();
        notificationManager =
                (NotificationManager) this.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        this.idLimit = idLimit;
        this.notificationImgRes=iconRes;
        // Needs the core controller and its app config to exist when this helper is built.
        this.avatarRes = ControllerHub.getCoreController().getAppConfig().notificationImg;
        try {
           vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }catch (Exception ex){
            vibrator = null;
        }
    }

    /**
     * Increments before returning, so the first id is 10001. With idLimit 3 the ids run 10001,
     * 10002, 10003; then currentId equals baseId + idLimit, resets to 10000 and yields 10001
     * again.
     */
    private int nextId(){
        if(pushBuilders == null){
            pushBuilders = new HashMap<Integer, Notification.Builder>();
        }
        // wrap back to the base id once the limit is reached
        if(idLimit > 0) {
            if (currentId >= baseId + idLimit) {
                currentId = baseId;
            }
        }
        currentId++;
        Logger.error("push","id"+currentId);
        return currentId;
    }


    /**
     * Cancels only the ids recorded in pushBuilders; download notifications and their builders
     * stay.
     */
    public void cancelAll() {
        if(pushBuilders != null){
            Iterator<Integer> iter = pushBuilders.keySet().iterator();
            while(iter.hasNext()){
                Integer id = iter.next();
                notificationManager.cancel(id);
            }
            pushBuilders.clear();
        }
    }
    private void ensureDownloadMap(){
        if (downloadBuilders == null) {
            downloadBuilders = new HashMap<Integer, Notification.Builder>();
        }
    }

    /**
     * The first call for a task id builds and caches the builder; every call then refreshes and
     * posts it through updateDownloadProgress.
     */
    public void notifyDownload(DownloadTask task) {
        ensureDownloadMap();
        Notification.Builder builder =
                downloadBuilders.get(task.getId());
        if (builder == null) {
            builder = createBuilder();
            // An icon resource of -1 means the task has none, so the system download icon is used.
            if (task.getIconRes() == -1) {
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
            } else {
                builder.setSmallIcon(task.getIconRes());
            }
            // On API 26 and later the channel must be registered before anything is posted on it;
            // registering the same id again is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = createChannel();
                notificationManager.createNotificationChannel(channel);
            }

            String contenttext=  context.getString(R.string.notify_down) + task.getName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = createChannel();
                notificationManager.createNotificationChannel(channel);
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("application/vnd.android.package-archive");
            // A download that failed before its file was named has no file to open.
            if (task.getFilePath() != null) {
                intent = AppUtils.installIntent(context, task.getFilePath());
            }

            // Using the task id as the request code gives each task its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes one that already exists.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(contenttext);
            builder.setContentText("下载中请稍后");
            builder.setContentIntent(pendingIntent);
            downloadBuilders.put(task.getId(), builder);
        }
        updateDownloadProgress(task, builder);
    }

    /**
     * A failed task is posted at once with failure text. Otherwise, success removes the bar (max
     * 0), and a positive speed sets the remaining time and percent. With speed 0 or less, the
     * builder is re-posted unchanged.
     */
    private void updateDownloadProgress(DownloadTask task,
                                        Notification.Builder builder) {
        if( builder!= null){
          if(task.getState() == DownloadTask.STATE_FAILED ){
              String str =  context.getString(R.string.notify_down_fail)
                      + task.getName();
             builder.setContentText("下载失败");
              notificationManager.notify(task.getId(), builder.build());

          }else {

              if (task.getState() == DownloadTask.STATE_SUCCESS) {
                  String str =  context.getString(R.string.notify_down_success)
                          + task.getName();

                  builder.setContentText("下载完成");
                  builder.setProgress(0, 0, false);

              } else if (task.getSpeed() > 0) {
                  // For example, 12,000 total, 3,000 done and speed 1,500 give 6 seconds.
                  int leftSec = (int) ((task.getTotalSize() - task
                          .getDownloadedSize()) / task.getSpeed());

                  String timeText = AppUtils.formatRemainingTime(leftSec,
                          context.getString(R.string.notify_time_second),
                          context.getString(R.string.notify_time_minute));

                  builder.setContentText(timeText);

                  int progress = task.getProgress();
                  Logger.debug("DownLoad","finish"+task.getDownloadedSize()+"..total="+task.getTotalSize());
                  builder.setProgress(100,progress,false);
                  // Fewer bytes left than one speed unit rounds to 0 (500 left at 1,500 gives 0),
                  // so the bar shows full and the completion text appears before success is
                  // reported.
                  if(leftSec==0){
                      builder.setProgress(100,100,false);
                      builder.setContentText("下载完成");
                  }
              }

              notificationManager.notify(task.getId(), builder.build());

          }
        }
    }

    public void cancelDownload(DownloadTask dtask) {
        ensureDownloadMap();
        notificationManager.cancel(dtask.getId());
        downloadBuilders.remove(dtask.getId());
    }
    /**
     * On API 26 and later a builder needs a channel id for its notification to be shown.
     */
    public Notification.Builder createBuilder(){
        if(  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return new Notification.Builder(context.getApplicationContext(),CHANNEL_ID);
        }
        return new Notification.Builder(context.getApplicationContext());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private  NotificationChannel createChannel() {

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.canBypassDnd();
        channel.enableLights(true);
        channel.setLightColor(Color.RED);

        channel.canShowBadge();

        channel.enableVibration(true);


        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);

        // In milliseconds: wait 100, vibrate 100, pause 200.
        channel.setVibrationPattern(new long[]{100, 100, 200});
        channel.shouldShowLights();
        return channel;
    }



}
