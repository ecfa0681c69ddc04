package com.app.imagePicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The pick box on a picker cell.
 */
public class SuperCheckBox extends CheckBox {

    public SuperCheckBox(Context context) {
        super(context);
    }

    /**
     * Layouts need this two-argument constructor to inflate the box from XML.
     */
    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
