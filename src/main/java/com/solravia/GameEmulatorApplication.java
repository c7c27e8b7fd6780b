/*
 * Keeps the running Application in a static field that onCreate fills, so getInstance returns null
 * until the application has been created.
 */
package com.solravia;

import android.app.Application;

/**
 * The application; DeviceUtils reads the data dir and the APK path through getInstance().
 */
public class GameEmulatorApplication extends Application {
	private static GameEmulatorApplication instance;

	public static GameEmulatorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
