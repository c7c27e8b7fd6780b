/*
 * Resumes the game whenever the exit dialog closes, whatever button or back action closed it.
 */
package com.garletia.browser.retroactivity;

import android.content.DialogInterface;

class ResumeOnDismissListener implements DialogInterface.OnDismissListener
{
    final ShowExitDialogRunnable exitDialog;

    ResumeOnDismissListener(final ShowExitDialogRunnable runnable)
    {
        this.exitDialog = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();
        RetroActivityCamera.resumeGame();
    }
}
