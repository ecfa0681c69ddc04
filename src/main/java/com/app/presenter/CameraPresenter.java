package com.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.app.controller.DataCallback;
import com.app.listener2.ActivityResultCallback;
import com.app.listener2.PictureMenuView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album, optionally crops it with the
 * given crop activity (extras "path", "new_path", "bili"), and hands the local file path to the
 * callback (null when cancelled).
 */
public class CameraPresenter extends BasePresenter implements ActivityResultCallback {
    /**
     * Request codes for the three steps. onActivityResult ignores any other code, so results meant
     * for other screens pass through untouched.
     */
    private static final int REQUEST_CAMERA = 10001;
    private static final int REQUEST_ALBUM = 10002;
    private static final int REQUEST_CROP = 10003;

    private final PictureMenuView view;
    private final Activity activity;
    private DataCallback<String> callback;
    private Class<?> cropClass;
    private float scale = 1;
    private File photoFile;
    private File cropFile;

    public CameraPresenter(PictureMenuView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * @param cropClass the crop activity, or null to return the picture uncropped
     */
    public void setCallback(DataCallback<String> callback, Class<?> cropClass) {
        this.callback = callback;
        this.cropClass = cropClass;
    }

    /**
     * Width / height of the crop frame.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The timestamp keeps file names apart between flows; two calls with the same prefix in the
     * same millisecond would share one file.
     */
    private File newFile(String prefix) {
        return new File(activity.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
    }

    public void openCamera() {
        photoFile = newFile("camera_");
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes into our cache file through this URI, so it needs both read and
        // write grants.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        view.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        view.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void cancelTakePicture() {
        finish(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
            return;
        }
        // A cancel or failure at any step, crop included, ends the whole flow with null.
        if (resultCode != Activity.RESULT_OK) {
            finish(null);
            return;
        }
        if (requestCode == REQUEST_CROP) {
            finish(cropFile == null ? null : cropFile.getAbsolutePath());
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            // The camera writes to photoFile itself; data is not read for this request.
            path = photoFile == null ? null : photoFile.getAbsolutePath();
        } else if (data != null && data.getData() != null) {
            path = copyToFile(data.getData());
        }
        // With no picture, or no crop activity set, the path goes straight to the callback (null
        // for a failed copy).
        if (path == null || cropClass == null) {
            finish(path);
            return;
        }
        // Must be set before the crop starts, because the REQUEST_CROP branch reads it back.
        cropFile = newFile("crop_");
        Intent intent = new Intent(activity, cropClass);
        intent.putExtra("path", path);
        intent.putExtra("new_path", cropFile.getAbsolutePath());
        intent.putExtra("bili", scale);
        view.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Copies a picked picture into the cache, so it has a path.
     */
    private String copyToFile(Uri uri) {
        File file = newFile("album_");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pending files are cleared before the callback runs, so a new flow started from inside the
     * callback is not wiped afterwards. The callback itself is kept for later flows.
     */
    private void finish(String path) {
        DataCallback<String> cb = callback;
        photoFile = null;
        cropFile = null;
        if (cb != null) {
            cb.dataCallback(path);
        }
    }
}
