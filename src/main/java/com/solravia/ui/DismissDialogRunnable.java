/*
 * Main-thread step that dismisses the dialog held by its AssetExtractRunnable.
 */
package com.solravia.ui;

class DismissDialogRunnable implements Runnable {
	final AssetExtractRunnable owner;

	DismissDialogRunnable(AssetExtractRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		owner.dialog.dismiss();
	}
}
