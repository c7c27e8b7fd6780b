/*
 * Worker body for ensureAssets: runs the blocking asset extraction, then posts
 * DismissDialogRunnable to the main-looper handler so the progress dialog closes.
 */
package com.solravia.ui;

import android.app.Dialog;
import android.os.Handler;

final class AssetExtractRunnable implements Runnable {
	final Handler handler;
	final Dialog dialog;

	AssetExtractRunnable(Handler handler, Dialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	public void run() {
		DeviceUtils.extractAssetsSync();

		handler.post(new DismissDialogRunnable(this));
	}
}
