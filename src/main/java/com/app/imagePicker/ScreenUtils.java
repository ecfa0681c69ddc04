package com.app.imagePicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the picker grids.
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Side of one square cell in a 4-column grid with 2dp between the columns.
     */
    public static int getItemSize(Activity activity) {
        DisplayMetrics dm = getDisplayMetrics(activity);
        int space = (int) (2 * dm.density);
        return (dm.widthPixels - space * 3) / 4;
    }
}
