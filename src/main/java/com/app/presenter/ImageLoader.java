package com.app.presenter;

import android.app.Activity;
import android.widget.ImageView;

import com.app.baseproduct.R;
import com.app.controller.DataCallback;
import com.app.transform.RoundCornerTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images (urls or local paths) into ImageViews with Glide.
 */
public class ImageLoader {
    /**
     * Shown while loading and when loading fails; -1 (or 0) for none.
     */
    private final int defaultRes;

    public ImageLoader(int defaultRes) {
        this.defaultRes = defaultRes;
    }

    private DrawableRequestBuilder<String> request(ImageView imageView, String url, int placeholder) {
        DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext()).load(url);
        // Only positive ids are applied, so -1 or 0 means no placeholder and no error image.
        if (placeholder > 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        return builder;
    }

    public void displayImage(String url, ImageView imageView) {
        request(imageView, url, defaultRes).into(imageView);
    }

    /**
     * With rounded corners.
     */
    public void displayRound(String url, ImageView imageView) {
        // A 20 px radius on all corners, with the default placeholder and no callback.
        displayRoundImage(url, imageView, 20, RoundCornerTransform.CornerType.ALL, defaultRes, null);
    }

    /**
     * @param radius   corner radius in pixels
     * @param callback may be null; told whether the image loaded
     */
    public void displayRoundImage(String url, ImageView imageView, int radius, RoundCornerTransform.CornerType cornerType,
                                  int placeholder, final DataCallback<Boolean> callback) {
        request(imageView, url, placeholder)
                .bitmapTransform(new RoundCornerTransform(imageView.getContext(), radius, cornerType))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.dataCallback(false);
                        }
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            callback.dataCallback(true);
                        }
                        // Returning false lets Glide set the drawable on the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Thumbnail of a local picture in the image picker, cropped to width x height. Flag 0 (the list
     * is scrolling) holds the activity's requests back until a call with flag 1.
     */
    public void load(Activity activity, String path, ImageView imageView, int width, int height, int flag) {
        // Glide.with(activity) is shared per activity, so pausing holds back every request of that
        // activity, not only this one.
        RequestManager manager = Glide.with(activity);
        // The request below is still queued while paused. Any later call with a non-zero flag
        // resumes it.
        if (flag == 0) {
            manager.pauseRequests();
        } else {
            manager.resumeRequests();
        }
        // Decoded at width x height instead of the picture's full size.
        manager.load(path).override(width, height).centerCrop()
                .placeholder(R.mipmap.ip_default_image).error(R.mipmap.ip_default_image)
                .into(imageView);
    }
}
