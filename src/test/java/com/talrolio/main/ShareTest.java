package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppControllers;
import com.talrolio.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Sharing through ThirdManager and the Umeng share stand-in, from the routes app://shares/detail and app://share?...
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * One account is used throughout, so server.shares(MOBILE) lists only this test's shares, in
     * order.
     */
    private static final String MOBILE = "13800000011";

    @Test
    public void sharesGoToWeChatOnceInstalledAndAreReported() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            MainActivity main = AppStart.launch();
            AppStart.login(server, MOBILE);
            AppControllers.getDataController().openUrl("app://shares/detail");
            // Before WeChat is installed, the share shows this toast and starts no activity.
            PushTest.waitFor(() -> "请先安装此app!".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertNull(shadowOf(main).getNextStartedActivity());

            // A package named com.tencent.mm in the shadow package manager is what makes the app
            // treat WeChat as installed.
            PackageInfo weixin = new PackageInfo();
            weixin.packageName = "com.tencent.mm";
            shadowOf(main.getPackageManager()).installPackage(weixin);
            // a page's share link carrying the share the server handed out above
            int id = server.shares(MOBILE).get(0).getIntValue("share_history_id");
            AppControllers.getDataController().openUrl("app://share?title=" + "邀请" + "&share_url=" + server.getBaseUrl() + "/m/shares/invite&share_history_id=" + id);
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("com.tencent.mm", sent.getPackage());
            // The text is the title, a newline, then share_url. share_history_id is not part of
            // it.
            assertEquals("邀请\n" + server.getBaseUrl() + "/m/shares/invite", sent.getStringExtra(Intent.EXTRA_TEXT));

            AppControllers.getDataController().openUrl("app://shares/detail");
            // The second detail share gives a second record, and the wait is for it to be reported
            // as shared (status 1).
            PushTest.waitFor(() -> server.shares(MOBILE).size() == 2 && server.shares(MOBILE).get(1).getIntValue("status") == 1, 5000);
            assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("/m/shares/invite?user_id="));
            // both reported with their own id: WeChat friends (1), shared (1)
            List<JSONObject> shares = server.shares(MOBILE);
            for (JSONObject s : shares) {
                assertEquals("1", s.getString("platform"));
                assertEquals(1, s.getIntValue("status"));
            }

            // a link whose share_history_id or user_id is not a number is still shared
            AppControllers.getDataController().openUrl("app://share?title=" + "邀请" + "&share_url=" + server.getBaseUrl() + "/m/shares/invite&share_history_id=h" + id);
            // Here share_history_id is e.g. "h7" rather than a number, and the share must still go
            // out.
            assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
            AppControllers.getDataController().openUrl("app://share?title=" + "邀请" + "&share_url=" + server.getBaseUrl() + "/m/shares/invite&user_id=u" + id);
            assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());

            // a share with a title and no link hands over that title alone, not the link shared before
            AppControllers.getDataController().openUrl("app://share?title=" + "报平安");
            // Only the title is sent. The link from the previous share must not carry over.
            assertEquals("报平安", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            // This class has no @After, so the server is stopped here even when an assertion
            // fails.
            server.stop();
        }
    }
}
