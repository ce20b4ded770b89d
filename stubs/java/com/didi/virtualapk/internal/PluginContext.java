/*
 * Stand-in for VirtualAPK's PluginContext: the host context seen through a plugin's resources.
 */
package com.didi.virtualapk.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class PluginContext extends ContextWrapper {
    private final LoadedPlugin mPlugin;
    private Resources.Theme mTheme;

    public PluginContext(LoadedPlugin plugin, Context host) {
        super(host);
        mPlugin = plugin;
    }

    @Override
    public Context getApplicationContext() {
        return getBaseContext().getApplicationContext();
    }

    @Override
    public Resources getResources() {
        return mPlugin.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return mPlugin.getResources().getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        if (mTheme == null) {
            mTheme = getResources().newTheme();
            mTheme.applyStyle(android.R.style.Theme_DeviceDefault_Light, true);
        }
        return mTheme;
    }
}
