/*
 * Single-method callback that signals completion, with no arguments and no return value.
 */
package com.app.listener2;

public interface CompleteCallback {

    void onComplete();

}
