/*
 * Callback that receives an activity result's request code, result code and returned Intent.
 */
package com.app.listener2;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
