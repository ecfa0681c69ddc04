/*
 * Declares image loading into ImageView holders plus bitmap fetching and blurring, with
 * ControllerHub handing out GlideImageController as this type. The load overloads add a target
 * size, a failure image id, a GIF switch, or a share scope and format, and report a Boolean
 * through DataCallback; loadBitmap delivers a Bitmap through its callback, and getBitmap returns
 * one directly.
 */
package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.share.ShareConstants;

/**
 * 图像请求层，用于处理所有图片相关的请求
 *
 */
public interface ImageController {

    void show(String path, ImageView holder);

    void load(String path, ImageView holder);

    void load(String path, ImageView holder, int width, int height, DataCallback<Boolean> callback);

    void load(String path, ImageView holder, boolean disableGif);

    void loadBitmap(String path, DataCallback<Bitmap> callback);

    void load(String path, ImageView holder, int failId, DataCallback<Boolean> callback);

    void load(String path, ImageView holder, boolean disableGif, DataCallback<Boolean> callback);

    void load(String path, ImageView holder, boolean disableGif, int failId, DataCallback<Boolean> callback);

    void load(String path, ImageView holder, int failId, ShareConstants.ShareScope scope, int format, DataCallback<Boolean> callback);

    Bitmap getBitmap(String path);

    Bitmap blur(Context context, Bitmap src, int radius);
}
