package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.controller.navigation.SessionManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.talrolio.activity.SetUpActivity;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The "me" tab of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonalFragmentTest {
    /**
     * This is null when a test fails before starting a server, which is why stopServer checks for
     * it.
     */
    private ReplacementServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Launches the app logged out, logs in and opens MainActivity afresh, as the login screen does; hands back its controller. */
    static ActivityController<MainActivity> launchLoggedIn(ReplacementServer server, String mobile) throws InterruptedException {
        AppStart.launch();
        AppStart.login(server, mobile);
        // A new MainActivity is built because the one from launch() was created while logged out.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // This gives the new activity time for its requests to come back before any tab is read.
        AppStart.idle(1000);
        return main;
    }

    /** Waits until the view shows a picture Glide loaded (at the end of its cross-fade from the placeholder); whether it does. */
    static boolean loaded(ImageView view) throws InterruptedException {
        // 250 rounds of 20 ms means giving up with false after about 5 s.
        for (int n = 0; n < 250; n++) {
            Drawable d = view.getDrawable();
            // During the cross-fade the view holds a TransitionDrawable. Layer 1 is the incoming
            // picture and layer 0 the placeholder.
            if (d instanceof TransitionDrawable) {
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            // Only a picture Glide loaded counts. A plain placeholder drawable keeps the loop
            // waiting.
            if (d instanceof GlideDrawable) {
                return true;
            }
            AppStart.idle(20);
        }
        return false;
    }

    /** Taps MainActivity's "我的" tab; hands back the screen's root view. */
    static View meTab(MainActivity main) throws InterruptedException {
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(2).performClick();
        // Child 2 of tl_main is the third tab.
        AppStart.idle(300);
        // The root view is returned so texts cover the whole window, not only the header.
        return main.findViewById(R.id.view_person_information).getRootView();
    }

    @Test
    public void loggedOutShowsLoginAndTheHeaderLeadsToLogin() throws Exception {
        server = AppStart.startServer(0);
        // This drops any user a previous test left in the session, so the tab shows the logged-out
        // header.
        SessionManager.getInstance().saveUserDetail(null);
        MainActivity main = AppStart.launch();
        View tab = meTab(main);
        assertTrue(AppStart.texts(tab).contains("立即登录"));
        main.findViewById(R.id.view_person_information).performClick();
        assertNotNull(AppStart.follow(main, ThirdAuthActivity.class));
    }

    @Test
    public void loggedInShowsUserMenusAndVipState() throws Exception {
        server = AppStart.startServer(0);
        ActivityController<MainActivity> mainController = launchLoggedIn(server, "13800000001");
        MainActivity main = mainController.get();
        View tab = meTab(main);
        List<String> texts = AppStart.texts(tab);
        assertTrue(texts.toString(), texts.contains("用户0001"));
        assertFalse(texts.contains("立即登录"));
        assertTrue(texts.contains("功能未解锁"));
        assertTrue(texts.contains("优惠解锁"));
        // the menu rows the server holds, with their icons loaded from it
        RecyclerView menus = main.findViewById(R.id.recy_person_muns);
        assertEquals(7, menus.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.contains("消息通知"));
        assertTrue(loaded((ImageView) menus.getChildAt(0).findViewById(R.id.imgview)));

        // the last row, 设置, is below the screen until the tab is scrolled; a tap opens the row's URL through the router
        View setUp = menus.getChildAt(6);
        assertTrue(AppStart.texts(setUp).contains("设置"));
        // With the w360dp-h640dp screen fixed by @Config, the last row starts fully off screen.
        assertFalse(setUp.getGlobalVisibleRect(new Rect()));
        ((NestedScrollView) menus.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        assertTrue(setUp.getGlobalVisibleRect(new Rect()));
        setUp.performClick();
        assertNotNull(AppStart.follow(main, SetUpActivity.class));

        // the server marks the user VIP; back from settings, the tab shows it
        server.setVip("13800000001", true);
        // Pause and resume stand for coming back from settings. The tab must read the VIP state
        // again on resume.
        mainController.pause().resume();
        AppStart.idle(1000);
        texts = AppStart.texts(tab);
        assertTrue(texts.toString(), texts.contains("功能已解锁"));
        // The expiry text must come right after the unlocked label in view order.
        assertTrue(texts.toString(), texts.get(texts.indexOf("功能已解锁") + 1).startsWith("到期时间："));
        assertFalse(texts.contains("优惠解锁"));
    }
}
