package com.garletia.browser.retroactivity;

import android.app.AlertDialog;
import android.content.Context;

import com.solravia.MyView.DialogActionListener;

/**
 * Save and load dialog callbacks; the filename, date and screenshot arguments are not used.
 */
class GameDialogListener implements DialogActionListener
{
    final RetroActivityCamera camera;

    GameDialogListener(final RetroActivityCamera camera)
    {
        this.camera = camera;
    }

    @Override
    public void onCancel(AlertDialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onSave(Context context, AlertDialog dialog, String filename, String dateStr, boolean hasScreenshot)
    {
        dialog.dismiss();
    }

    @Override
    public void onLoad(Context context, AlertDialog dialog, String filename, String dateStr, boolean hasScreenshot)
    {
        // State is loaded while the dialog is still open, then it is closed.
        RetroActivityCamera.loadState();
        dialog.dismiss();
    }
}
