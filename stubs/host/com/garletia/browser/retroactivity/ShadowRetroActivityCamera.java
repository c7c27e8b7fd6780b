package com.garletia.browser.retroactivity;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.ShadowNativeActivity;

/**
 * Stand-in for the native emulator engine, which is not rebuilt: each entry point logs its call
 * under the tag "Engine"; exitGame also calls onGarleTiaExit, as the engine does when a game ends.
 */
@Implements(RetroActivityCamera.class)
public class ShadowRetroActivityCamera extends ShadowNativeActivity
{
    @Implementation
    protected static void saveState()
    {
        Log.i("Engine", "saveState");
    }

    @Implementation
    protected static void loadState()
    {
        Log.i("Engine", "loadState");
    }

    @Implementation
    protected static void exitGame()
    {
        Log.i("Engine", "exitGame");
        RetroActivityCamera.INSTANCE.onGarleTiaExit();
    }

    @Implementation
    protected static void resumeGame()
    {
        Log.i("Engine", "resumeGame");
    }
}
