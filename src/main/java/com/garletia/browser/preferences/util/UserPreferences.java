/*
 * Builds the engine's config file in the app data dir from every entry of the default preferences,
 * and rewrites the whole file on each call.
 */
package com.garletia.browser.preferences.util;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public final class UserPreferences
{
    public static String getDefaultConfigPath(Context ctx)
    {
        return ctx.getApplicationInfo().dataDir + "/emulator.cfg";
    }

    /**
     * Writes the app's preferences as key = "value" lines, the config the engine reads. A failed
     * write is only logged.
     */
    public static void updateConfigFile(Context ctx)
    {
        try
        {
            FileWriter writer = new FileWriter(getDefaultConfigPath(ctx));
            for (Map.Entry<String, ?> entry : PrefsUtil.getPreferences(ctx).getAll().entrySet())
            {
                // Values are joined in as text, so a key k holding the boolean true becomes the
                // line k = "true".
                writer.write(entry.getKey() + " = \"" + entry.getValue() + "\"\n");
            }
            writer.close();
        }
        catch (IOException e)
        {
            Log.e("UserPreferences", "Failed to write the config file.", e);
        }
    }
}
