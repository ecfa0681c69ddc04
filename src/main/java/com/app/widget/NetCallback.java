package com.app.widget;

/**
 * Called once the network can be used again.
 */
public interface NetCallback {
    /**
     * Takes no arguments; the implementer decides what to retry.
     */
    void netCallback();
}
