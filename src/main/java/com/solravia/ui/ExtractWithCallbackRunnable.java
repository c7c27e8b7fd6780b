/*
 * Worker body for extractAssets: it runs extractAssetsInternal, which reports to the callback on
 * this worker thread. It then posts DismissCallbackRunnable to mainHandler, so the dialog closes
 * on the main looper after the callback has returned.
 */
package com.solravia.ui;

import android.app.Dialog;
import android.os.Handler;

final class ExtractWithCallbackRunnable implements Runnable {
	final Handler handler;
	final ExtractCallback callback;
	final Handler mainHandler;
	final Dialog dialog;

	ExtractWithCallbackRunnable(Handler handler, ExtractCallback callback,
			Handler mainHandler, Dialog dialog) {
		this.handler = handler;
		this.callback = callback;
		this.mainHandler = mainHandler;
		this.dialog = dialog;
	}

	public void run() {
		DeviceUtils.extractAssetsInternal(handler, callback);

		mainHandler.post(new DismissCallbackRunnable(this));
	}
}
