package com.app.base2;

import android.app.Activity;

/**
 * Title: ActivityProvider.java<br> Description: 设置activity接口<br>
 */
public interface ActivityProvider {
    /**
     * Supplies the host activity.
     */
    public Activity getActivity();
}
