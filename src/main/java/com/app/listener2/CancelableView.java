/*
 * Single-method callback that signals cancellation, with no arguments and no return value.
 */
package com.app.listener2;

public interface CancelableView {
    void onCancel();
}
