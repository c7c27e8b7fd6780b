package com.garletia.browser.retroactivity;

import android.graphics.SurfaceTexture;

class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener
{
    final RetroActivityCamera camera;

    SurfaceFrameListener(final RetroActivityCamera camera)
    {
        this.camera = camera;
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture)
    {
        // Only sets the camera's updateSurface flag; no texture work happens in this callback.
        this.camera.updateSurface = true;
    }
}
