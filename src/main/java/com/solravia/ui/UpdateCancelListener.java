/*
 * Forwards a cancel-button click to the callback as a negative-button press on the given dialog.
 * It does not dismiss the dialog itself.
 */
package com.solravia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {
	final DialogButtonCallback callback;
	final AlertDialog dialog;

	UpdateCancelListener(DialogButtonCallback callback, AlertDialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onButtonClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
