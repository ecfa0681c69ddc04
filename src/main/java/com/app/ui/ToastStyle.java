/*
 * Integer constants naming three toast styles: default, long and centered.
 */
package com.app.ui;

public class ToastStyle {
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_LONG = 1;
    public static final int STYLE_CENTER = 2;

}
