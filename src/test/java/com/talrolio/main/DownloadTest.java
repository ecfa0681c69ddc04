package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.service.YYService;
import com.app.util.FileStorage;
import com.talrolio.activity.SetUpActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Downloads: an apk:// link opened through the router, and the update dialog's download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Each test class logs in with its own mobile number.
     */
    private static final String MOBILE = "13800000012";
    private static final String APK = "application/vnd.android.package-archive";

    /** FileProvider keeps the roots of the first app it served in a static cache; each test's app has its own files dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider's private static root cache is reached by reflection. If the field is
        // renamed, getDeclaredField throws and every test fails before it starts.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void apkLinkDownloadsWithProgressNotificationAndInstalls() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            MainActivity main = AppStart.launch();
            // Only the scheme of the server's base URL is swapped, so the link keeps this server's
            // host, port and path, and the file is fetched from it.
            AppControllers.getDataController().openUrl(server.getBaseUrl().replace("http://", "apk://") + "/downloads/app-release.apk");
            // The download runs in the background, so the file is checked only after the installer
            // has been opened.
            Intent install = waitForInstall();
            assertTrue(new File(FileStorage.getAppDirectory(), "download/app-release.apk").length() > 0);
            assertNotNull(install);
            NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // The download's notification is taken to be the first one posted. The progress
            // notification is updated in place, so it ends with the completed text.
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("下载完成", n.extras.getString(Notification.EXTRA_TEXT));
            // the notification opens the package through the app's file provider, as the installer does
            assertEquals("com.talrolio.main.fileprovider", shadowOf(n.contentIntent).getSavedIntent().getData().getAuthority());
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateDialogDownloadsTheNewVersionAndInstalls() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            // The server offers version 105 at this path; the downloaded file keeps the path's
            // last segment as its name.
            server.setLatestVersion(105, "/downloads/app-1.0.5.apk");
            MainActivity main = AppStart.launch();
            AppStart.login(server, MOBILE);
            AppControllers.getDataController().openUrl("app://set_up");
            SetUpActivity setUp = AppStart.follow(main, SetUpActivity.class);
            setUp.findViewById(R.id.linear_check_updates).performClick();
            // Robolectric only records started services, so the update check's request of type 3
            // is run by hand.
            runService(3);
            PushTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本，是否立即更新？", ((TextView) dialog.findViewById(R.id.txt_center_message)).getText().toString());

            dialog.findViewById(R.id.btn_sure_event).performClick();
            // Confirming the dialog sends the download as a service request of type 2.
            runService(2);
            waitForInstall();
            assertTrue(new File(FileStorage.getAppDirectory(), "download/app-1.0.5.apk").length() > 0);
        } finally {
            server.stop();
        }
    }

    /** Runs the app's background service with the request of this type the app sent it, as the system does. */
    private static void runService(int type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Looks for up to 3 s. Requests for other services or of other types are taken off the
        // queue and dropped.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                AppStart.idle(50);
            } else if (YYService.class.getName().equals(intent.getComponent().getClassName()) && intent.getIntExtra("type", -1) == type) {
                // Flags 0 and start id 1, as for a first start.
                Robolectric.buildService(YYService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("no service request of type " + type);
    }

    /** The installer the app opens for the downloaded package. */
    private static Intent waitForInstall() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // This takes the activity off the queue, so any other activity started meanwhile is
            // consumed and lost.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && APK.equals(intent.getType())) {
                // The package is handed out through the app's FileProvider authority, not as a
                // plain file path.
                assertEquals("com.talrolio.main.fileprovider", intent.getData().getAuthority());
                return intent;
            }
            AppStart.idle(50);
        }
        throw new AssertionError("the installer was not opened");
    }
}
