package com.app.controller.navigation;

import com.app.controller.ConfigController;
import com.app.controller.ControllerHub;

/**
 * Opens the links of texts (LinkSpan) through the app's router.
 */
public class ConfigNavigator implements ConfigController {
    private static ConfigNavigator instance;

    /**
     * Created on the first call and shared afterwards.
     */
    public static ConfigController getInstance() {
        if (instance == null) {
            instance = new ConfigNavigator();
        }
        return instance;
    }

    @Override
    public void openLink(String url) {
        ControllerHub.getCoreController().getFunctionRouter().openUrl(url);
    }

    // param: the page the link is opened from
    @Override
    public void openLinkWithParam(String url, String param) {
        // The page the link is opened from goes to the router with the url.
        ControllerHub.getCoreController().getFunctionRouter().openPage(url, param);
    }
}
