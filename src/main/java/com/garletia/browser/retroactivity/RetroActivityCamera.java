/*
 * Runs the emulator screen. onCreate records the live activity in INSTANCE and posts
 * StartGameRunnable, Back opens the in-game menu, and three engine callbacks drive the camera.
 * onCameraTextureInit streams the camera into a SurfaceTexture on the engine's texture id, and
 * SurfaceFrameListener raises updateSurface on each frame. onCameraPoll then copies the frame and
 * lowers the flag, and onCameraFree releases both.
 */
package com.garletia.browser.retroactivity;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;

/**
 * Joins the native engine to the game start, the in-game menu and the camera. The static native
 * methods are the engine's entry points.
 */
public class RetroActivityCamera extends RetroActivityBase
{
    /**
     * Holds the most recently created instance, and is set before super.onCreate so that code
     * reached during creation already sees it.
     */
    static RetroActivityCamera INSTANCE;
    final ExitDialogClickListener listener = new ExitDialogClickListener(this);
    final GameDialogListener launcherListener = new GameDialogListener(this);
    /**
     * Raised by SurfaceFrameListener when a frame arrives and lowered by onCameraPoll; it is false
     * until the first frame.
     */
    boolean updateSurface = false;
    private Camera camera;
    private SurfaceTexture texture;

    public static native void saveState();

    public static native void loadState();

    public static native void exitGame();

    public static native void resumeGame();

    @Override
    protected void onCreate(Bundle savedState)
    {
        INSTANCE = this;
        super.onCreate(savedState);
        // Posting defers the game start until onCreate has returned and the main looper runs
        // again.
        new Handler().post(new StartGameRunnable(this));
    }

    /**
     * Back shows the save, load and exit menu instead of closing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            runOnUiThread(new ShowExitDialogRunnable());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the engine: opens the camera and sends its preview into the engine's texture.
     */
    public void onCameraTextureInit(int textureId)
    {
        camera = Camera.open();
        texture = new SurfaceTexture(textureId);
        texture.setOnFrameAvailableListener(new SurfaceFrameListener(this));
        try
        {
            camera.setPreviewTexture(texture);
        }
        catch (IOException e)
        {
            Log.e("RetroActivityCamera", "Failed to set the preview texture.", e);
        }
        camera.startPreview();
    }

    /**
     * Called by the engine each frame: true when a new camera frame went into the texture.
     */
    public boolean onCameraPoll()
    {
        if (!updateSurface)
        {
            return false;
        }
        // updateTexImage latches the newest frame into the engine's texture, and it has to run on
        // the thread whose GL context owns that texture.
        texture.updateTexImage();
        updateSurface = false;
        return true;
    }

    public void onCameraFree()
    {
        // Each resource is released only if it is held, and then set to null, so a second call
        // does nothing.
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null)
        {
            texture.release();
            texture = null;
        }
    }
}
