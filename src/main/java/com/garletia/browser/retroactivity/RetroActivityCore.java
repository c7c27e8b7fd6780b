/*
 * Native activity base that checks for updates before creation, stores the location-updates flag
 * in shared preferences on pause and clears it on resume, and reports pause and resume to
 * QHStatAgent.
 */
package com.garletia.browser.retroactivity;

import android.annotation.TargetApi;
import android.app.NativeActivity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.solravia.update.UpdateManager;
import com.qihoo.sdk.report.QHStatAgent;
import com.garletia.browser.preferences.util.PrefsUtil;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RetroActivityCore extends NativeActivity
{
    boolean mUpdatesRequested = false;
    boolean locationChanged = false;
    boolean location_service_running = false;


    @Override
    protected void onCreate(Bundle savedState)
    {
        // The update check runs before NativeActivity's own onCreate.
        UpdateManager.checkUpdate(this);
        super.onCreate(savedState);

    }

    @Override
    public void onPause()
    {
        SharedPreferences.Editor editor = PrefsUtil.getPreferences(this).edit();

        editor.putBoolean("LOCATION_UPDATES_ON", mUpdatesRequested);
        editor.apply();

        super.onPause();
        QHStatAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        SharedPreferences.Editor editor = PrefsUtil.getPreferences(this).edit();

        // Resume always writes false, so the value saved in onPause is overwritten on each return
        // to the foreground, and the running flag is reset too.
        editor.putBoolean("LOCATION_UPDATES_ON", false);
        editor.apply();

        location_service_running = false;
        super.onResume();
        QHStatAgent.onResume(this);

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
