package com.app.controller.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.SparseArray;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageController;
import com.app.model.RuntimeData;
import com.app.share.ShareConstants;
import com.app.util.Logger;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading with Glide. Each instance has a default image (its id) shown while loading and
 * on failure; getInstance() has none.
 */
public class GlideImageController implements ImageController {
    /**
     * One controller per default image id, kept for the app's life; -1 is the key for "no default
     * image".
     */
    private static final SparseArray<GlideImageController> instances = new SparseArray<>();
    private final int defaultId;

    public static ImageController getInstance() {
        // -1 is not above 0, so request() sets no placeholder or error image for this instance.
        return getInstance(-1);
    }

    public static ImageController getInstance(int id) {
        GlideImageController controller = instances.get(id);
        if (controller == null) {
            controller = new GlideImageController(id);
            instances.put(id, controller);
        }
        return controller;
    }

    private GlideImageController(int defaultId) {
        this.defaultId = defaultId;
    }

    @Override
    public void show(String path, ImageView holder) {
        load(path, holder, defaultId, null);
    }

    @Override
    public void load(String path, ImageView holder) {
        load(path, holder, defaultId, null);
    }

    @Override
    public void load(String path, ImageView holder, int width, int height, DataCallback<Boolean> callback) {
        // override fixes the decoded size to width x height instead of the view's measured size.
        request(path, holder, defaultId, callback).override(width, height).into(holder);
    }

    @Override
    public void load(String path, ImageView holder, boolean disableGif) {
        load(path, holder, disableGif, defaultId, null);
    }

    @Override
    public void loadBitmap(String path, final DataCallback<Bitmap> callback) {
        // Uses the app's context, so the load is not tied to any screen. The callback gets the
        // bitmap, or null when loading fails.
        Glide.with(RuntimeData.getInstance().getContext()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.dataCallback(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.dataCallback(null);
            }
        });
    }

    @Override
    public void load(String path, ImageView holder, int failId, DataCallback<Boolean> callback) {
        request(path, holder, failId, callback).into(holder);
    }

    @Override
    public void load(String path, ImageView holder, boolean disableGif, DataCallback<Boolean> callback) {
        load(path, holder, disableGif, defaultId, callback);
    }

    @Override
    public void load(String path, ImageView holder, boolean disableGif, int failId, DataCallback<Boolean> callback) {
        DrawableTypeRequest<String> request = request(path, holder, failId, callback);
        if (disableGif) {
            // With disableGif, dontAnimate() drops Glide's transition when the image is set.
            request.dontAnimate().into(holder);
        } else {
            request.into(holder);
        }
    }

    @Override
    public void load(String path, ImageView holder, int failId, ShareConstants.ShareScope scope, int format, DataCallback<Boolean> callback) {
        load(path, holder, failId, callback);
    }

    /**
     * Loads the picture at its size; blocks, so not on the main thread. Null when it fails.
     */
    @Override
    public Bitmap getBitmap(String path) {
        // get() waits for the load to finish. Any failure, interruption included, is logged and
        // gives null.
        try {
            return Glide.with(RuntimeData.getInstance().getContext()).load(path).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            Logger.error("image", path + " " + e);
            return null;
        }
    }

    /**
     * radius: 1 to 25
     */
    @Override
    public Bitmap blur(Context context, Bitmap src, int radius) {
        // Blurs a mutable ARGB_8888 copy: src stays as it was, and U8_4 needs four bytes per
        // pixel.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, out);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii above 0 up to 25: 40 becomes 25, and 0 or a negative
        // becomes 1.
        script.setRadius(Math.max(1, Math.min(25, radius)));
        script.setInput(input);
        script.forEach(output);
        // out holds the result from here, so destroying the RenderScript context afterwards is
        // fine.
        output.copyTo(out);
        rs.destroy();
        return out;
    }

    private DrawableTypeRequest<String> request(String path, ImageView holder, int failId, final DataCallback<Boolean> callback) {
        // Bound to the view's context, so Glide ties the request to the lifecycle of that screen.
        DrawableTypeRequest<String> request = Glide.with(holder.getContext()).load(path);
        // Ids of 0 or below, e.g. -1, mean no placeholder and no error image.
        if (failId > 0) {
            request.placeholder(failId).error(failId);
        }
        if (callback != null) {
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    callback.dataCallback(false);
                    // Returning false leaves Glide's own handling in place (error image or
                    // display); the callback only reports.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.dataCallback(true);
                    return false;
                }
            });
        }
        return request;
    }
}
