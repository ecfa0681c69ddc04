package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.app.model.RuntimeData;
import com.talrolio.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashActivatesAndOpensMainActivity() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        RuntimeData.getInstance().setAct(false); // a fresh install: other tests of this JVM activated it
        try {
            MainActivity main = AppStart.launch();
            assertNotNull(main);
            assertTrue(RuntimeData.getInstance().isAct());
            // the sid handed out at activation is kept
            assertFalse(RuntimeData.getInstance().getSid().isEmpty());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server holding its
            // port.
            server.stop();
        }
    }

    @Test
    public void serverDownShowsTheErrorDialog() throws Exception {
        // Port 1 on the loopback address, with no server started in this test, so the activation
        // request fails.
        RuntimeData.getInstance().getAppConfig().serverUrl = "http://127.0.0.1:1";
        RuntimeData.getInstance().setAct(false);
        AppStart.grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Allows time for the failed request to come back and for the splash to show its dialog.
        AppStart.idle(3000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(splash.getString(com.app.core.R.string.check_the_network_and_retry),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }
}
