package com.app.listener;

/**
 * A click on a row or a dialog button: the position or tag, and the object clicked.
 */
public interface ClickCallback {
    /**
     * For dialogs, position holds a button tag; result may be null.
     */
    void click(int position, Object result);
}
