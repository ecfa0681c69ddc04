package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.DataCallback;
import com.app.controller.navigation.SessionManager;
import com.app.model.RuntimeData;
import com.app.msg.MsgIntentService;
import com.app.service.YYService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talrolio.activity.FriendActivity;
import com.talrolio.activity.MessageActivity;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Push messages through the GeTui stand-in: the notification, its tap, the logout push and the arrival report.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * All three tests use this number. Each test starts its own server.
     */
    private static final String MOBILE = "13800000010";

    @Test
    public void pushIsNotifiedReportedAndItsTapMarksItReadAndOpensItsPage() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            MainActivity main = AppStart.launch();
            AppStart.login(server, MOBILE);
            MsgIntentService getui = pushChannel(server, "cid-running");
            // a message without payload is dropped, and one cut short does not take the next one with it
            getui.onReceiveMessageData(getui, new GTTransmitMessage());
            GTTransmitMessage cut = new GTTransmitMessage();
            // Truncated JSON. The next, complete push must still be notified.
            cut.setPayload("{\"id\":".getBytes());
            getui.onReceiveMessageData(getui, cut);
            deliver(getui, server.push(MOBILE, "您关心的人到家了", "app://friends"));
            Notification n = waitForNotification();
            assertEquals("系统消息", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("您关心的人到家了", n.extras.getString(Notification.EXTRA_TEXT));
            // after 10 s without new messages the arrived ones are reported
            waitFor(() -> server.notices(MOBILE).stream().anyMatch(x -> x.getBooleanValue("arrived")), 15000);
            // a later push gets a notification of its own
            deliver(getui, server.push(MOBILE, "您关心的人出门了", "app://friends"));
            NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // A count of 2 shows the second push did not replace the first notification.
            waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2, 5000);

            // the app is in front: the system reports its task with MainActivity on top
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(main, MainActivity.class);
            // Without this task list the app would not see itself in front, and the tap would not
            // open the page straight from MainActivity.
            shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            // This fires the notification's PendingIntent, as a tap does.
            n.contentIntent.send();
            AppStart.follow(main, FriendActivity.class);
            // The read flag appears on the server only after the tap is handled.
            waitFor(() -> notice(server, "您关心的人到家了").getBooleanValue("read"), 5000);
        } finally {
            server.stop();
        }
    }

    @Test
    public void tapWithNoActivityOpensThePageThroughSplashAndMain() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            // the app's process is gone: no activity is running
            RuntimeData.getInstance().setCurrentActivity(null);
            // launch() is skipped here, so permissions are granted directly.
            AppStart.grantPermissions();
            AppStart.login(server, MOBILE);
            MsgIntentService getui = pushChannel(server, "cid-background");
            deliver(getui, server.push(MOBILE, "您有新的好友请求", "app://system_messages"));
            waitForNotification().contentIntent.send();
            AppStart.idle(300);

            // The tap must start SplashActivity, carrying the page URL in the "clientUrl" extra.
            Intent launch = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
            assertEquals("app://system_messages", launch.getStringExtra("clientUrl"));
            // Robolectric does not start the activity itself. The splash is built from the
            // captured intent.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            MainActivity main = AppStart.follow(splash, MainActivity.class);
            AppStart.follow(main, MessageActivity.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void logoutPushLeadsToTheLoginScreen() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            MainActivity main = AppStart.launch();
            AppStart.login(server, MOBILE);
            MsgIntentService getui = pushChannel(server, "cid-logout");
            deliver(getui, server.pushLogout(MOBILE));
            AppStart.follow(main, ThirdAuthActivity.class);
            // the device now holds the logged-out session the push handed over
            assertNull(server.sessionUser(RuntimeData.getInstance().getSid()));
        } finally {
            server.stop();
        }
    }

    /** The app's background service runs (as the system runs it once started) and GeTui hands over the client id. */
    private static MsgIntentService pushChannel(ReplacementServer server, String cid) throws InterruptedException {
        Robolectric.buildService(YYService.class).create();
        MsgIntentService getui = Robolectric.buildService(MsgIntentService.class).create().get();
        getui.onReceiveClientId(getui, cid);
        // the app binds it to its session on the server
        waitFor(() -> cid.equals(server.cid(MOBILE)), 5000);
        return getui;
    }

    private static void deliver(MsgIntentService getui, byte[] payload) {
        assertNotNull("no device bound", payload);
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setPayload(payload);
        getui.onReceiveMessageData(getui, msg);
    }

    private static JSONObject notice(ReplacementServer server, String content) {
        // findFirst().get() throws when no notice matches, so inside waitFor the notice must
        // already exist.
        return server.notices(MOBILE).stream().filter(n -> n.getString("content").equals(content)).findFirst().get();
    }

    private static Notification waitForNotification() throws InterruptedException {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline is wall time, including the time spent idling.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            AppStart.idle(100);
        }
        // Checking again after the loop means a condition that turns true on the last idle still
        // passes.
        assertTrue(done.getAsBoolean());
    }
}
