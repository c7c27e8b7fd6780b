/*
 * Handles clicks on the update dialog's buttons: a negative click dismisses the dialog, and when
 * the update is forced it also finishes the activity held by the UpdateListener, so the app cannot
 * be used without updating.
 */
package com.solravia.update;

import android.content.DialogInterface;

import com.solravia.ui.DialogButtonCallback;
import com.solravia.ui.Logger;

class DialogClickListener implements DialogButtonCallback {
    final UpdateListener listener;
    final UpdateInfo updateInfo;

    DialogClickListener(UpdateListener updateListener, UpdateInfo updateInfo) {
        this.listener = updateListener;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface, int which) {
        Logger.log(this.listener.logTag, "which:" + which);
        // Only the negative button is acted on; every other button value returns without doing
        // anything here.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                // 强制更新时取消即退出
                if (this.updateInfo.isForce == 1) {
                    this.listener.activity.finish();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
