package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.controller.navigation.SessionManager;
import com.app.service.YYService;
import com.app.util.FileStorage;
import com.talrolio.activity.SetUpActivity;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Settings (SetUpActivity, the me tab's 设置 row, route app://set_up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SetUpTest {
    private ReplacementServer server;

    /**
     * Each test starts its own server, so it is stopped after every test, including one that
     * failed part way through.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Taps the me tab's 设置 row. */
    private static void tapSetUp(MainActivity main) throws InterruptedException {
        PersonalFragmentTest.meTab(main);
        RecyclerView menus = main.findViewById(R.id.recy_person_muns);
        // getChildAt sees only rows that are laid out, so the last row is reached only while the
        // whole list fits on the screen. The tall screen in the class's @Config keeps it on
        // screen.
        menus.getChildAt(menus.getAdapter().getItemCount() - 1).performClick();
    }

    /** The app's YYService start is run as the system would run it. */
    private static void runStartedService() {
        // Robolectric only records started services. Those that are not YYService are skipped. If
        // YYService was never started, the queue runs dry, intent becomes null, and the loop
        // throws NullPointerException.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!YYService.class.getName().equals(intent.getComponent().getClassName()));
        // Runs the service once, with flags 0 and start id 1.
        Robolectric.buildService(YYService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void loggedOutLeadsToLogin() throws Exception {
        server = AppStart.startServer(0);
        // Clearing the saved user before launch makes the app start logged out.
        SessionManager.getInstance().saveUserDetail(null);
        MainActivity main = AppStart.launch();
        tapSetUp(main);
        assertNotNull(AppStart.follow(main, ThirdAuthActivity.class));
    }

    @Test
    public void clearCacheCheckUpdateAndPages() throws Exception {
        server = AppStart.startServer(0);
        MainActivity main = PersonalFragmentTest.launchLoggedIn(server, "13800000003").get();
        File cached = new File(FileStorage.getCacheDirectory(), "cached.jpg");
        // 3 * 1024 * 1024 = 3,145,728 bytes, which the row must show as "3MB". The file is written
        // before settings opens, so the size shown on opening includes it.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        tapSetUp(main);
        SetUpActivity setUp = AppStart.follow(main, SetUpActivity.class);
        assertEquals("3MB", ((TextView) setUp.findViewById(R.id.txt_clear_cache)).getText().toString());

        // clear cache asks first
        setUp.findViewById(R.id.linear_clear_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(ask.getWindow().getDecorView()).contains("是否清除缓存"));
        ask.findViewById(R.id.txt_sure_event).performClick();
        assertEquals("0MB", ((TextView) setUp.findViewById(R.id.txt_clear_cache)).getText().toString());
        assertFalse(cached.exists());

        // the server holds this version: the code shows the reply's message
        setUp.findViewById(R.id.linear_check_updates).performClick();
        // The click only starts YYService. The version check runs when the service runs, and
        // idle(1500) lets the reply arrive.
        runStartedService();
        AppStart.idle(1500);
        assertEquals("已是最新版本", AppStart.toast());

        // a newer one: the update dialog
        server.setLatestVersion(BuildInfo.versionCode + 1, "/downloads/app-release.apk");
        // With the server's version one above BuildInfo.versionCode, the check now finds a newer
        // build.
        setUp.findViewById(R.id.linear_check_updates).performClick();
        runStartedService();
        AppStart.idle(1500);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(AppStart.texts(update.getWindow().getDecorView()).toString(),
                AppStart.texts(update.getWindow().getDecorView()).contains("版本更新"));
        update.dismiss();

        // about and log-off open their pages
        setUp.findViewById(R.id.ll_about_us).performClick();
        // These pages are started by the settings page, so they are followed from setUp rather
        // than main.
        WebActivity about = AppStart.follow(setUp, WebActivity.class);
        assertTrue(about.getForm().getUrl().startsWith(server.getBaseUrl() + "/m/product_channels/about?"));
        setUp.findViewById(R.id.ll_account_log_off).performClick();
        WebActivity logOff = AppStart.follow(setUp, WebActivity.class);
        assertTrue(logOff.getForm().getUrl().startsWith(server.getBaseUrl() + "/m/help/logoff?"));
    }
}
