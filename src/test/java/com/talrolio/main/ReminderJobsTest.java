package com.talrolio.main;

import static com.talrolio.main.AppStart.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.app.controller.AppControllers;
import com.suke.widget.SwitchButton;
import com.talrolio.activity.AttentionActivity;
import com.talrolio.activity.CaladerActivity;
import com.talrolio.activity.RemindDatePageActivity;
import com.talrolio.activity.RemindMemorialDayActivity;
import com.talrolio.activity.RemindMemorialSettingActivity;
import com.talrolio.activity.RemindsyImportActivity;
import com.talrolio.activity.CreateReminderActionActivity;
import com.talrolio.activity.ReminderAndDefendActivity;
import com.talrolio.activity.ReminderSettingActivity;
import com.talrolio.activity.RemindersTiplistActivity;
import com.talrolio.activity.RemindsyActivity;
import com.talrolio.activity.ThirdAuthActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Warm tips, custom reminders, a category's people and memorial days. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    private static final String ME = "13800000001";
    /**
     * The server shows this user as 用户0002 and ME as 用户0001.
     */
    private static final String FRIEND = "13800000002";

    private ReplacementServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer(0);
        main = AppStart.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends Activity> T route(String url, Class<T> cls) throws Exception {
        // The page is opened through the router, as a link would open it. follow then picks up the
        // activity started from main.
        AppControllers.getCoreController().getFunctionRouter().openUrl(url);
        T activity = AppStart.follow(main, cls);
        // This leaves 800 ms for the new screen's requests to come back.
        AppStart.idle(800);
        return activity;
    }

    /**
     * The search is depth first and returns the first match in child order. Only the whole text
     * matches.
     */
    private static View find(View view, String text) {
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

    private static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view showing the text (or the nearest parent that takes taps). */
    private static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no view shows " + text + " in " + AppStart.texts(root), view);
        // This climbs to the first ancestor with a click listener. If there is none, the root is
        // tapped and nothing happens.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppStart.idle(300);
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppStart.idle(300);
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Up to 100 rounds of 100 ms, about 10 s, before the assert fails.
        for (int n = 0; n < 100 && !done.getAsBoolean(); n++) {
            AppStart.idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Hands the result of the finished screen to the screen that started it for a result. */
    private static void back(Activity to, Activity from) throws Exception {
        // The screen must have finished, or it has no result to hand on yet.
        assertTrue(from.isFinishing());
        // Robolectric does not deliver onActivityResult itself. Passing from's own intent lets
        // receiveResult match it to the request code it was started with.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppStart.idle(300);
    }

    /** Sets the time in the time picker dialog the screen shows and confirms it. */
    private static void pickTime(Activity activity, int hour, int minute) throws Exception {
        click(activity, R.id.layout_time);
        // The tap on layout_time must leave the time picker as the latest dialog.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is 0 to 23, so 21 and 5 are shown as 21:05.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(300);
    }

    private static List<String> texts(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void warmTipMenuShowsTheGroupsAndOpensACategory() throws Exception {
        AppControllers.getMainController().saveUserDetail(null); // the user a previous test kept in memory
        ReminderAndDefendActivity menu = route("app://reminder/warm_tip", ReminderAndDefendActivity.class);
        List<String> shown = texts(menu);
        assertTrue(shown.toString(), shown.containsAll(List.of("安全守护", "应用守护", "温馨提醒", "起床", "纪念日提醒", "生日")));
        // find, and so tap, takes the first of these two cells in view order.
        assertEquals(2, Collections.frequency(shown, "添加分类"));
        assertEquals(1, AppStart.afterRecreate(menu, R.id.fragment_container)); // one menu, not the restored one and a new one

        tap(menu, "起床"); // logged out
        AppStart.follow(menu, ThirdAuthActivity.class);

        AppStart.login(server, ME);
        // The menu is opened again after login.
        menu = route("app://reminder/warm_tip", ReminderAndDefendActivity.class);
        tap(menu, "起床");
        RemindsyActivity people = AppStart.follow(menu, RemindsyActivity.class);
        assertTrue(texts(people).contains("起床"));
    }

    @Test
    public void createACustomReminder() throws Exception {
        AppStart.login(server, ME);
        ReminderAndDefendActivity menu = route("app://reminder/warm_tip", ReminderAndDefendActivity.class);
        tap(menu, "添加分类"); // the warm tips' add cell
        CreateReminderActionActivity create = AppStart.follow(menu, CreateReminderActionActivity.class);
        click(create, R.id.tv_save);
        assertEquals("您还未选择提醒图片", toast());

        click(create, R.id.layout_pic);
        RemindersTiplistActivity pictures = AppStart.follow(create, RemindersTiplistActivity.class);
        AppStart.idle(800);
        RecyclerView grid = pictures.findViewById(R.id.recycleview);
        // Child 1 is the second picture. The saved category holds /images/tip_water.png for it.
        assertEquals(8, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        tap(pictures, "确定");
        back(create, pictures);
        // Choosing a picture clears the hint.
        assertEquals("", ((TextView) create.findViewById(R.id.tv_pic_hint)).getText().toString());

        click(create, R.id.tv_save);
        assertEquals("您还未选择提醒名称", toast());
        ((EditText) create.findViewById(R.id.tv_reminder_name)).setText("散步");
        click(create, R.id.tv_save);
        // The screen finishes only after a successful save, and the toast comes with it.
        until(create::isFinishing);
        assertEquals("创建成功", toast());
        // This is the only category ME creates in this test.
        JSONObject made = server.reminderCategories(ME).get(0);
        assertEquals("散步", made.getString("name"));
        assertEquals("/images/tip_water.png", made.getString("image_url"));
        assertEquals(1, made.getIntValue("type"));
        AppStart.idle(800); // EVENT_UPDATE_REMINDER_MENU reloads the menu
        assertTrue(texts(menu).contains("散步"));
    }

    @Test
    public void aCategorysPeople() throws Exception {
        // FRIEND must be a friend before login so the picker lists them.
        server.befriend(ME, FRIEND);
        AppStart.login(server, ME);
        ReminderAndDefendActivity menu = route("app://reminder/warm_tip", ReminderAndDefendActivity.class);
        tap(menu, "喝水");
        RemindsyActivity list = AppStart.follow(menu, RemindsyActivity.class);
        AppStart.idle(800);
        assertTrue(texts(list).contains("暂无提醒，快去添加吧"));

        tap(list, "添加提醒");
        ReminderSettingActivity setting = AppStart.follow(list, ReminderSettingActivity.class);
        click(setting, R.id.txt_save);
        assertEquals("请先选择关心的人", toast());
        click(setting, R.id.layout_friend_name);
        AttentionActivity picker = AppStart.follow(setting, AttentionActivity.class);
        AppStart.idle(800);
        tap(picker, FRIEND);
        click(picker, R.id.tv_attention_confirm_add);
        back(setting, picker);
        click(setting, R.id.txt_save);
        // Save checks the friend before the time, so the time message shows only now.
        assertEquals("请选择时间", toast());
        pickTime(setting, 8, 30);
        click(setting, R.id.txt_save);
        until(setting::isFinishing);
        back(list, setting);
        AppStart.idle(800);
        JSONObject held = server.reminders(ME).get(0);
        assertEquals("08:30", held.getString("set_time_at"));
        // The reminder stores the friend's server id, not their number.
        assertEquals(server.user(FRIEND).getIntValue("id"), held.getIntValue("remind_user_id"));
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("用户0002", "每天 08:30 提醒")));

        tap(list, "用户0002"); // a row opens the same screen to edit it
        setting = AppStart.follow(list, ReminderSettingActivity.class);
        pickTime(setting, 21, 5);
        click(setting, R.id.txt_save);
        until(setting::isFinishing);
        back(list, setting);
        AppStart.idle(800);
        // Editing changes the held reminder rather than adding one. The single delete below relies
        // on that to empty the list.
        assertEquals("21:05", server.reminders(ME).get(0).getString("set_time_at"));
        assertTrue(texts(list).contains("每天 21:05 提醒"));

        tap(list, "管理");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.imgView_delete).performClick();
        AppStart.idle(800);
        assertTrue(server.reminders(ME).isEmpty());

        tap(list, "管理");
        tap(list, "删除整个分类");
        // This is the confirm dialog's 删除 button, not the screen's.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        until(list::isFinishing);
        AppStart.idle(800); // the menu reloads without it
        // 起床 still listed shows only 喝水 was removed.
        assertTrue(texts(menu).contains("起床"));
        assertFalse(texts(menu).contains("喝水"));
    }

    @Test
    public void memorialDays() throws Exception {
        server.befriend(ME, FRIEND);
        AppStart.login(server, ME);
        RemindDatePageActivity page = route("app://reminder/commemoration_day", RemindDatePageActivity.class);
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(List.of("生日", "结婚纪念日", "添加分类", String.valueOf(LocalDate.now().getYear()))));
        assertEquals(31, ((GridView) page.findViewById(R.id.gridView_dot)).getNumColumns()); // a month a row
        assertEquals(1, AppStart.afterRecreate(page, R.id.fragment_container));
        click(page, R.id.layout_calader);
        CaladerActivity year = AppStart.follow(page, CaladerActivity.class);
        assertEquals(31, ((GridView) year.findViewById(R.id.gridView_dot)).getNumColumns());
        SwitchButton units = year.findViewById(R.id.switchbutton); // 显示小数
        assertTrue(units.isChecked());
        // With decimals on, the count has two decimal places, such as 12.34. With decimals off, it
        // is a whole number.
        assertTrue(((TextView) year.findViewById(R.id.tv_day)).getText().toString().matches("\\d+\\.\\d{2}"));
        units.setChecked(false);
        AppStart.idle(500);
        assertTrue(((TextView) year.findViewById(R.id.tv_day)).getText().toString().matches("\\d+"));

        tap(page, "生日");
        RemindsyImportActivity list = AppStart.follow(page, RemindsyImportActivity.class);
        AppStart.idle(800);
        tap(list, "添加提醒");
        RemindMemorialSettingActivity setting = AppStart.follow(list, RemindMemorialSettingActivity.class);
        AppStart.idle(800);
        assertTrue(texts(setting).containsAll(List.of("当天提醒", "每年")));
        click(setting, R.id.layout_friend_name);
        AttentionActivity picker = AppStart.follow(setting, AttentionActivity.class);
        AppStart.idle(800);
        tap(picker, FRIEND);
        click(picker, R.id.tv_attention_confirm_add);
        back(setting, picker);
        // A birthday 30 years back that falls 10 days from today, so the list shows 还有10天.
        LocalDate day = LocalDate.now().plusDays(10).minusYears(30);
        click(setting, R.id.layout_time);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence the -1.
        dates.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The saved reminder holds this choice as time_type 3.
        choose(setting, R.id.txt_setting, "提前3天提醒");
        click(setting, R.id.txt_save);
        until(setting::isFinishing);
        back(list, setting);
        AppStart.idle(800);
        JSONObject held = server.reminders(ME).get(0);
        // set_time_at holds the ISO date, as LocalDate.toString writes it.
        assertEquals(day.toString(), held.getString("set_time_at"));
        assertEquals(3, held.getIntValue("time_type"));
        assertEquals(1, held.getIntValue("type"));
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("用户0002", "还有10天")));

        tap(list, "用户0002");
        RemindMemorialDayActivity memorial = AppStart.follow(list, RemindMemorialDayActivity.class);
        assertTrue(texts(memorial).toString(), texts(memorial).containsAll(List.of("用户0002", "还有10天")));
        click(memorial, R.id.view_top_right);
        setting = AppStart.follow(memorial, RemindMemorialSettingActivity.class);
        AppStart.idle(800);
        choose(setting, R.id.txt_type, "仅一次");
        click(setting, R.id.txt_save);
        until(setting::isFinishing);
        // type moves from 1 to 2 once 仅一次 replaces the default 每年.
        assertEquals(2, server.reminders(ME).get(0).getIntValue("type"));
        back(memorial, setting);
        // Once the result arrives, the memorial screen finishes as well, so its own result can go
        // on to the list.
        assertTrue(memorial.isFinishing());
        back(list, memorial);

        tap(list, "用户0002");
        memorial = AppStart.follow(list, RemindMemorialDayActivity.class);
        click(memorial, R.id.view_top_right);
        setting = AppStart.follow(memorial, RemindMemorialSettingActivity.class);
        AppStart.idle(800);
        click(setting, R.id.txt_delete);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        until(setting::isFinishing);
        assertTrue(server.reminders(ME).isEmpty());
    }

    /** Opens the screen's drop-down list and picks the option. */
    private static void choose(Activity activity, int id, String option) throws Exception {
        click(activity, id);
        // The drop-down must be the latest popup window, with a ListView as its content.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int n = 0; n < options.getAdapter().getCount(); n++) {
            // Each row is built afresh from the adapter. The loop does not stop at a match, so
            // every row showing the option is tapped.
            View row = options.getAdapter().getView(n, null, options);
            if (find(row, option) != null) {
                row.performClick();
            }
        }
        AppStart.idle(300);
    }
}
