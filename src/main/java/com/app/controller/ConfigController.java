package com.app.controller;

/**
 * Opens links shown in texts.
 */
public interface ConfigController {

	void openLink(String configKey);

	void openLinkWithParam(String key, String value);
}
