package com.garletia.browser.retroactivity;

import com.solravia.storage.StoragePaths;
import com.solravia.ui.DeviceUtils;

class StartGameRunnable implements Runnable
{
    final RetroActivityCamera camera;

    StartGameRunnable(final RetroActivityCamera camera)
    {
        this.camera = camera;
    }

    @Override
    public void run()
    {
        // Base path uses the application context, game path the static INSTANCE, which must
        // already be set.
        DeviceUtils.launchGame(RetroActivityCamera.INSTANCE, StoragePaths.getBasePath(this.camera.getApplicationContext()), StoragePaths.getGamePath(RetroActivityCamera.INSTANCE), this.camera.launcherListener);
    }
}
