package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.app.activity.WebActivity;
import com.app.controller.AppControllers;
import com.app.controller.navigation.SessionManager;
import com.app.model.RuntimeData;
import com.app.utils.BaseUtils;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Web pages opened through the router, and the page's JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The platform WebView inside the page's X5 WebView. */
    private static WebView webView(View view) {
        // Depth-first search that returns the first platform WebView found, or null if there is
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                WebView found = webView(((ViewGroup) view).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the page straight from the server, because the shadow WebView only records the URL
     * it was asked to load.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pagesOpenOnTheServerWithTheCommonFields() throws Exception {
        server = AppStart.startServer(0);
        MainActivity main = PersonalFragmentTest.launchLoggedIn(server, "13800000004").get();
        // This query string is appended to every server page the app opens.
        String common = RuntimeData.getInstance().getCommonFieldString();
        assertTrue(common.contains("versionCode="));

        // a /m/ path through the router
        AppControllers.getCoreController().getFunctionRouter().openUrl("/m/help/add_friend");
        WebActivity page = AppStart.follow(main, WebActivity.class);
        // A path with no query gets "?" and then the common fields.
        String url = server.getBaseUrl() + "/m/help/add_friend?" + common;
        assertEquals(url, shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(read(url).contains("如何添加关心的人"));

        // an http URL of the server that has a query already
        BaseUtils.handleRequest(server.getBaseUrl() + "/m/help/reminder?from=me");
        page = AppStart.follow(main, WebActivity.class);
        // A URL that already has a query gets "&" instead, e.g.
        // ".../reminder?from=me&versionCode=...".
        assertEquals(server.getBaseUrl() + "/m/help/reminder?from=me&" + common,
                shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());

        // the page calls window.android.closeWebView(): the bridge is the router, and it closes the page
        Object bridge = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("android");
        // The page's "android" object is the data controller itself, not a separate bridge class.
        assertSame(AppControllers.getDataController(), bridge);
        Method close = bridge.getClass().getMethod("closeWebView");
        // Without @JavascriptInterface, page script could not call the method on API 17 and later.
        assertNotNull(close.getAnnotation(JavascriptInterface.class));
        // Checked first, so that finishing afterwards can only come from the bridge call.
        assertFalse(page.isFinishing());
        close.invoke(bridge);
        assertTrue(page.isFinishing());
    }

    @Test
    public void loggedOutOnlyTheAgreementsOpen() throws Exception {
        server = AppStart.startServer(0);
        SessionManager.getInstance().saveUserDetail(null);
        MainActivity main = AppStart.launch();
        AppControllers.getCoreController().getFunctionRouter().openUrl("/m/product_channels/privacy_agreement");
        WebActivity page = AppStart.follow(main, WebActivity.class);
        assertTrue(page.getForm().getUrl().startsWith(server.getBaseUrl() + "/m/product_channels/privacy_agreement?"));
        // While logged out, a page other than the agreements leads to login instead of opening.
        AppControllers.getCoreController().getFunctionRouter().openUrl("/m/help/reminder");
        assertNotNull(AppStart.follow(main, ThirdAuthActivity.class));
    }
}
