package com.qihoo.gamehome.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the larger program's app helper: asks the PackageManager.
 */
public class AppUtils {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
