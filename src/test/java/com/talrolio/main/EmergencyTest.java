package com.talrolio.main;

import static com.talrolio.main.AppStart.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.DataCallback;
import com.app.controller.navigation.SessionManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;
import com.talrolio.activity.AddEmergencyContactsActivity;
import com.talrolio.activity.EmergencyActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {
    private static final String ME = "13800000001";
    private ReplacementServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** SOS from the cared-people list: the hint without contacts, then send to five contacts and delete one. */
    @Test
    public void sosSendsToContactsAndDeletesOne() throws Exception {
        server = AppStart.startServer(0);
        MainActivity main = AppStart.launch();
        AppStart.login(server, ME);
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(1).performClick();
        main.findViewById(R.id.img_sos).performClick();
        ActivityController<EmergencyActivity> sos = open(main, EmergencyActivity.class);
        AppStart.idle(500);

        // With no contacts, sending shows the hint dialog and nothing is sent.
        sos.get().findViewById(R.id.fl_send_urgent_request).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(hint.getWindow().getDecorView()).contains("您暂无联系人，请输入手机号添加"));
        hint.findViewById(com.app.baseproduct.R.id.txt_sure_event).performClick();
        assertEquals(AddEmergencyContactsActivity.class.getName(), shadowOf(sos.get()).getNextStartedActivity().getComponent().getClassName());

        List<String> five = Arrays.asList("13900000001", "13900000002", "13900000003", "13900000004", "13900000005");
        // The contacts are added on the server directly, so the screen shows them only after
        // backTo reloads it.
        for (String m : five) {
            server.addUser(m);
            server.addEmergencyContact(ME, m);
        }
        backTo(sos, "13900000001");
        RecyclerView list = sos.get().findViewById(R.id.rv_quick_police);
        List<String> shown = AppStart.texts(list);
        list.smoothScrollToPosition(5); // down to the end of the list (which asks for a next page)
        AppStart.idle(1000);
        // The list recycles rows that scroll out, so texts seen before the scroll are kept and
        // merged.
        shown.addAll(AppStart.texts(list));
        assertTrue(shown.containsAll(five));
        // At five contacts the add row gives way to the limit note.
        assertTrue(shown.contains("最多添加5位紧急联系人"));
        assertFalse(shown.contains("添加紧急联系人"));

        tapForToast(sos.get().findViewById(R.id.fl_send_urgent_request), "发送成功");
        for (String m : five) {
            List<JSONObject> got = server.notices(m);
            // Only each contact's latest notice is checked; earlier ones may exist.
            assertTrue(got.get(got.size() - 1).getString("content").contains("紧急求助"));
        }

        rowOf(list, "13900000005").findViewById(R.id.iv_quick_police_delete).performClick();
        // 5 rows: the four remaining contacts plus the add row, which comes back below the limit.
        until(() -> list.getAdapter().getItemCount() == 5);
        // The server keeps the contacts in the order they were added.
        assertEquals(five.subList(0, 4), server.emergencyContacts(ME));
        shown = AppStart.texts(list);
        assertFalse(shown.contains("13900000005"));
        assertTrue(shown.contains("添加紧急联系人"));
    }

    /** From the menu's 一键报警 (app://sos), the add row opens the add screen: empty, typed, then picked from the phone's contacts. */
    @Test
    public void addContactTypedAndPicked() throws Exception {
        server = AppStart.startServer(0);
        MainActivity main = AppStart.launch();
        AppStart.login(server, ME);
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(2).performClick();
        AppStart.idle(500);
        rowOf(main.findViewById(R.id.recy_person_muns), "一键报警").performClick();
        ActivityController<EmergencyActivity> sos = open(main, EmergencyActivity.class);
        AppStart.idle(500);

        AddEmergencyContactsActivity add = openAddScreen(sos.get());
        // An empty number is refused with a toast, and nothing is added.
        tapForToast(add.findViewById(R.id.tv_confirm_add_contacts), "请输入手机号");
        ((EditText) add.findViewById(R.id.et_emergency_contact)).setText("13900000001");
        tapForToast(add.findViewById(R.id.tv_confirm_add_contacts), "添加成功");
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("13900000001"), server.emergencyContacts(ME));

        backTo(sos, "13900000001");

        // the phone's contacts: asked for the permission first, then the picker returns a contact
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Denied first, so the click asks for the permission instead of opening the picker at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        add = openAddScreen(sos.get());
        add.findViewById(R.id.tv_select_contacts_list).performClick();
        // 200 is the request code the add screen asks with. It is answered below with the same
        // code.
        assertEquals(200, shadowOf(add).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer permission requests, so the grant is delivered by hand after
        // the shadow grants it.
        add.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // "+86 139 0000 0002" arrives as 13900000002: the country code and the spaces are dropped.
        assertEquals("13900000002", ((EditText) add.findViewById(R.id.et_emergency_contact)).getText().toString());
        tapForToast(add.findViewById(R.id.tv_confirm_add_contacts), "添加成功");
        assertEquals(Arrays.asList("13900000001", "13900000002"), server.emergencyContacts(ME));

        backTo(sos, "13900000002");
    }

    /** Idles until the condition holds (at most about 10 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle(20). It returns quietly when they run out, so callers assert
        // afterwards.
        for (int n = 0; n < 500 && !done.getAsBoolean(); n++) {
            AppStart.idle(20);
        }
    }

    /** Taps the view and waits for the toast that follows (the app's toasts are a custom view). */
    private static void tapForToast(View view, String text) throws InterruptedException {
        // The count is taken before the click, so only a toast shown after it ends the wait.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        until(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(text, toast());
    }

    /** Creates the activity `from` started, keeping its controller (to come back to it later). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) throws Exception {
        // Tries 100 times with idle(20) between. Non-matching started activities are taken off the
        // queue and dropped.
        for (int n = 0; n < 100; n++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(cls.getName())) {
                // The controller is returned so the test can pause and resume the screen later.
                return Robolectric.buildActivity(cls, next).setup();
            }
            AppStart.idle(20);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Comes back to the SOS screen (as from the add screen); its list then shows the text. */
    private static void backTo(ActivityController<EmergencyActivity> sos, String text) throws InterruptedException {
        // Pause and resume stand in for coming back from another screen, which makes the list
        // reload.
        sos.pause().resume();
        until(() -> AppStart.texts(sos.get().findViewById(R.id.rv_quick_police)).contains(text));
        // until gives up quietly, so the condition is asserted here to fail at this point.
        assertTrue(AppStart.texts(sos.get().findViewById(R.id.rv_quick_police)).contains(text));
    }

    /** The SOS list's add row, then 去添加 in its dialog. */
    private static AddEmergencyContactsActivity openAddScreen(EmergencyActivity sos) throws Exception {
        View list = sos.findViewById(R.id.rv_quick_police);
        rowOf(list, "添加紧急联系人").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(com.app.baseproduct.R.id.txt_sure_event).performClick();
        return AppStart.follow(sos, AddEmergencyContactsActivity.class);
    }

    /** The row (a child of the list) that shows this text. */
    private static View rowOf(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        // Only child views the list holds are searched; rows not laid out are not found.
        for (int n = 0; n < group.getChildCount(); n++) {
            if (AppStart.texts(group.getChildAt(n)).contains(text)) {
                return group.getChildAt(n);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The phone's contacts as the picker hands them over: contact 7 with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A phone-number query passes the contact id as args[0]. Only contact 7 has a number;
            // any other id gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("7".equals(args[0])) {
                    c.addRow(new Object[]{"+86 139 0000 0002"});
                }
                return c;
            }
            // Any other URI is the picked contact itself: one row with the id from the URI and a
            // name.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment(), "妈妈"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The app only reads contacts; the writing operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
