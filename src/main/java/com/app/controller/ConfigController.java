package com.app.controller;

/**
 * Loads and stores configuration values by key.
 */
public interface ConfigController {

	void loadConfig(String configKey);

	void saveConfig(String key, String value);
}
