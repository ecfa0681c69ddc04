package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop frame drawn over a ClipImageView: the area outside the frame is dimmed. The frame is
 * centred and has the aspect ratio bili (width / height).
 */
public class ClipView extends View {
    private float bili = 1;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2);
    }

    public void setBili(float bili) {
        this.bili = bili;
        invalidate();
    }

    public Rect getClipRect() {
        return getClipRect(getWidth(), getHeight(), bili);
    }

    /**
     * The frame in a view of the given size: 9/10 of the width, or of the height for a tall frame.
     */
    static Rect getClipRect(int width, int height, float bili) {
        // A 1000x1600 view with bili 1 gives a 900x900 frame; with bili 0.5, h 1800 exceeds 1440,
        // so the frame is 720x1440.
        int w = width * 9 / 10;
        // bili must be positive; a tall frame has bili below 1.
        int h = (int) (w / bili);
        if (h > height * 9 / 10) {
            h = height * 9 / 10;
            w = (int) (h * bili);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getClipRect();
        canvas.save();
        // DIFFERENCE clips to everything outside the frame, so only that area is dimmed.
        canvas.clipRect(rect, Region.Op.DIFFERENCE);
        canvas.drawColor(0xaa000000);
        canvas.restore();
        // Drawn after restore so the border is not clipped away.
        canvas.drawRect(rect, border);
    }
}
