package com.talrolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.form.LoginForm;
import com.app.model.RuntimeData;
import com.talrolio.main.AppStart;
import com.talrolio.main.MainActivity;
import com.talrolio.main.R;
import com.talrolio.server.ReplacementServer;
import com.talrolio.service.TrackSerVice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer(0);
        // Clears any user a previous test left in memory, so the run starts logged out.
        AppControllers.getMainController().saveUserDetail(null); // the user a previous test kept in memory
    }

    @After
    public void tearDown() {
        server.stop();
        AppControllers.getMainController().saveUserDetail(null); // later tests start logged out
    }

    @Test
    public void smsLoginFromThirdAuthCreatesTheUserAndOpensMain() throws Exception {
        MainActivity main = AppStart.launch();
        // 我的 → 立即登录 needs login
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(2).performClick();
        main.findViewById(R.id.view_person_information).performClick();
        ThirdAuthActivity auth = AppStart.follow(main, ThirdAuthActivity.class);
        auth.findViewById(R.id.btn_login).performClick(); // one-click login unavailable
        LoginbindMobileActivity login = AppStart.follow(auth, LoginbindMobileActivity.class);
        // In login mode the button reads 登录; bind mode reads 绑定手机 instead.
        assertEquals("登录", ((TextView) login.findViewById(R.id.btn_bind_submit)).getText().toString());

        TextView getCode = login.findViewById(R.id.txt_get_code);
        // With the phone number empty, tapping only shows a toast and sends no code.
        getCode.performClick();
        assertEquals("请输入手机号！", AppStart.toast());
        Thread.sleep(1000); // the code button takes one tap a second
        String code = requestCode(login, "13800000001");
        // Once a code is sent, the button counts down as 重发(...).
        assertTrue(getCode.getText().toString().startsWith("重发("));

        // A code off by one digit must be refused, and no user may be created.
        submit(login, wrong(code));
        assertEquals("验证码错误", AppStart.toast());
        assertNull(server.user("13800000001"));

        submit(login, code);
        // A good code opens MainActivity, and the server then ties the new sid to this mobile.
        AppStart.follow(login, MainActivity.class);
        String sid = RuntimeData.getInstance().getSid();
        assertEquals("13800000001", server.sessionUser(sid).getString("mobile"));
        assertEquals("13800000001", AppControllers.getMainController().getUserDetail().getMobile());
        assertTrue(AppControllers.getMainController().isLogin());
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing() && auth.isFinishing()); // the pages under it are closed
    }

    @Test
    public void bindModeBindsThePhoneToTheLoggedInUser() throws Exception {
        MainActivity main = AppStart.launch();
        AppStart.login(server, "13800000002");
        int id = server.user("13800000002").getIntValue("id");
        // bind mode: any action_type but "login", with the LoginForm as the page's param
        AppControllers.getCoreController().putTempData("action_type", "bind");
        Intent intent = new Intent(main, LoginbindMobileActivity.class).putExtra("param", new LoginForm());
        LoginbindMobileActivity bind = Robolectric.buildActivity(LoginbindMobileActivity.class, intent).setup().get();
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.btn_bind_submit)).getText().toString());

        String code = requestCode(bind, "13900000002");
        submit(bind, code);
        AppStart.follow(bind, MainActivity.class);
        assertEquals("13900000002", server.user("13900000002").getString("mobile"));
        // The same id shows the existing user got the new phone and no new user was made.
        assertEquals(id, server.user("13900000002").getIntValue("id"));
        assertEquals("13900000002", AppControllers.getMainController().getUserDetail().getMobile());
        // Bind mode returns RESULT_OK to the page that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    @Test
    @Config(qualifiers = "h1200dp") // a screen tall enough for the whole 我的 menu
    public void signOutEndsTheSessionAndLoginIsNeededAgain() throws Exception {
        MainActivity main = AppStart.launch();
        AppStart.login(server, "13800000003");
        String oldSid = RuntimeData.getInstance().getSid();
        // 我的 → 设置
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(2).performClick();
        // Gives the menu list time to load and lay out.
        AppStart.idle(500);
        ViewGroup menus = main.findViewById(R.id.recy_person_muns);
        // Picks the row by its 设置 text, not by position.
        for (int n = 0; n < menus.getChildCount(); n++) {
            if (AppStart.texts(menus.getChildAt(n)).contains("设置")) {
                menus.getChildAt(n).performClick();
            }
        }
        SetUpActivity setUp = AppStart.follow(main, SetUpActivity.class);

        setUp.findViewById(R.id.txt_sign_out).performClick();
        AppStart.idle(1000);
        String sid = RuntimeData.getInstance().getSid();
        // Sign-out brings a new sid from the server. Neither the old sid nor the new one belongs
        // to a user afterwards.
        assertNotEquals(oldSid, sid);
        assertNull(server.sessionUser(oldSid));
        assertNull(server.sessionUser(sid));
        Intent service;
        do { // the services started so far, up to the one that stops the tracking
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !"end_lcoation_track".equals(service.getStringExtra("action")));
        // The stop request must go to TrackSerVice and not to another service.
        assertEquals(TrackSerVice.class.getName(), service.getComponent().getClassName());
        assertNull(AppControllers.getMainController().getUserDetail());
        assertTrue(setUp.isFinishing());
        assertFalse(main.getSupportFragmentManager().getFragments().get(1).isHidden()); // 关心的人

        main.findViewById(R.id.view_person_information).performClick();
        AppStart.follow(main, ThirdAuthActivity.class);
    }

    @Test
    public void expiredSessionLeadsToLogin() throws Exception {
        MainActivity main = AppStart.launch();
        AppStart.login(server, "13800000004");
        String oldSid = RuntimeData.getInstance().getSid();
        // Expires the user's sessions on the server, so the next request is answered with -100.
        server.expireSessions("13800000004");
        // 关心的人 loads the friends; the server answers -100
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(1).performClick();
        ThirdAuthActivity auth = AppStart.follow(main, ThirdAuthActivity.class);
        assertNotNull(auth);
        // the new (logged-out) sid of the reply is kept
        assertNotEquals(oldSid, RuntimeData.getInstance().getSid());
    }

    // ---- helpers ----

    private String requestCode(Activity page, String mobile) throws InterruptedException {
        ((EditText) page.findViewById(R.id.edt_bind_phone)).setText(mobile);
        page.findViewById(R.id.txt_get_code).performClick();
        AppStart.idle(1000);
        // A code must exist on the server before the page can submit.
        assertNotNull(server.lastCode(mobile));
        return server.lastCode(mobile);
    }

    private static void submit(Activity page, String code) throws InterruptedException {
        ((EditText) page.findViewById(R.id.edt_bind_code)).setText(code);
        page.findViewById(R.id.btn_bind_submit).performClick();
        // Gives the request a second to answer and the page time to react.
        AppStart.idle(1000);
    }

    private static String wrong(String code) {
        // Keeps five digits and bumps the sixth, wrapping 9 to 0: 123456 becomes 123457 and 123459
        // becomes 123450. Anything after the sixth is dropped, so the result never equals a
        // six-digit code.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }
}
