/*
 * Extends ControllerHub with three static accessors: SessionManager's singleton as the user API,
 * the core controller's function router cast to BaseWebController, and ConfigNavigator's singleton
 * as the config controller.
 */
package com.app.controller;

import com.app.controller.navigation.BaseWebController;
import com.app.controller.navigation.ConfigNavigator;
import com.app.controller.navigation.SessionManager;

public class AppControllers extends ControllerHub {

    public static UserApiController getMainController() {
        return SessionManager.getInstance();
    }

    public static BaseWebController getDataController() {
        return (BaseWebController) getCoreController().getFunctionRouter();
    }

    public static ConfigController getConfigController() {
        return ConfigNavigator.getInstance();
    }
}
