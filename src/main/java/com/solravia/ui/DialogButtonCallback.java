/*
 * Receives a dialog and the identifier of its clicked button.
 */
package com.solravia.ui;

import android.content.DialogInterface;

public interface DialogButtonCallback {
	void onButtonClick(DialogInterface dialog, int which);
}
