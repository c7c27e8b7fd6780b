package com.garletia.browser.retroactivity;

import android.app.AlertDialog;
import android.content.Context;

import com.solravia.MyView.DialogActionListener;

/**
 * Quick-save dialog callbacks for the game the emulator starts itself: confirm loads the state,
 * skip and cancel only close the dialog. The other arguments are not used.
 */
class GameDialogListener implements DialogActionListener
{
    final RetroActivityCamera activity;

    GameDialogListener(final RetroActivityCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(AlertDialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onSkip(Context context, AlertDialog dialog, String filename, String dateStr, boolean hasScreenshot)
    {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Context context, AlertDialog dialog, String filename, String dateStr, boolean hasScreenshot)
    {
        // State is loaded while the dialog is still open, then it is closed.
        RetroActivityCamera.loadState();
        dialog.dismiss();
    }
}
