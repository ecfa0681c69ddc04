package com.app.controller;

/**
 * Opens links shown in texts.
 */
public interface ConfigController {

	void openLink(String url);

	void openLinkWithParam(String url, String param);
}
