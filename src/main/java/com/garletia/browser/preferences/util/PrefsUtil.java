/*
 * Two static helpers: getPreferences hands out the app's default SharedPreferences, which
 * UserPreferences dumps into the engine config, and handleExit closes the activity it is given.
 */
package com.garletia.browser.preferences.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsUtil
{
    public static SharedPreferences getPreferences(Context ctx)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Called when the engine ends a game: the emulator activity closes.
     */
    public static void handleExit(Activity activity)
    {
        activity.finish();
    }
}
