/*
 * Handles taps in the exit dialog by taking the dialog from the tapped view's tag, then saving,
 * loading, exiting or resuming through static RetroActivityCamera calls.
 */
package com.garletia.browser.retroactivity;

import android.app.Dialog;
import android.view.View;

import com.youxibang.gameemulator_hundouluo1.R;

class ExitDialogClickListener implements View.OnClickListener
{
    final RetroActivityCamera activity;

    ExitDialogClickListener(final RetroActivityCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Dialog dialog = (Dialog)view.getTag();

        // Views get their tag only after the dialog is shown, so an untagged view is ignored.
        if (dialog == null)
        {
            return;
        }
        switch (view.getId())
        {
            case R.id.save_layout:
                RetroActivityCamera.saveState();
                dialog.dismiss();
                break;
            case R.id.load_layout:
                RetroActivityCamera.loadState();
                dialog.dismiss();
                break;
            case R.id.tuichu_text:
                dialog.dismiss();
                RetroActivityCamera.exitGame();
                break;
            // Dismissing also fires the dismiss listener, which calls resumeGame too.
            case R.id.quxiao_text:
                dialog.dismiss();
                RetroActivityCamera.resumeGame();
                break;
            default:
                break;
        }
    }
}
