/*
 * Puts update downloads in the update folder under the emulator dir that DeviceUtils gives.
 */
package com.solravia.storage;

import android.content.Context;

import com.solravia.ui.DeviceUtils;

public class StorageUtils {

	/**
	 * A folder on the external storage, so that the system installer can read the APK.
	 */
	public static String getDownloadDir(Context context) {
		return DeviceUtils.getEmulatorDir(context) + "/update";
	}
}
