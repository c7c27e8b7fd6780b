/*
 * Two path helpers over DeviceUtils: getBasePath returns its storage path, and getGamePath appends
 * game.nes to the game folder DeviceUtils picks for type fc.
 */
package com.solravia.storage;

import android.content.Context;

import com.solravia.model.GameInfo;
import com.solravia.ui.DeviceUtils;

/**
 * Where this app's own game lives: game.nes in the game dir of type fc, or, failing that, in the
 * app's storage path.
 */
public class StoragePaths {

	public static String getBasePath(Context context) {
		return DeviceUtils.getStoragePath(context);
	}

	public static String getGamePath(Context context) {
		return DeviceUtils.getGameDir(new GameInfo("fc", null)) + "game.nes";
	}
}
