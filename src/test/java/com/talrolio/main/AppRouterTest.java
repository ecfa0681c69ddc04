package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.controller.AppControllers;
import com.app.form.LocationForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.RemindersB;
import com.talrolio.activity.AddFriendActvity;
import com.talrolio.activity.AppDefendFriendActivity;
import com.talrolio.activity.BatteryRemindActivity;
import com.talrolio.activity.EmergencyActivity;
import com.talrolio.activity.FriendActivity;
import com.talrolio.activity.LocationAppointFriendActivity;
import com.talrolio.activity.MessageActivity;
import com.talrolio.activity.RemindDatePageActivity;
import com.talrolio.activity.ReminderAndDefendActivity;
import com.talrolio.activity.RemindsyActivity;
import com.talrolio.activity.RemindsyImportActivity;
import com.talrolio.activity.SetUpActivity;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.activity.TrackSearchActivity;
import com.talrolio.activity.UserLocationActivity;
import com.talrolio.server.ReplacementServer;
import com.talrolio.service.TrackSerVice;

import com.google.gson.Gson;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * app:// routes handed to the router as menus, banners, reminder cells and notices do.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRouterTest {

    /** Opens the url through the router and returns the activity intent it started (null: none). */
    private static Intent route(String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Drains activities started earlier, so the one returned belongs to this route.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        AppControllers.getCoreController().getFunctionRouter().openUrl(url);
        // Lets work the router posted run before checking.
        AppStart.idle(200);
        // Null when the route opened no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The fields of the form a route carries. */
    private static String fields(Serializable form) {
        if (form instanceof UserForm) {
            // UserForm routes carry only the reminder id.
            return ((UserForm) form).timed_reminder_id;
        } else if (form instanceof RemindersB) {
            RemindersB r = (RemindersB) form;
            // Prints id, name, type, small image url and local type. Fields that are not set print
            // as null.
            return r.getId() + " " + r.getName() + " " + r.getType() + " " + r.getImage_small_url() + " " + r.getType_local();
        } else if (form instanceof LocationForm) {
            LocationForm l = (LocationForm) form;
            // Prints lat, lon and the user name, matching the query of current_position.
            return l.lat + " " + l.lon + " " + l.userName;
        }
        return String.valueOf(form);
    }

    /** Logs in through the server's SMS flow and keeps the reply's user and sid, as the login code does. */
    private static void logIn(ReplacementServer server, String mobile) throws Exception {
        post(server, "/api/users/send_code", "mobile=" + mobile);
        String reply = post(server, "/api/users/login", "mobile=" + mobile + "&code=" + server.lastCode(mobile));
        // Stores the parsed login reply as the current user, as the login code does.
        AppControllers.getMainController().saveUserDetail(new Gson().fromJson(reply, UserDetailP.class));
    }

    private static String post(ReplacementServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        // setDoOutput makes the request a POST, with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // No status check: for an error status getInputStream throws, which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void routesOpenTheirScreensWithTheirForms() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            // a fresh install (not activated, no user); the server's stable version is older: this build is under review
            RuntimeData.getInstance().setAct(false);
            AppControllers.getMainController().saveUserDetail(null);
            server.setLatestVersion(BuildInfo.versionCode - 1, null);
            MainActivity main = AppStart.launch();
            // Each row holds the url, the activity it should open, and the form fields as fields()
            // prints them.
            Object[][] routes = {
                    {"app://sos", EmergencyActivity.class, "null"},
                    {"app://friends/add", AddFriendActvity.class, "null"},
                    {"app://friends/new", MessageActivity.class, "null"},
                    {"app://system_messages", MessageActivity.class, "null"},
                    {"app://reminder/warm_tip", ReminderAndDefendActivity.class, "null"},
                    {"app://reminder/commemoration_day", RemindDatePageActivity.class, "null"},
                    {"app://api/reminder/apply_user_list?timed_reminder_id=5", AppDefendFriendActivity.class, "5"},
                    {"app://api/reminder/power_low_list?timed_reminder_id=6", BatteryRemindActivity.class, "6"},
                    {"app://api/reminder/position_list?timed_reminder_id=7", LocationAppointFriendActivity.class, "7"},
                    {"app://api/reminder/tip_list?timed_reminder_id=3&name=x&type=2&image=http://127.0.0.1/a.png",
                            RemindsyActivity.class, "3 x 2 http://127.0.0.1/a.png null"},
                    {"app://api/reminder/import_day_list?timed_reminder_id=4&name=y&type=3", RemindsyImportActivity.class,
                            "4 y 3 null app://api/reminder/import_day_list"},
                    {"app://set_up", ThirdAuthActivity.class, "null"}, // logged out: log in first
                    {"app://friends", FriendActivity.class, "null"},
                    {"app://friend/current_position?lat=30.5&lon=114.25&nickname=妈妈", UserLocationActivity.class,
                            "30.5 114.25 妈妈"},
            };
            for (Object[] row : routes) {
                Intent intent = route((String) row[0]);
                assertNotNull(row[0] + " opened nothing", intent);
                // Each route must open the right activity, declared in the manifest, and carry the
                // expected form.
                assertEquals((String) row[0], ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
                assertNotNull("not in the manifest: " + row[1], main.getPackageManager().resolveActivity(intent, 0));
                assertEquals((String) row[0], row[2], fields(intent.getSerializableExtra("param")));
            }
            // set_permission opens the system location settings by action, not by class.
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, route("app://set_permission").getAction());

            // the version under review switches the home tabs
            List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
            // privilege opens no activity and leaves tab 2 showing.
            assertNull(route("app://api/gases/privilege"));
            assertFalse(tabs.get(2).isHidden());
            route("app://api/gases/list");
            // list shows tab 1 and hides tabs 0 and 2.
            assertTrue(tabs.get(0).isHidden() && !tabs.get(1).isHidden() && tabs.get(2).isHidden());

            // the invite share needs WeChat
            assertNull(route("app://shares/detail"));
            AppStart.idle(1000);
            // With no WeChat installed no activity starts, and a toast asks to install it.
            assertEquals("请先安装此app!", ShadowToast.getTextOfLatestToast());

            // with the messages in front, the friends tab is shown instead of a second copy
            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, route("app://friends/new")).setup().get();
            AppStart.idle(1000); // its first loads answer (logged out) before the route is taken
            // With MessageActivity already open, a second friends/new starts nothing and turns its
            // pager to page 1.
            assertNull(route("app://friends/new"));
            assertEquals(1, ((ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());

            // logged out, "my track" opens the login over the home screen and closes the other screens
            EmergencyActivity sos = Robolectric.buildActivity(EmergencyActivity.class, route("app://sos")).setup().get();
            // When logged out, my_track goes to ThirdAuthActivity instead of the track.
            assertEquals(ThirdAuthActivity.class.getName(), route("app://my_track").getComponent().getClassName());
            // The screens above home are closed, but home itself stays open.
            assertTrue(sos.isFinishing() && messages.isFinishing());
            assertFalse(main.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loggedInRoutesAndLogout() throws Exception {
        ReplacementServer server = AppStart.startServer(0);
        try {
            logIn(server, "13800000001");
            MainActivity main = AppStart.launch();
            boolean tracking = false;
            // Drains every started service and looks for TrackSerVice, which a logged-in launch
            // starts.
            for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
                tracking |= TrackSerVice.class.getName().equals(service.getComponent().getClassName());
            }
            assertTrue("TrackSerVice not started", tracking);

            Intent myTrack = route("app://my_track");
            assertEquals(TrackSearchActivity.class.getName(), myTrack.getComponent().getClassName());
            // No param means the logged-in user's own track.
            assertNull(myTrack.getSerializableExtra("param")); // the user's own track
            // Once logged in, set_up opens the settings page instead of the login.
            assertEquals(SetUpActivity.class.getName(), route("app://set_up").getComponent().getClassName());

            // logout opens the login and closes every other screen, the home screen too
            assertEquals(ThirdAuthActivity.class.getName(), route("app://users/logout").getComponent().getClassName());
            assertTrue(main.isFinishing());
        } finally {
            // Cleared in finally, so later tests start logged out even if this one fails.
            AppControllers.getMainController().saveUserDetail(null);
            server.stop();
        }
    }
}
