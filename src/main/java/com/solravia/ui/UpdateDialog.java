/*
 * Builds and shows the app-update dialog from a custom layout. It fills in the description and
 * wires the confirm button to start the download, with progress shown inside the same layout. It
 * wires the cancel button to the caller's callback.
 */
package com.solravia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solravia.update.UpdateHandler;
import com.solravia.update.UpdateInfo;
import com.youxibang.gameemulator_hundouluo1.R;

public class UpdateDialog {

	public static void showUpdateDialog(Activity activity, final UpdateInfo info, final DialogButtonCallback callback, boolean cancelable) {
		String message = info.description;
		// A null or empty description falls back to a fixed message.
		if (TextUtils.isEmpty(message)) {
			message = "升级。\n\n";
		}
		
		int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
				activity.getResources().getDisplayMetrics());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// When not cancelable, the back key cannot dismiss the dialog, so leaving it depends on
		// the callback.
		builder.setCancelable(cancelable);
		
		View updateview = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
		// Created before the listeners because the cancel listener needs this dialog instance.
		AlertDialog alertDialog = builder.create();
		TextView updateinfo = (TextView)updateview.findViewById(R.id.update_info);
		updateinfo.setText(message);
		LinearLayout ll_btn_layout = (LinearLayout)updateview.findViewById(R.id.ll_btn_layout);
		LinearLayout ll_update_layout = (LinearLayout)updateview.findViewById(R.id.ll_update_layout);
		ProgressBar progressView = (ProgressBar)updateview.findViewById(R.id.update_progress);
		TextView update_perinfo = (TextView)updateview.findViewById(R.id.update_perinfo);
		// The handler gets this layout's progress bar and info text, so download progress is drawn
		// inside this dialog.
		UpdateHandler progressHandler = new UpdateHandler(activity,progressView,update_perinfo);
		View confirmBtn = updateview.findViewById(R.id.update_confirm);
		confirmBtn.setOnClickListener(new UpdateConfirmListener(ll_btn_layout, ll_update_layout, activity, info, progressHandler));
		View cancelBtn = updateview.findViewById(R.id.update_cancel);
		cancelBtn.setOnClickListener(new UpdateCancelListener(callback, alertDialog));
		// The inflated layout is set on the window after show(), replacing the builder's content,
		// at full width and wrapped height.
		alertDialog.show();
		alertDialog.getWindow().setContentView(updateview,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Short-duration toast with the given message.
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
