/*
 * Starts this app's own fc game as soon as the launcher activity is created, after storing itself
 * in the static instance field.
 */
package com.solravia;

import android.app.Activity;
import android.os.Bundle;

import com.solravia.storage.StoragePaths;
import com.solravia.ui.DeviceUtils;

/**
 * The launcher: it starts this app's own game. DeviceUtils falls back to instance for dialogs
 * that need an Activity window.
 */
public class MainActivity extends Activity {
	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The device info comes first, so the asset stamp carries the real version code.
		DeviceUtils.initDeviceInfo(this);
		// The "fc" type selects the core path the emulator starts with.
		DeviceUtils.startGameFromPath(this, StoragePaths.getGamePath(this), "fc");
	}
}
