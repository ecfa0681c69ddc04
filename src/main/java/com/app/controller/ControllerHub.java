package com.app.controller;

import com.app.controller.navigation.ControllerRegistry;

/**
 * Static lookups of the shared core and image controllers.
 */
public class ControllerHub {
	public static AppController getCoreController(){
		return com.app.controller.navigation.AppController.getInstance();
	}

	public static ImageController getAccountController() {
		return ControllerRegistry.getInstance();
	}

	/**
	 * Returns the registry instance for the given id instead of the default one.
	 */
	public static ImageController getControllerById(int id) {
		return ControllerRegistry.getInstance(id);
	}
}
