/*
 * Builds and shows the exit dialog on RetroActivityCamera.INSTANCE: inflates its layout, points
 * the save, load, exit and cancel views at the activity's shared click listener, and tags each
 * with the dialog so that listener can dismiss it.
 */
package com.garletia.browser.retroactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.youxibang.gameemulator_hundouluo1.R;

final class ShowExitDialogRunnable implements Runnable
{

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RetroActivityCamera.INSTANCE);
        LayoutInflater inflater = (LayoutInflater) RetroActivityCamera.INSTANCE.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_game_exit_layout = inflater.inflate(R.layout.layout_game_exit_dialog, null);
        View save_layout = dialog_game_exit_layout.findViewById(R.id.save_layout);
        save_layout.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        View load_layout = dialog_game_exit_layout.findViewById(R.id.load_layout);
        load_layout.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        View tuichu_text = dialog_game_exit_layout.findViewById(R.id.tuichu_text);
        tuichu_text.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        View quxiao_text = dialog_game_exit_layout.findViewById(R.id.quxiao_text);
        quxiao_text.setOnClickListener(RetroActivityCamera.INSTANCE.listener);
        AlertDialog alert = builder.create();
        // Zero spacing lets the inflated layout fill the dialog without default padding.
        alert.setView(dialog_game_exit_layout, 0, 0, 0, 0);
        alert.show();
        // However the dialog closes, this listener resumes the game.
        alert.setOnDismissListener(new ResumeOnDismissListener(this));
        // Tags are set after show; a click before this finds no dialog and does nothing.
        save_layout.setTag(alert);
        load_layout.setTag(alert);
        tuichu_text.setTag(alert);
        quxiao_text.setTag(alert);
    }
}
