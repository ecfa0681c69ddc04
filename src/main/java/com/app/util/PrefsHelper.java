package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * 应用的 SharedPreferences 读写。
 */
public class PrefsHelper {
	private static PrefsHelper instance;
	private Context context;
	private SharedPreferences prefs;

	private PrefsHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public static synchronized PrefsHelper getInstance() {
		// the preferences of the running application (a new one after a restart)
		Context context = RuntimeData.getInstance().getContext().getApplicationContext();
		// Compared by identity: an instance built on an earlier application context is replaced,
		// not reused.
		if (instance == null || instance.context != context) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}

	public String getString(String key) {
		// Missing keys read as "", false or 0, which cannot be told apart from stored values equal
		// to these defaults.
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply writes asynchronously. Reads see the value at once, but it may not be on disk yet.
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}
}
