package com.app.presenter;

import android.content.Intent;

import com.app.controller.AppController;
import com.app.controller.ControllerHub;
import com.app.util.AppUtils;

/**
 * Logic controller of a page: activities and fragments get it from getPresenter() /
 * createPresenter() and forward their lifecycle and results to it.
 */
public class BasePresenter {

    public AppController getAppController() {
        return ControllerHub.getCoreController();
    }

    public boolean isNetAvailable() {
        return getAppController().isNetAvailable();
    }

    /**
     * Opens the network (or its settings); the page then polls isNetAvailable().
     */
    public void openNetwork() {
        // Only opens the settings screen from the application context; no result comes back here.
        AppUtils.openNetworkSettings();
    }

    /**
     * Empty defaults, so pages can forward every lifecycle call and a subclass overrides only the
     * ones it uses.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
