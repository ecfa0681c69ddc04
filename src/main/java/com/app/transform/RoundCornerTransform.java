package com.app.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: crops the bitmap to the target size (centre crop) with rounded corners.
 */
public class RoundCornerTransform extends BitmapTransformation {

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final CornerType cornerType;

    public RoundCornerTransform(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        // The larger ratio fills the frame. A 200x100 source drawn into 100x100 scales by 1.0 and
        // shifts by -50 px, which cuts 50 px from each side.
        float scale = Math.max(outWidth / (float) toTransform.getWidth(), outHeight / (float) toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - toTransform.getWidth() * scale) / 2, (outHeight - toTransform.getHeight() * scale) / 2);
        // After the scaling above, the source covers the whole frame, so CLAMP only affects the
        // edge pixels.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(result).drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Becomes part of Glide's cache key, so it must include every parameter that changes the
        // output. Otherwise different corner settings would share cached images.
        return "RoundCornerTransform(" + radius + "," + cornerType + ")";
    }
}
