/*
 * Activity layer whose memory callbacks do nothing and whose onGarleTiaExit passes to
 * PrefsUtil.handleExit.
 */
package com.garletia.browser.retroactivity;

import com.garletia.browser.preferences.util.PrefsUtil;

public class RetroActivityBase extends RetroActivityCore
{
    @Override
    public void onLowMemory()
    {
    }

    public void onGarleTiaExit()
    {
        PrefsUtil.handleExit(this);
    }

    @Override
    public void onTrimMemory(int level)
    {
    }
}
