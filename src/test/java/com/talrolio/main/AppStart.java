package com.talrolio.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.controller.UserApiController;
import com.app.model.RuntimeData;
import com.talrolio.server.ReplacementServer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: start the replacement server, launch the app as a user does and follow the
 * activities it starts.
 */
public final class AppStart {
    private AppStart() {
    }

    /** Starts the server on the port (0: a free one) and points the app's config at it. */
    public static ReplacementServer startServer(int port) throws Exception {
        ReplacementServer server = ReplacementServer.start(port);
        RuntimeData.getInstance().getAppConfig().serverUrl = server.getBaseUrl();
        return server;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
    }

    /** Runs the main looper, letting replies from the server arrive, for about the given time. */
    public static void idle(long millis) throws InterruptedException {
        // Each step runs 20 ms of main-looper time, then sleeps 5 ms of real time so that replies
        // on other threads can reach the queue. For example, idle(1000) makes 50 steps and about
        // 250 ms of real sleep, and any value under 20 makes no step at all.
        for (long n = 0; n < millis / 20; n++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Idles until `from` starts an activity of the class, then creates and shows it. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        // Allows up to 300 × 20 ms, about 6 s of looper time. getNextStartedActivity removes each
        // intent it returns, so intents for other classes are used up and dropped here.
        for (int n = 0; n < 300; n++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildActivity(cls, next).setup().get();
            }
            idle(20);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Launches SplashActivity with the permissions granted and follows it to MainActivity. */
    public static MainActivity launch() throws InterruptedException {
        // Granted before the splash is built, so the splash finds the permissions already in
        // place.
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = follow(splash, MainActivity.class);
        // Gives the requests that MainActivity starts on creation time to complete before the
        // caller looks at it.
        idle(500);
        return main;
    }

    /** Logs in through the app's own requests with the SMS code the server keeps, as the login screen does. */
    public static void login(ReplacementServer server, String mobile) throws InterruptedException {
        UserApiController api = AppControllers.getMainController();
        api.verifyMobile(mobile, null, new DataCallback<>());
        // Waits up to 250 × 20 ms for the server to record a code for this number.
        for (int n = 0; n < 250 && server.lastCode(mobile) == null; n++) {
            idle(20);
        }
        api.login(mobile, server.lastCode(mobile), null, new DataCallback<>());
        // Waits until the app counts itself logged in and the server also knows a session for the
        // sid the app holds, so the next request is sent as this user.
        for (int n = 0; n < 250 && !(api.isLogin() && server.sessionUser(RuntimeData.getInstance().getSid()) != null); n++) {
            idle(20);
        }
        Assert.assertTrue(api.isLogin());
    }

    /** The views in the container of a fresh copy of the screen after it is recreated (as on a configuration change). */
    public static int afterRecreate(Activity screen, int container) {
        // Builds a fresh copy from the same intent and recreates it. The count comes from the
        // recreated instance, so views restored on top of new ones would show up as extra
        // children.
        Activity again = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().recreate().get();
        return ((ViewGroup) again.findViewById(container)).getChildCount();
    }

    /** The text of the latest toast: its own text, or that of its custom view; null when none was shown. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view has its text inside the view, so the visible TextViews are
        // joined with no separator.
        return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : String.join("", texts(toast.getView()));
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. Only the given view and the views
        // below it are checked, not its ancestors.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped. EditText is a TextView, so typed input counts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(n)));
            }
        }
        return out;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size is fixed at 1080×1920 whatever display the test is configured with.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
