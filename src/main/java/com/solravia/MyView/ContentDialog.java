/*
 * A three-button dialog that hands each choice to its DialogActionListener: positive loads the
 * quick save, neutral starts without it, and negative cancels. The game path and type are passed
 * on unchanged to onConfirm and onSkip.
 */
package com.solravia.MyView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks whether to load the quick save of the game at contentPath. The listener gets the context
 * the dialog was made with, not the dialog's own themed one, so it can tell a splash apart.
 */
public class ContentDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final Context context;
	private final String contentPath;
	private final String type;
	private DialogActionListener dialogActionListener;

	public ContentDialog(Context context, String contentPath, String type) {
		super(context);
		this.context = context;
		this.contentPath = contentPath;
		this.type = type;
		setTitle("即时存档");
		setMessage("是否读取即时存档？");
		setButton(BUTTON_POSITIVE, "读取", this);
		setButton(BUTTON_NEUTRAL, "跳过", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
	}

	public void setDialogActionListener(DialogActionListener dialogActionListener) {
		this.dialogActionListener = dialogActionListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirm passes loadSavefile true and skip passes false. Any other button, including
		// negative, goes to onCancel, and a listener has to be set before the first click.
		if (which == BUTTON_POSITIVE) {
			dialogActionListener.onConfirm(context, this, contentPath, type, true);
		} else if (which == BUTTON_NEUTRAL) {
			dialogActionListener.onSkip(context, this, contentPath, type, false);
		} else {
			dialogActionListener.onCancel(this);
		}
	}
}
