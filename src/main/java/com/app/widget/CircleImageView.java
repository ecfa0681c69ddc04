package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a circle (avatars).
 */
public class CircleImageView extends ImageView {
    private final Path path = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Center crop fills the whole view so the circle has no empty edges.
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Sets the view's size in dp.
     */
    public void setSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Truncated to whole pixels: 33dp at density 1.5 gives 49px. Layout params must already
        // exist.
        lp.width = (int) (widthDp * density);
        lp.height = (int) (heightDp * density);
        setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Radius is half the shorter side, so a 100x60 view shows a centred circle of radius 30.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
