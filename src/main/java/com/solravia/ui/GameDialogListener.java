/*
 * Listener for the quick-save dialog opened by launchGameWithFallback. Confirm starts the emulator
 * with loadState true and skip with false. Cancel, confirm and skip each close the dialog and then
 * finish the context when it is a SplashActivity.
 */
package com.solravia.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.solravia.MyView.DialogActionListener;

final class GameDialogListener implements DialogActionListener {
	final Context context;

	GameDialogListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(AlertDialog mDialog) {
		mDialog.cancel();
		DeviceUtils.finishSplash(context);
	}

	@Override
	public void onConfirm(Context c, AlertDialog mDialog,
			String contentPath, String type, boolean loadSavefile) {
		// 默认读取即时存档。开始游戏
		DeviceUtils.launchEmulator(c, contentPath, type, true);
		mDialog.dismiss();
		DeviceUtils.finishSplash(c);
	}

	@Override
	public void onSkip(Context c, AlertDialog mDialog, String contentPath,
			String type, boolean loadSavefile) {
		DeviceUtils.launchEmulator(c, contentPath, type, false);
		mDialog.dismiss();
		DeviceUtils.finishSplash(c);
	}
}
