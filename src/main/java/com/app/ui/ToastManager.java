/*
 * Singleton that keeps at most one toast at a time: each show method first cancels the previous
 * toast, then builds a new one and hands it to ToastUtils.show. Empty text shows nothing, but the
 * previous toast is still cancelled. The variants differ in duration, centered gravity, or a
 * custom inflated layout with optional colors and a top or bottom offset.
 */
package com.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utils.BaseUtils;
import com.app.util.ToastUtils;

public class ToastManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ToastManager instance = null;
    /**
     * The toast last shown, kept so the next call can cancel it; null after cancelToast.
     */
    private Toast toast = null;
    /**
     * Pixel offset for top and bottom custom toasts, converted once from defaultOffset dp by
     * BaseUtils.dpToPx and then cached; 0 means not yet computed.
     */
    private int offsetY = 0;
    private final int defaultOffset = 50;

    private ToastManager() {

    }

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void showToast(Context context, int textId) {
        // An unknown resource id makes getString throw before the old toast is cancelled.
        showToastText(context, context.getString(textId));
    }

    public void showToastText(Context context, String text) {
        cancelToast();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        ToastUtils.show(toast);
    }

    public void showCenteredToast(Context context, int textId) {
        showCenteredToastText(context, context.getString(textId));
    }

    public void showCenteredToastText(Context context, String text) {
        cancelToast();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.show(toast);
    }

    public void showLongCenteredToast(Context context, int textId) {
        // Unlike the other id-based methods, this one cancels the old toast before resolving the
        // string.
        cancelToast();
        String text = context.getString(textId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.show(toast);
    }

    /**
     * 完全自定义布局
     * 
     * @param context
     * @param text
     * @param layoutId 布局ID
     * @param textId TextView的ID
     */
    public void showCustomToast(Context context, String text, int layoutId, int textId) {
        showCustomToastAt(context, text, layoutId, textId, Gravity.CENTER, -1, -1);
    }

    /**
     * 完全自定义布局
     * 
     * @param context
     * @param text 显示的内容
     * @param layoutId 布局ID
     * @param textId TextView的ID
     * @param gravity 内容的位置(Gravity),顶部或底部时带偏移
     * @param backgroundColor 指定背景色彩
     * @param textBackgroundColor 指定字体背景色彩
     */
    public void showCustomToastAt(Context context, String text, int layoutId, int textId, int gravity, int backgroundColor, int textBackgroundColor) {
        // The cancel runs outside the try, so the old toast is cleared even when inflation fails;
        // any exception inside is swallowed and nothing is shown.
        cancelToast();
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            View layout = View.inflate(context, layoutId, null);
            // A color is applied only when it is above -1; passing -1 keeps the layout's own
            // background.
            if (backgroundColor > -1) {
                layout.setBackgroundColor(backgroundColor);
            }
            TextView textViewCustom = layout.findViewById(textId);
            if (textBackgroundColor > -1) {
                textViewCustom.setBackgroundColor(textBackgroundColor);
            }
            textViewCustom.setText(text);
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            // TOP and BOTTOM both use the cached offset as the y offset; any other gravity, such
            // as CENTER from showCustomToast, gets offset (0, 0).
            if (gravity == Gravity.TOP) {
                if (offsetY == 0) {
                    offsetY = BaseUtils.dpToPx(context, defaultOffset);
                }
                toast.setGravity(gravity, 0, offsetY);
            } else if (gravity == Gravity.BOTTOM) {
                if (offsetY == 0) {
                    offsetY = BaseUtils.dpToPx(context, defaultOffset);
                }
                toast.setGravity(gravity, 0, offsetY);
            } else {
                toast.setGravity(gravity, 0, 0);
            }
            
            toast.setView(layout);
            ToastUtils.show(toast);
        } catch (Exception e) {
        }
    }
}
