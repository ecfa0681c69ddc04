/*
 * Listener told of a mode, with MODE_SINGLE and MODE_MULTI naming two.
 */
package com.app.widget;

public interface ValueListener {

     int MODE_SINGLE = 1;

    int MODE_MULTI = 2;


    public void onStateChanged(int mode);
}
