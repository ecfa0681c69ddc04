/*
 * Callback for dialog clicks that receives the dialog and which button or item was clicked.
 */
package com.app.ui;

import android.content.DialogInterface;

public interface DialogClickListener {
    public void onClick(DialogInterface dialog, int which);
}
