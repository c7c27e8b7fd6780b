package com.garletia.browser.retroactivity;

import android.graphics.SurfaceTexture;

class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener
{
    final RetroActivityCamera activity;

    SurfaceFrameListener(final RetroActivityCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture)
    {
        // Only sets the activity's updateSurface flag; no texture work happens in this callback.
        this.activity.updateSurface = true;
    }
}
