/*
 * Posts two kinds of notification from RemoteViews layouts: push messages and download progress.
 * showPush takes an id from nextId, builds or reuses a Notification, and hands it to
 * showPushWithAvatar. That method sets the avatar at once or after AvatarLoadTask fetches it, and
 * fillAndNotify then sets texts, sound, lights and a broadcast tap action and posts it.
 * notifyDownload caches one Notification per task id, which updateDownloadProgress rewrites and
 * re-posts on each call.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.baseproduct.R;
import com.app.controller.ControllerHub;
import com.app.controller.DataCallback;
import com.app.download.DownloadTask;
import com.app.form.NotifyForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.AppUtils;
import com.app.util.Logger;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;


public class NotificationHelper {

    private Context context;

    private NotificationManager notificationManager;

    /**
     * Keyed by DownloadTask id so that progress updates reuse the same RemoteViews; created by
     * ensureDownloadMap.
     */
    private HashMap<Integer, Notification> downloadNotifications = null;

    /**
     * Keyed by ids from nextId; when ids wrap, the entry for a reused id is filled again rather
     * than rebuilt.
     */
    private HashMap<Integer, Notification> pushNotifications = null;

    public final int baseId = 10000;

    /**
     * When set, it is attached to every push tap broadcast as a serializable extra under "param".
     */
    private NotifyForm notifyForm = null;

    /**
     * iconRes is the small icon for pushes. When notificationImgRes is above -1, it is a fixed
     * avatar and no avatar is downloaded.
     */
    private int idLimit = 0,iconRes = -1, notificationImgRes = -1;

    private int currentId = baseId;

    private Vibrator vibrator = null;

    long[] vibratePattern = new long[]{ 100, 300 };


    /**
     * Stores the application context. Reading the app config needs the core controller in place,
     * and a failed vibrator lookup leaves the field null.
     */
    public NotificationHelper(Context context, int idLimit,int iconRes) {
        super();
        this.context = context.getApplicationContext();
        notificationManager =
                (NotificationManager) this.context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        this.idLimit = idLimit;
        this.iconRes=iconRes;
        this.notificationImgRes = ControllerHub.getCoreController().getAppConfig().notificationImg;
        try {
           vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }catch (Exception ex){
            vibrator = null;
        }
    }

    /**
     * Increments before returning, so ids start at 10001. With idLimit 2 they go 10001, 10002,
     * 10001, so a reused id replaces the earlier push; an idLimit of 0 or less never wraps.
     */
    private int nextId(){
        if(pushNotifications == null){
            pushNotifications = new HashMap<Integer, Notification>();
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
     * layoutId -1 selects the default push layout. A custom layout must hold the avatar, title and
     * description view ids that later steps fill.
     */
    public void showPush(int layoutId, String title, String contentStr,String tickersStr, String url, boolean ifplaysound,boolean ifshake, boolean ifLight) {
        ensureDownloadMap();
        final int id = nextId();
        // A fresh id has no entry unless the counter has wrapped, in which case the old
        // Notification and its views are reused.
        Notification notification = pushNotifications.get(id);
        if (notification == null) {
            notification = new Notification();
            notification.icon = iconRes;
            RemoteViews mContentView ;
            if(layoutId==-1){
                mContentView=new RemoteViews(context.getPackageName(),
                        R.layout.push_notify);
            }else{
                mContentView= new RemoteViews(
                        context.getPackageName(), layoutId);
            }
            notification.contentView = mContentView;
            pushNotifications.put(id,notification);
        }
        showPushWithAvatar(title,contentStr,tickersStr,url,id,notification,ifplaysound,ifshake,ifLight);
    }

    /**
     * Uses the configured image when set. Otherwise it loads the image at avatarUrl, falling back
     * to the app icon on a null bitmap or when starting the task throws. With no configured image
     * and an empty avatarUrl, nothing is posted.
     */
    public void showPushWithAvatar(String title, String contentStr,String tickerStr,String avatarUrl,final int id,final Notification notification,boolean ifplaysound,boolean ifshake, boolean ifLight){
        if(this.notificationImgRes>-1){
            notification.contentView.setImageViewResource(
                    R.id.img_push_notify_avatar, this.notificationImgRes);
            fillAndNotify(title, contentStr, tickerStr, id, notification, ifplaysound, ifshake, ifLight);

        }else {
            if(!TextUtils.isEmpty(avatarUrl)) {
                try {
                    String url= RuntimeData.getInstance().getURL(avatarUrl);
                    // The callback runs from onPostExecute on the main thread and posts under the
                    // id captured here.
                    new AvatarLoadTask(url, new BitmapCallback() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap == null) {
                                notification.contentView.setImageViewResource(
                                        R.id.img_push_notify_avatar,
                                        ControllerHub.getCoreController().getAppConfig().iconResourceId);
                            } else {
                                notification.contentView.setImageViewBitmap(
                                        R.id.img_push_notify_avatar, bitmap);
                            }
                            fillAndNotify(title, contentStr, tickerStr, id, notification, ifplaysound, ifshake, ifLight);

                        }
                    }).execute(new String[0]);
                } catch (Exception e) {
                    if (Logger.enabled) {
                        e.printStackTrace();
                    }
                    notification.contentView.setImageViewResource(
                            R.id.img_push_notify_avatar,
                            ControllerHub.getCoreController().getAppConfig().iconResourceId);
                    fillAndNotify(title, contentStr, tickerStr, id, notification, ifplaysound, ifshake, ifLight);

                }
            }
        }
    }

    /**
     * An empty title or content leaves the notification unposted. Both are parsed as HTML, so
     * their tags are rendered.
     */
    private void fillAndNotify(String title, String contentStr,String tickerStr, int id,Notification notification,boolean ifplaysound,boolean ifshake, boolean ifLight){
        if (TextUtils.isEmpty(title)||TextUtils.isEmpty(contentStr)) {

        } else {
            Spanned html =Html.fromHtml(title);
            Spanned contentSpanned=Html.fromHtml(contentStr);
            notification.contentView.setTextViewText(
                    R.id.txt_push_notify_title, html);
            notification.contentView.setTextViewText(
                    R.id.txt_push_notify_desc, contentSpanned);
            if (!TextUtils.isEmpty(tickerStr)) {
                notification.tickerText = tickerStr;
            }
            if(ifplaysound){
                // Points at the bundled raw sound through an android.resource URI built from the
                // package name.
                notification.sound=Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_sound);
            }
            if (ifshake && vibrator ==null) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (ifLight) {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
            // A reused id therefore shows the time of its latest post.
            notification.when = System.currentTimeMillis();

            Intent clickIntent = new Intent(context.getPackageName() + ".action" + ".notification");
            if(notifyForm != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("param",this.notifyForm);
                clickIntent.putExtras(bundle);
            }
            // The push id is the request code, so each slot gets its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras when the id repeats.
            notification.contentIntent =
                    PendingIntent.getBroadcast(context, id, clickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            // A failed post is swallowed; its stack trace prints only when Logger.enabled.
            try {
                Logger.error("push","id==="+id);
                notificationManager.notify(id, notification);
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the tracked push ids, then every notification of this app, downloads included.
     * downloadNotifications is kept, so a later notifyDownload re-posts from its cached entry.
     */
    public void cancelAll() {
        if(pushNotifications != null){
            Iterator<Integer> iter = pushNotifications.keySet().iterator();
            while(iter.hasNext()){
                Integer id = iter.next();
                notificationManager.cancel(id);
            }
            pushNotifications.clear();
        }
        notificationManager.cancelAll();
    }
    private void ensureDownloadMap(){
        if (downloadNotifications == null) {
            downloadNotifications = new HashMap<Integer, Notification>();
        }
    }

    /**
     * Builds the Notification once per task id; each call then refreshes and posts it through
     * updateDownloadProgress.
     */
    public void notifyDownload(DownloadTask task) {
        ensureDownloadMap();
        Notification notification =
                downloadNotifications.get(task.getId());
        if (notification == null) {
            notification = new Notification();
            if (task.getIconRes() == -1) {
                notification.icon =
                        android.R.drawable.stat_sys_download;
            } else {
                notification.icon = task.getIconRes();
            }
            final RemoteViews mContentView =new RemoteViews(context.getPackageName(),R.layout.notification_down);
            if (task.getIconRes() == -1) {
                mContentView.setImageViewResource(R.id.img_icon,
                        android.R.drawable.stat_sys_download);
            }else{
                mContentView.setImageViewResource(R.id.img_icon,
                        task.getIconRes());
            }
            // The bitmap only changes the cached RemoteViews, so it appears when this task's
            // notification is next posted.
            if(!TextUtils.isEmpty(task.getIconUrl())){
                ControllerHub.getImageController().loadBitmap(task.getIconUrl(), new DataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(final Bitmap bitmap) {
                        applyBitmap(bitmap);
                    }

                    public void applyBitmap(final Bitmap bitmap){
                        mContentView.setImageViewBitmap(R.id.img_icon, bitmap);
                    }
                });
            }

            String contenttext=  context.getString(R.string.notify_down) + task.getName();

            mContentView.setTextViewText(R.id.txt_download_name, contenttext);
            notification.contentView =mContentView;
            notification.tickerText=contenttext;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From API 24 a file URI cannot be handed to another app, so a FileProvider content
            // URI with grants is used instead. The provider authority must be the package name
            // plus ".fileprovider". The file path must be set on a task's first call, because this
            // intent is built once and cached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(RuntimeData.getInstance().getContext()
                        , RuntimeData.getInstance().getContext().getPackageName() + ".fileprovider"
                        , new File(task.getFilePath()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + task.getFilePath());
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            notification.contentIntent = PendingIntent.getActivity(context,
                    task.getId(),intent, PendingIntent.FLAG_UPDATE_CURRENT);
            downloadNotifications.put(task.getId(), notification);
        }
        updateDownloadProgress(task, notification);
    }

    /**
     * Skips everything when contentView is null. STATE_FAILED shows the failure text in red;
     * STATE_SUCCESS shows the success and install hint.
     */
    private void updateDownloadProgress(DownloadTask task,
                                        Notification notification) {
        if( notification.contentView!= null){
          if(task.getState() == DownloadTask.STATE_FAILED ){
              String str =  context.getString(R.string.notify_down_fail)
                      + task.getName();
              notification.contentView.setTextViewText(R.id.txt_download_name,str);
              // The red color stays on this task's cached views until cancelDownload drops them.
              notification.contentView.setTextColor(R.id.txt_download_name,Color.RED);
              notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time,"");
              notification.contentView.setTextViewText(R.id.txt_update_notification_speed,"");
          }else {

              if (task.getState() == DownloadTask.STATE_SUCCESS) {
                  String str = context.getString(R.string.notify_down_success)
                          + task.getName();
                  notification.contentView.setTextViewText(R.id.txt_download_name, str);
                  notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, context.getString(R.string.notify_down_install));
                  notification.contentView.setTextViewText(
                          R.id.txt_update_notification_speed,"");
              } else if (task.getSpeed() > 0) {
                  // Whole seconds left: 12,000 total, 3,000 done and speed 1,500 give 6. With
                  // speed 0 or less this branch is skipped and the earlier time and speed texts
                  // remain.
                  int leftSec = (int) ((task.getTotalSize() - task
                          .getDownloadedSize()) / task.getSpeed());

                  String timeText = AppUtils.formatRemainingTime(leftSec,
                          context.getString(R.string.notify_time_second),
                          context.getString(R.string.notify_time_minute));
                  notification.contentView.setTextViewText(
                          R.id.txt_update_notification_remaining_time, timeText);
                  String speedText = AppUtils.formatSpeed(task.getSpeed());
                  notification.contentView.setTextViewText(R.id.txt_update_notification_speed,
                          speedText);
              }
              // Percent of bytes done. For example, 3,000 of 12,000 gives 25; 0 while the total size
              // is unknown.
              int progress = task.getProgress();
              notification.contentView.setProgressBar(R.id.pgb_update_notification, 100, progress, false);
          }
            // Posts on every call, whatever the state.
            notificationManager.notify(task.getId(),notification);
        }
    }

    /**
     * Dropping the cache entry makes the next notifyDownload for this id build a new notification.
     */
    public void cancelDownload(DownloadTask dtask) {
        ensureDownloadMap();
        notificationManager.cancel(dtask.getId());
        downloadNotifications.remove(dtask.getId());
    }

    /**
     * Fetches one image on a background thread and hands the bitmap, or null, to the callback on
     * the main thread.
     */
    class AvatarLoadTask extends AsyncTask{

        private String url;

        BitmapCallback callback;

        public AvatarLoadTask(String url, BitmapCallback callback) {
            super();
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Object... arg0) {
            return downloadBitmap((String[]) arg0);
        }

        /**
         * Reads the url field, not its arguments. Only an HTTP 200 reply is decoded; any other
         * code or exception returns null.
         */
        protected Bitmap downloadBitmap(String... params) {
            Bitmap bitmap = null;

            try {
                URL pictureURL = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) pictureURL.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(5000);
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
                    Log.i("", "网络请求成功");
                } else {
                    Log.v("tag", "网络请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        protected void deliverResult(Bitmap result) {
            callback.onBitmapLoaded(result);
        }
        @Override
        protected void onPostExecute(Object result){
            deliverResult((Bitmap)result);
        }
    }

    /**
     * A null bitmap means the download or decode failed.
     */
    interface BitmapCallback{
        void onBitmapLoaded(Bitmap bitmap);
    }

    public void showNotifies(NotifiesItemB notifiesItemB, int textNum) {
    }
}
