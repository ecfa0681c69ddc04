package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under a crop frame (ClipView): dragged with one finger, zoomed with two or with
 * zoomIn/zoomOut. getClipBitmap cuts the part inside the frame out of the original bitmap.
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Frame aspect ratio (width / height), used only while no ClipView is set.
     */
    private float bili = 1;
    private ClipView clipView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type so the image follows the matrix kept here.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setBili(float bili) {
        this.bili = bili;
        fitClip();
    }

    /**
     * The frame is then taken from this view.
     */
    public void setClipView(ClipView clipView) {
        this.clipView = clipView;
    }

    /**
     * A ClipView's frame is used in this view's coordinates, so both views must cover the same
     * area.
     */
    private Rect getClipRect() {
        return clipView != null ? clipView.getClipRect() : ClipView.getClipRect(getWidth(), getHeight(), bili);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitClip();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitClip();
    }

    /**
     * Scales the image to cover the frame and centres it on the frame.
     */
    private void fitClip() {
        Drawable d = getDrawable();
        // Nothing to fit until a drawable and a laid-out size exist; width 0 also covers calls
        // made during construction.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Rect rect = getClipRect();
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger ratio makes the image cover the frame both ways: frame 900x900, image
        // 1200x600 gives scale 1.5, image 1800x900.
        float scale = Math.max(rect.width() / dw, rect.height() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.centerX() - dw * scale / 2, rect.centerY() - dh * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event first so isInProgress is current for the drag check below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running, so a pinch does not also pan.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, even during a pinch, so a later drag starts without a
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Consumes all events so the rest of the gesture keeps arriving.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    public void zoomIn() {
        // 1.25 and 0.8 are inverses, so zoomIn then zoomOut returns to the same scale; both scale
        // about the view centre.
        matrix.postScale(1.25f, 1.25f, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    public void zoomOut() {
        matrix.postScale(0.8f, 0.8f, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    /**
     * The part of the original bitmap inside the frame, at the bitmap's own resolution.
     */
    public Bitmap getClipBitmap() {
        Bitmap src = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF rect = new RectF(getClipRect());
        // The inverse maps the frame from view to bitmap pixels: at scale 2 a 900px frame covers
        // 450 bitmap pixels.
        inverse.mapRect(rect);
        // At least 1x1, since createBitmap rejects a zero size.
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // White fills any part of the frame that lies outside the image.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, -rect.left, -rect.top, null);
        return out;
    }
}
