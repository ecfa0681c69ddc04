package com.talrolio.main;

import static com.talrolio.main.AppStart.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.app.controller.navigation.SessionManager;
import com.app.form.LocationForm;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.talrolio.activity.AddFriendActvity;
import com.talrolio.activity.AttentionActivity;
import com.talrolio.activity.BatteryRemindActivity;
import com.talrolio.activity.FriendActivity;
import com.talrolio.activity.MessageActivity;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.activity.TrackSearchActivity;
import com.talrolio.activity.UserLocationActivity;
import com.talrolio.service.TrackSerVice;
import com.talrolio.server.ReplacementServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Cared people, adding a friend, messages, the cared-people picker and the map screens. */
@RunWith(RobolectricTestRunner.class)
public class CaredPeopleTest {
    private static final String ME = "13800000001";
    private static final String MOM = "13800000002";
    private static final String DAD = "13800000003";
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        SessionManager.getInstance().saveUserDetail(null); // no user left from an earlier test
        // Sticky events left by an earlier test would otherwise reach the subscribers of this one.
        EventBus.getDefault().removeAllStickyEvents();
        // Port 0 gives each test its own server on a free port.
        server = AppStart.startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The list row (a child of a RecyclerView) that shows the text. */
    private static View row(View root, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // A match must be a direct child of a RecyclerView, and one of its visible texts must
            // equal the text as a whole. The search is depth first, returns the first match and
            // returns null when there is none.
            if (group.getParent() instanceof RecyclerView && AppStart.texts(group).contains(text)) {
                return group;
            }
            for (int n = 0; n < group.getChildCount(); n++) {
                View found = row(group.getChildAt(n), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity in front, from which the app's router opens the next. */
    private static Activity current() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    private static List<String> dialogTexts() {
        // Reads the latest dialog shown, which changes each time a new dialog opens.
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps a button of the dialog in front. */
    private static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void caredPeopleList() throws Exception {
        server.befriend(ME, MOM);
        // n runs from 3 to 22, which is 20 numbers such as "13800000003". With MOM that makes 21.
        for (int n = 3; n <= 22; n++) { // 21 friends: two pages
            server.befriend(ME, String.format("138%08d", n));
        }
        AppStart.login(server, ME);
        MainActivity main = AppStart.launch();
        // the MainActivity tab
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(1).performClick();
        AppStart.idle(1000);
        // "用户0002" is the name shown for MOM until she has a note (see the note check below).
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains("用户0002"));

        AppControllers.getDataController().openUrl("app://friends");
        FriendActivity friends = AppStart.follow(main, FriendActivity.class);
        AppStart.idle(1500);
        RecyclerView list = friends.findViewById(R.id.recycleview);
        List<String> texts = AppStart.texts(list);
        // The row for me has to come before the friends.
        assertTrue(texts.toString(), texts.indexOf("我自己") >= 0 && texts.indexOf("我自己") < texts.indexOf("用户0002"));
        // banner header + me + 21 friends (both pages) + add footer
        assertEquals(1 + 1 + 21 + 1, list.getAdapter().getItemCount());
        assertEquals(1, AppStart.afterRecreate(friends, R.id.fragment_container)); // one list, not the restored one and a new one

        // the gear: a new note
        row(list, "用户0002").findViewById(R.id.img_setting).performClick();
        // The gear opens a menu. Choosing the note item opens the input dialog, which becomes the
        // latest dialog.
        tap(R.id.layout_change_note);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input_message)).setText("妈妈");
        tap(R.id.btn_sure_event);
        AppStart.idle(1000);
        assertEquals("妈妈", server.note(ME, MOM));
        assertNotNull(row(list, "妈妈"));

        // a friend's track needs VIP
        row(list, "妈妈").performClick();
        // Without VIP, tapping a friend shows the locked dialog and does not open the track.
        assertTrue(dialogTexts().contains("功能未解锁"));
        server.setVip(ME, true);
        // Fetches the user again so the app sees the VIP flag the server has just set.
        SessionManager.getInstance().fetchUserDetail(null);
        AppStart.idle(500);
        row(list, "妈妈").performClick();
        TrackSearchActivity track = AppStart.follow(friends, TrackSearchActivity.class);
        // The track is looked up by the friend's user id.
        assertEquals(server.user(MOM).getLongValue("id"), ((UserForm) track.getIntent().getSerializableExtra("param")).track_terminal_id);

        // removing the friend
        row(list, "妈妈").findViewById(R.id.img_setting).performClick();
        tap(R.id.layout_delete_friend);
        assertTrue(dialogTexts().contains("确认解除好友关系"));
        tap(R.id.btn_sure_event);
        AppStart.idle(1000);
        // The status is 0 once the friendship is removed.
        assertEquals(0, server.friendStatus(ME, MOM));
        assertNull(row(list, "妈妈"));
        // This is one friend fewer than before.
        assertEquals(1 + 1 + 20 + 1, list.getAdapter().getItemCount());

        // the banner: reported, and its URL opened
        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick(); // banner 1: app://friends/add
        // The router opens from the activity in front, which may not be FriendActivity.
        AppStart.follow(current(), AddFriendActvity.class);
        // Opening a banner is also reported to the server, once per click.
        assertEquals(1, server.bannerClicks(1));
    }

    @Test
    public void addFriend() throws Exception {
        server.befriend(ME, MOM);
        server.addUser(DAD);
        AppStart.login(server, ME);
        MainActivity main = AppStart.launch();
        AppControllers.getDataController().openUrl("app://friends/add");
        AddFriendActvity add = AppStart.follow(main, AddFriendActvity.class);
        EditText number = add.findViewById(R.id.edt_number);
        View addButton = add.findViewById(R.id.tv_add_friend);

        // MOM is already a friend, so the lookup answers with a toast and the add button stays
        // hidden.
        number.setText(MOM);
        AppStart.idle(1000);
        assertEquals("对方已经是您的好友", toast());
        assertEquals(View.GONE, addButton.getVisibility());

        number.setText(DAD);
        AppStart.idle(1000);
        assertEquals(View.VISIBLE, addButton.getVisibility());
        // The button hides as soon as the number is 10 digits, with no lookup needed.
        number.setText(DAD.substring(0, 10)); // too short
        assertEquals(View.GONE, addButton.getVisibility());
        // Entering the full number again needs a fresh lookup, so the test idles.
        number.setText(DAD);
        AppStart.idle(1000);
        addButton.performClick();
        AppStart.idle(1000);
        assertEquals(3, server.friendStatus(ME, DAD)); // asked
        assertEquals(View.GONE, addButton.getVisibility());

        // not a user yet: invite through WeChat
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs a package of that name so the app finds WeChat on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // This number has no user on the server.
        number.setText("13800000009");
        AppStart.idle(1000);
        View invite = add.findViewById(R.id.layout_error_invite_user);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        AppStart.idle(1500);
        Intent shared = shadowOf(add).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        List<JSONObject> shares = server.shares(ME);
        assertEquals(1, shares.size());
        assertEquals(1, shares.get(0).getIntValue("status")); // reported: shared
    }

    @Test
    public void messages() throws Exception {
        server.befriend(ME, MOM);
        // DAD sends ME a request, which stays pending until it is accepted below.
        server.requestFriend(DAD, ME);
        // Gives the request row a picture to load.
        server.user(DAD).put("avatar_url", "/images/dad.png");
        server.addNotice(ME, "妈妈向您发出了紧急求助", "");
        AppStart.login(server, ME);
        MainActivity main = AppStart.launch();
        AppControllers.getDataController().openUrl("app://friends/new");
        MessageActivity messages = AppStart.follow(main, MessageActivity.class);
        AppStart.idle(1500);
        ViewPager pager = messages.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem()); // the friend requests
        ViewGroup tabs = messages.findViewById(R.id.tl_6);
        // The second child of each tab is its badge.
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility()); // unread notices
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility()); // a friend request

        View screen = messages.getWindow().getDecorView();
        View request = row(screen, "用户0003");
        assertTrue(PersonalFragmentTest.loaded((ImageView) request.findViewById(R.id.img_avatar)));
        request.findViewById(R.id.tv_status).performClick();
        // Confirms accepting the request.
        tap(R.id.txt_sure_event);
        AppStart.idle(1000);
        assertEquals("已接受", toast());
        assertEquals(1, server.friendStatus(ME, DAD));

        // The same screen switches to page 0, so the test does not follow a new activity.
        AppControllers.getDataController().openUrl("app://system_messages");
        AppStart.idle(1500);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(AppStart.texts(screen).contains("妈妈向您发出了紧急求助"));

        // a newer request, without a picture, comes on top with a pull on the list: its row shows no other's avatar
        server.requestFriend("13800000004", ME);
        AppControllers.getDataController().openUrl("app://friends/new");
        AppStart.idle(500);
        // The parent of a row is the list itself.
        View requests = (View) row(screen, "用户0003").getParent();
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 10 to y 600 within 300 ms.
        requests.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        requests.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 600, 0));
        // Waits up to 5000 ms for the new row to appear.
        PushTest.waitFor(() -> row(screen, "用户0004") != null, 5000);
        Drawable avatar = ((ImageView) row(screen, "用户0004").findViewById(R.id.img_avatar)).getDrawable();
        // Either drawable type would mean a loaded picture. This user has none, so any such
        // picture would be left over from another row.
        assertFalse(String.valueOf(avatar), avatar instanceof TransitionDrawable || avatar instanceof GlideDrawable);
    }

    @Test
    public void caredPeoplePicker() throws Exception {
        server.befriend(ME, MOM);
        AppStart.login(server, ME);
        MainActivity main = AppStart.launch();
        AppControllers.getDataController().openUrl("app://api/reminder/power_low_list?timed_reminder_id=2");
        BatteryRemindActivity battery = AppStart.follow(main, BatteryRemindActivity.class);
        AppStart.idle(1000);
        battery.findViewById(R.id.layout_add_action).performClick();
        AttentionActivity picker = AppStart.follow(battery, AttentionActivity.class);
        AppStart.idle(1000);
        RecyclerView list = picker.findViewById(R.id.recycler_view_attention_list);
        assertEquals("我自己", ((TextView) row(list, "我自己").findViewById(R.id.tv_attention_user_name)).getText().toString());
        // The list holds me and MOM.
        assertEquals(2, list.getAdapter().getItemCount());

        View confirm = picker.findViewById(R.id.tv_attention_confirm_add);
        // With nothing chosen, confirming shows a prompt and the picker stays open.
        confirm.performClick();
        assertEquals("请选择关心的人", toast());
        // MOM's row is found by her number.
        row(list, MOM).performClick();
        confirm.performClick();
        AppStart.idle(1000);
        assertEquals("添加成功", toast());
        assertTrue(picker.isFinishing());
        List<JSONObject> reminders = server.reminders(ME);
        assertEquals(1, reminders.size());
        // The reminder is stored for MOM's user id.
        assertEquals(server.user(MOM).getIntValue("id"), reminders.get(0).getIntValue("remind_user_id"));
    }

    /** The map engine does not draw here (no GL), so the camera is kept as the app moves it. */
    @Implements(AMap.class)
    public static class ShadowMap {
        /**
         * This is the zoom before the app first moves the camera. The app sets its own starting
         * zoom (17, checked below).
         */
        private float zoom = 10;

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            // An update that carries no zoom (0 or less) keeps the current zoom.
            if (update.getCameraUpdateFactoryDelegate().zoom > 0) {
                zoom = update.getCameraUpdateFactoryDelegate().zoom;
            }
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            // Only the zoom is tracked, so the target is always 0,0.
            return new CameraPosition(new LatLng(0, 0), zoom, 0, 0);
        }

        // The map's own location source reports empty fixes (time 0) at random moments here; the
        // test plays the device through TrackSerVice instead.
        @Implementation
        protected void addOnMyLocationChangeListener(AMap.OnMyLocationChangeListener listener) {
        }
    }

    @Test
    @Config(shadows = ShadowMap.class, instrumentedPackages = "com.amap.api.maps")
    public void mapScreens() throws Exception {
        server.befriend(ME, MOM);
        server.addEmergencyContact(ME, MOM);
        AppStart.login(server, ME);
        MainActivity main = AppStart.launch();
        // The first fragment is the home screen, which holds the map.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();

        // the device's location fix reaches the service the app started
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services are returned in order, and others are skipped. If TrackSerVice was
        // never started, the next intent is null and the loop fails.
        while (!TrackSerVice.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Start id 1. The later stop command uses 2.
        ServiceController<TrackSerVice> service = Robolectric.buildService(TrackSerVice.class, started).create().startCommand(0, 1);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAddress("北京市东城区东长安街");
        // A time other than 0, unlike the empty fixes that the map's own source reports.
        fix.setTime(1700000000000L);
        service.get().onLocationChanged(fix);
        AppStart.idle(500);
        assertEquals("北京市东城区东长安街", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(com.app.util.DateUtils.formatTime(1700000000000L), ((TextView) home.findViewById(R.id.tv_time)).getText().toString());
        // and the server, for those who care
        assertEquals("北京市东城区东长安街", server.user(ME).getString("address"));
        assertEquals(39.9087, server.user(ME).getDoubleValue("lat"), 0.0001);
        // The server stamps the time of the fix it received.
        assertTrue(server.user(ME).getLongValue("last_at") > 0);

        // zoom buttons, from the starting zoom 17
        AMap map = ((TextureMapView) home.findViewById(R.id.amap)).getMap();
        assertEquals(17, map.getCameraPosition().zoom, 0.01);
        home.findViewById(R.id.img_zoom_add).performClick();
        // One tap on the zoom-in button goes from 17 to 18, and two taps on zoom-out go from 18 to
        // 16.
        assertEquals(18, map.getCameraPosition().zoom, 0.01);
        home.findViewById(R.id.img_zoom_minus).performClick();
        home.findViewById(R.id.img_zoom_minus).performClick();
        assertEquals(16, map.getCameraPosition().zoom, 0.01);

        // my track
        home.findViewById(R.id.tv_track).performClick();
        TrackSearchActivity track = AppStart.follow(main, TrackSearchActivity.class);
        assertTrue(AppStart.texts(track.getWindow().getDecorView()).contains("我的轨迹"));
        // After recreation the content holds a single view, not the restored one plus a new one.
        assertEquals(1, AppStart.afterRecreate(track, android.R.id.content));

        // an SOS: the contact's notice links to the fix
        AppControllers.getMainController().sendSos(new DataCallback<>());
        AppStart.idle(500);
        List<JSONObject> notices = server.notices(MOM);
        // The latest notice is the SOS sent just above.
        AppControllers.getDataController().openUrl(notices.get(notices.size() - 1).getString("url"));
        UserLocationActivity where = AppStart.follow(current(), UserLocationActivity.class);
        // This field shows the user's name, ME's, not an address.
        assertEquals("用户0001", ((TextView) where.findViewById(R.id.tv_adress)).getText().toString());
        LocationForm centre = (LocationForm) where.getIntent().getSerializableExtra("param");
        assertEquals(39.9087, centre.lat, 0.0001);
        assertEquals(116.3975, centre.lon, 0.0001);

        // the friend's cared-people list shows where
        AppStart.login(server, MOM);
        AppControllers.getDataController().openUrl("app://friends");
        FriendActivity friends = AppStart.follow(current(), FriendActivity.class);
        AppStart.idle(1500);
        assertTrue(AppStart.texts(row(friends.findViewById(R.id.recycleview), "用户0001")).contains("北京市东城区东长安街"));

        // signed out (as SetUpActivity does), the service told to end; the track asks for a login
        SessionManager.getInstance().saveUserDetail(null);
        Intent end = new Intent(main, TrackSerVice.class).putExtra("action", "end_lcoation_track");
        service.withIntent(end).startCommand(0, 2);
        // The service stops itself on this command.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        home.findViewById(R.id.tv_track).performClick();
        // With no user saved, the track button leads to ThirdAuthActivity.
        AppStart.follow(current(), ThirdAuthActivity.class);
    }
}
