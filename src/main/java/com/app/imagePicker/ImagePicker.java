package com.app.imagePicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.app.imagePicker.bean.ImageItem;
import com.app.presenter.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The picking session shared by the picker screens: settings, the picked images, the camera.
 */
public class ImagePicker {
    /**
     * One shared session, so the picks outlive each picker screen until they are removed.
     */
    private static ImagePicker instance;

    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final ArrayList<ImageItem> pickedImages = new ArrayList<>();
    private boolean showCamera = true;
    private boolean multiMode = true;
    private int maxCount = 1;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    /**
     * How many images one pick may hold.
     */
    public int getMaxCount() {
        // Only returns the limit; onImageSelected does not check it.
        return maxCount;
    }

    public ArrayList<ImageItem> getPickedImages() {
        return pickedImages;
    }

    /**
     * ImageItem equality uses only the path, so two items with the same path count as one pick and
     * are added once.
     */
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            if (!pickedImages.contains(item)) {
                pickedImages.add(item);
            }
        } else {
            pickedImages.remove(item);
        }
    }

    /**
     * Starts the camera; the photo is written to a new file in the cache.
     */
    public void openCamera(Activity activity, int requestCode) {
        // A new file name each millisecond, in the app's cache directory.
        File takeImageFile = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared for this package with a path covering
        // the cache directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", takeImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app can write the photo to this URI only with these grants.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
