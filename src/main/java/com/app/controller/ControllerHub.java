package com.app.controller;

import com.app.controller.navigation.GlideImageController;

/**
 * Static lookups of the shared core and image controllers.
 */
public class ControllerHub {
	public static AppController getCoreController(){
		return com.app.controller.navigation.AppController.getInstance();
	}

	public static ImageController getImageController() {
		return GlideImageController.getInstance();
	}

	/**
	 * Returns the image controller that shows the image defaultImageId while loading and on failure.
	 */
	public static ImageController getImageController(int defaultImageId) {
		return GlideImageController.getInstance(defaultImageId);
	}
}
