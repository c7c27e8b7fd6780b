package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the stats service's agent, which is not rebuilt: it only logs.
 */
public class QHStatAgent {

	public static void onPause(Context context) {
		Log.i("QHStatAgent", "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i("QHStatAgent", "onResume " + context.getClass().getSimpleName());
	}
}
