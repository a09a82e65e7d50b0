/*
 * Keeps the single Application instance for static access and gives AppConfig.serverUrl its
 * resource default only when nothing has set it before.
 */
package com.index1386230635044;

import android.app.Application;

import unnamed.AppConfig;

public class MyApplication extends Application {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (AppConfig.serverUrl == null) AppConfig.serverUrl = getString(R.string.server_url);
	}

	/** Forgets the user and customer type that a paid order set. */
	public void clearSession() {
		AppConfig.currentUser = null;
		AppConfig.customerType = null;
	}
}
