/*
 * Receives ContentDialog's choices: onConfirm and onSkip carry the game path, the type and the
 * load-save flag, while onCancel gets only the dialog.
 */
package com.solravia.MyView;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The choices of ContentDialog, which asks whether to load the quick save.
 */
public interface DialogActionListener {
	void onConfirm(Context context, AlertDialog dialog, String contentPath, String type, boolean loadSavefile);

	void onSkip(Context context, AlertDialog dialog, String contentPath, String type, boolean loadSavefile);

	void onCancel(AlertDialog dialog);
}
