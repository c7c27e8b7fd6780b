/*
 * Main-thread step that dismisses the progress dialog held by an ExtractWithCallbackRunnable.
 */
package com.solravia.ui;

class DismissCallbackRunnable implements Runnable {
	final ExtractWithCallbackRunnable owner;

	DismissCallbackRunnable(ExtractWithCallbackRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		owner.dialog.dismiss();
	}
}
