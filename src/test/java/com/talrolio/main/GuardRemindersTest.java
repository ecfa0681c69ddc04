package com.talrolio.main;

import static com.talrolio.main.AppStart.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.app.controller.AppControllers;
import com.app.controller.DataCallback;
import com.suke.widget.SwitchButton;
import com.talrolio.activity.AppDefendDetailsActivity;
import com.talrolio.activity.AppDefendFriendActivity;
import com.talrolio.activity.AttentionActivity;
import com.talrolio.activity.BatteryRemindActivity;
import com.talrolio.activity.LocationAppointFriendActivity;
import com.talrolio.activity.LocationappointActivity;
import com.talrolio.activity.ReminderAndDefendActivity;
import com.talrolio.activity.SelectAddressActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The guard group of the warm-tip menu: app guard, low battery, location appointments.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardRemindersTest {
    private static final String ME = "13800000001";
    private static final String FRIEND = "13800000002";

    private ReplacementServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer(0);
        // Befriended before login, so the friend is listed in the pickers.
        server.befriend(ME, FRIEND);
        main = AppStart.launch();
        AppStart.login(server, ME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appGuardAddsShowsAndRemovesAPerson() throws Exception {
        // Two apps, expected back in this order in the details list.
        server.setApps(FRIEND, "微信", "抖音");
        AppDefendFriendActivity guard = openGuard("应用守护", AppDefendFriendActivity.class);
        List<String> empty = AppStart.texts(guard.findViewById(R.id.layout_empty));
        assertTrue(empty.toString(), empty.contains("应用守护说明") && empty.contains("添加关心的人")
                && empty.contains("设置应用守护提醒后，您关心的人有非法异常应用，会提醒您。"));

        // 添加关心的人: the picked person is added on the server and shows on return
        guard.findViewById(R.id.layout_add_action).performClick();
        returnTo(guard, pick(guard, FRIEND));
        assertEquals("添加成功", toast());
        // The new reminder points at the friend's server id.
        assertEquals(server.user(FRIEND).getIntValue("id"), server.reminders(ME).get(0).getIntValue("remind_user_id"));
        until(() -> AppStart.texts(guard.findViewById(R.id.recycleview)).contains("用户0002"));

        // a row: the person's apps, and 删除 removes the person on the server
        click(guard.findViewById(R.id.recycleview), "用户0002");
        AppDefendDetailsActivity details = AppStart.follow(guard, AppDefendDetailsActivity.class);
        // Waits for both rows before comparing their order.
        until(() -> AppStart.texts(details.findViewById(R.id.recycleview)).size() == 2);
        assertEquals(Arrays.asList("微信", "抖音"), AppStart.texts(details.findViewById(R.id.recycleview)));
        details.findViewById(R.id.tv_del).performClick();
        until(details::isFinishing);
        assertTrue(server.reminders(ME).isEmpty());
        returnTo(guard, details);
        until(() -> guard.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void lowBatterySwitchesRemovesAndAddsAPerson() throws Exception {
        BatteryRemindActivity battery = openGuard("低电量提醒", BatteryRemindActivity.class);
        List<String> empty = AppStart.texts(battery.findViewById(R.id.layout_empty));
        assertTrue(empty.toString(), empty.contains("低电量提醒说明") && empty.contains("添加关心的人")
                && empty.contains("设置低电量提醒后，您关心的人电量低于20%时，会及时通知您。"));
        battery.findViewById(R.id.layout_add_action).performClick();
        returnTo(battery, pick(battery, FRIEND));
        View list = battery.findViewById(R.id.recycleview);
        until(() -> AppStart.texts(list).contains("用户0002"));
        SwitchButton onOff = list.findViewById(R.id.switchbutton);
        // A newly added person starts with the reminder on.
        assertTrue(onOff.isChecked());

        // the switch turns the reminder off on the server
        tap(onOff);
        until(() -> server.reminders(ME).get(0).getIntValue("is_reminder") == 0);
        // until gives up quietly, so the value is asserted once more.
        assertEquals(0, server.reminders(ME).get(0).getIntValue("is_reminder"));

        // the delete icon removes the person
        list.findViewById(R.id.img_del).performClick();
        until(() -> battery.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertTrue(server.reminders(ME).isEmpty());
    }

    @Test
    public void lowBatteryNextPageIsAppended() throws Exception {
        // n from 10 to 30 gives 21 people.
        for (int n = 10; n <= 30; n++) { // 21 people: two pages
            // n always has two digits here, so "138000000" + n is 11 digits, e.g. 13800000010.
            server.befriend(ME, "138000000" + n);
            server.addReminder(ME, "2", "138000000" + n);
        }
        BatteryRemindActivity battery = openGuard("低电量提醒", BatteryRemindActivity.class);
        RecyclerView list = battery.findViewById(R.id.recycleview);
        until(() -> list.getAdapter().getItemCount() > 1);
        // The first page: 20 people plus the footer row.
        assertEquals(20 + 1, list.getAdapter().getItemCount()); // and the footer
        // Dragging past the end asks for the next page. The single extra person makes 21 rows plus
        // the footer.
        swipeUp(list);
        until(() -> list.getAdapter().getItemCount() > 21);
        assertEquals(21 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void locationAppointmentIsSavedEditedAndDeleted() throws Exception {
        LocationAppointFriendActivity places = openGuard("位置约定", LocationAppointFriendActivity.class);
        assertTrue(AppStart.texts(places.findViewById(R.id.layout_empty)).contains("添加位置"));
        places.findViewById(R.id.layout_add_action).performClick();
        LocationappointActivity appoint = AppStart.follow(places, LocationappointActivity.class);
        click(appoint.getWindow().getDecorView(), "保存");
        assertEquals("您还未选择好友", toast());

        appoint.findViewById(R.id.view_friend_name).performClick();
        returnTo(appoint, pick(appoint, FRIEND));
        assertEquals("用户0002", ((TextView) appoint.findViewById(R.id.tv_friend_name)).getText().toString());
        click(appoint.getWindow().getDecorView(), "保存");
        assertEquals("您还未选择位置", toast());

        // a place on the map: the camera stops over it and the geocoder names it
        appoint.findViewById(R.id.view_friend_adress).performClick();
        SelectAddressActivity map = AppStart.follow(appoint, SelectAddressActivity.class);
        map.findViewById(R.id.tv_submit).performClick();
        assertEquals("您还未选择位置", toast());
        LatLng school = new LatLng(39.9087, 116.3975);
        LatLng park = new LatLng(39.9161, 116.3910);
        // The camera first stops over the park, and its address arrives.
        map.onCameraChangeFinish(new CameraPosition(park, 17, 0, 0));
        RegeocodeAddress parkAddress = new RegeocodeAddress();
        parkAddress.setFormatAddress("北京市西城区景山西街");
        // 1000 is the result code of a successful search in this map library.
        map.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(new LatLonPoint(park.latitude, park.longitude), 500, "autonavi"), parkAddress), 1000);
        map.onCameraChangeFinish(new CameraPosition(school, 17, 0, 0)); // moved on: the park's address is not this place's
        map.findViewById(R.id.tv_submit).performClick();
        // With the camera over the school but only the park's address known, submit keeps the
        // screen open.
        assertFalse(map.isFinishing());
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("北京市东城区东长安街1号");
        address.setCity("北京市");
        map.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(new LatLonPoint(school.latitude, school.longitude), 500, "autonavi"), address), 1000);
        map.findViewById(R.id.tv_submit).performClick();
        returnTo(appoint, map);
        assertEquals("北京市东城区东长安街1号", ((TextView) appoint.findViewById(R.id.tv_friend_adress)).getText().toString());

        // leave switched off and a note; saved under the list's timed_reminder_id, it shows on return
        appoint.findViewById(R.id.img_leavel).performClick();
        ((EditText) appoint.findViewById(R.id.edt_note)).setText("接孩子放学");
        click(appoint.getWindow().getDecorView(), "保存");
        until(appoint::isFinishing);
        assertEquals(1, server.reminders(ME).size());
        JSONObject saved = server.reminders(ME).get(0);
        assertEquals("3", saved.getString("timed_reminder_id"));
        assertEquals(server.user(FRIEND).getIntValue("id"), saved.getIntValue("remind_user_id"));
        assertEquals("北京市东城区东长安街1号", saved.getString("adress"));
        // Coordinates are compared within 1e-6.
        assertEquals(39.9087, saved.getDoubleValue("lat"), 1e-6);
        assertEquals(1, saved.getIntValue("is_arrive_destination"));
        assertEquals(0, saved.getIntValue("is_off_destination"));
        assertEquals("接孩子放学", saved.getString("name"));
        returnTo(places, appoint);
        View list = places.findViewById(R.id.recycleview);
        until(() -> AppStart.texts(list).containsAll(Arrays.asList("用户0002", "接孩子放学", "北京市东城区东长安街1号")));

        // a row opens it for editing
        click(list, "接孩子放学");
        LocationappointActivity edit = AppStart.follow(places, LocationappointActivity.class);
        // When editing, the saved leave switch is loaded back as off.
        assertFalse(edit.findViewById(R.id.img_leavel).isSelected());
        ((EditText) edit.findViewById(R.id.edt_note)).setText("接孩子回家");
        click(edit.getWindow().getDecorView(), "保存");
        until(edit::isFinishing);
        // Editing updates the same reminder; no second one is added.
        assertEquals(1, server.reminders(ME).size());
        assertEquals("接孩子回家", server.reminders(ME).get(0).getString("name"));
        returnTo(places, edit);

        // the delete icon removes it
        until(() -> AppStart.texts(list).contains("接孩子回家"));
        // findViewById returns the first match, which is the only row here.
        list.findViewById(R.id.img_del).performClick();
        until(() -> places.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertTrue(server.reminders(ME).isEmpty());
    }

    // ---- helpers ----

    /** Opens the warm-tip menu and taps the card of its guard group with this name; idles until the list has loaded. */
    private <T extends Activity> T openGuard(String name, Class<T> cls) throws Exception {
        AppControllers.getCoreController().getFunctionRouter().openUrl("app://reminder/warm_tip");
        ReminderAndDefendActivity menu = AppStart.follow(main, ReminderAndDefendActivity.class);
        // The menu's cards load asynchronously, so it waits until the card with this name shows.
        until(() -> find(menu.findViewById(R.id.gridView_safekeeper), name) != null);
        click(menu.findViewById(R.id.gridView_safekeeper), name);
        T screen = AppStart.follow(menu, cls);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        // The screen counts as loaded once its refresh has stopped.
        until(() -> !refresh.isRefreshing());
        return screen;
    }

    /** In the picker that `from` opened, picks the person of this mobile and confirms. */
    private static AttentionActivity pick(Activity from, String mobile) throws Exception {
        AttentionActivity picker = AppStart.follow(from, AttentionActivity.class);
        until(() -> find(picker.getWindow().getDecorView(), mobile) != null);
        click(picker.getWindow().getDecorView(), mobile);
        picker.findViewById(R.id.tv_attention_confirm_add).performClick();
        until(picker::isFinishing);
        return picker;
    }

    /** Idles until done holds (or about ten seconds have passed). */
    private static void until(BooleanSupplier done) throws Exception {
        // At most 200 rounds of idle(100). It returns quietly when they run out, so callers assert
        // afterwards.
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            AppStart.idle(100);
        }
    }

    /** Taps the row or button that shows this text. */
    private static void click(View root, String text) throws Exception {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the text to the nearest ancestor with a click listener, usually the row. If
        // there is none, the cast fails once getParent reaches the view root.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so the text of a hidden layout never matches. The first
        // match, depth-first, is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                View found = find(((ViewGroup) view).getChildAt(n), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger taps the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the view's centre, in view coordinates, 50 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** A finger drags the list up, past its end. */
    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 40 moves of 100 px each, starting 10 px above the bottom, end 4000 px higher, far past
        // the top.
        for (int n = 1; n <= 40; n++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10, MotionEvent.ACTION_MOVE, x, y - n * 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 4000, 0));
    }

    /** The finished screen's result goes back to the screen that opened it. */
    private static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent stands in for the request it was started with.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
