package com.talrolio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CropActivity;
import com.talrolio.activity.EditProfileActivity;
import com.talrolio.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Editing the profile from the "me" tab, with an avatar picked in the album and cropped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {
    private static final String MOBILE = "13800000002";
    private ReplacementServer server;

    /**
     * The server is null if startServer threw, so there is nothing to stop.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void nicknameAndCroppedAlbumPictureAreSaved() throws Exception {
        server = AppStart.startServer(0);
        ActivityController<MainActivity> mainController = PersonalFragmentTest.launchLoggedIn(server, MOBILE);
        MainActivity main = mainController.get();
        PersonalFragmentTest.meTab(main);
        main.findViewById(R.id.view_person_information).performClick();
        EditProfileActivity edit = AppStart.follow(main, EditProfileActivity.class);
        EditText nickname = edit.findViewById(R.id.et_edit_profile_user_name);
        // This is the default nickname the server gives this number.
        assertEquals("用户0002", nickname.getText().toString());

        // an empty nickname is refused
        edit.findViewById(R.id.iv_edit_profile_clean).performClick();
        edit.findViewById(R.id.btn_top_right).performClick();
        assertEquals("昵称不能为空", AppStart.toast());
        nickname.setText("小明");

        // the menu's album item; the album hands back a picture
        edit.findViewById(R.id.tv_edit_profile_change_photo).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A content URI in the external images table with id 7. It only has to match the stream
        // registered for it.
        Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        // Registered before receiveResult, which runs the activity's result handling at once.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, picture());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // CropActivity shows it and crops on 确定
        ShadowActivity.IntentForResult cropRequest = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest.intent).setup().get();
        Thread.sleep(1200); // CropActivity loads the picture after a second of real time
        AppStart.idle(300);
        crop.findViewById(R.id.btn_top_right).performClick();
        assertTrue(crop.isFinishing());
        // CropActivity's code and data are handed back as the system would.
        shadowOf(edit).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        edit.findViewById(R.id.btn_top_right).performClick();
        // Leaves time for the avatar upload and the profile save.
        AppStart.idle(1500);
        assertEquals("保存成功", AppStart.toast());
        JSONObject user = server.user(MOBILE);
        assertEquals("小明", user.getString("nickname"));
        assertTrue(user.getString("avatar_url").startsWith("/uploads/"));
        // the server holds the cropped JPEG
        try (InputStream in = new URL(server.getBaseUrl() + user.getString("avatar_url")).openStream()) {
            // FF D8 starts every JPEG. The album gave a PNG, so these bytes show the server stores
            // the cropped, re-encoded picture.
            byte[] head = in.readNBytes(2);
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
        }

        // back on the me tab
        edit.finish();
        // Pause and resume make the me tab reload the profile.
        mainController.pause().resume();
        AppStart.idle(1000);
        assertTrue(AppStart.texts(main.findViewById(R.id.view_person_information)).contains("小明"));
        assertTrue(PersonalFragmentTest.loaded((ImageView) main.findViewById(R.id.image_person_av)));
    }

    /** A PNG as the album would hand it over. */
    private static InputStream picture() {
        // A solid colour is enough: only the stored format and the saved fields are checked.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
