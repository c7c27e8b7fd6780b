/*
 * Handles the update dialog's confirm button by swapping the button row for the progress area. It
 * then starts a download task that reports through the shared progress handler.
 */
package com.solravia.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.solravia.update.UpdateHandler;
import com.solravia.update.UpdateInfo;
import com.solravia.update.UpdateTask;

final class UpdateConfirmListener implements View.OnClickListener {
	final LinearLayout buttonLayout;
	final LinearLayout progressLayout;
	final Activity activity;
	final UpdateInfo updateInfo;
	final UpdateHandler progressHandler;

	UpdateConfirmListener(LinearLayout buttonLayout, LinearLayout progressLayout, Activity activity, UpdateInfo updateInfo, UpdateHandler progressHandler) {
		this.buttonLayout = buttonLayout;
		this.progressLayout = progressLayout;
		this.activity = activity;
		this.updateInfo = updateInfo;
		this.progressHandler = progressHandler;
	}

	@Override
	public void onClick(View v) {
		// Hiding the buttons keeps confirm from being clicked again while the task runs; nothing
		// here restores them.
		buttonLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);

		// Each click starts a new task with the application context and the URL, size and MD5
		// from the update info.
		final UpdateTask updateTask = new UpdateTask(activity.getApplicationContext(), updateInfo.downloadUrl, updateInfo.apkSize, updateInfo.apkMd5, progressHandler);
		updateTask.execute(new Void[0]);
	}
}
