/*
 * Launches the game through DeviceUtils with the storage base path from the application context,
 * the game path, and the activity's launcherListener.
 */
package com.garletia.browser.retroactivity;

import com.solravia.storage.StoragePaths;
import com.solravia.ui.DeviceUtils;

class StartGameRunnable implements Runnable
{
    final RetroActivityCamera activity;

    StartGameRunnable(final RetroActivityCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        DeviceUtils.launchGame(RetroActivityCamera.INSTANCE, StoragePaths.getBasePath(this.activity.getApplicationContext()), StoragePaths.getGamePath(RetroActivityCamera.INSTANCE), this.activity.launcherListener);
    }
}
