// Stand-in for GeTui push's PushManager: there is no push connection to stop.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void stopService(Context context) {
    }
}
