/*
 * Stand-in for VirtualAPK's LoadedPlugin: a plugin APK's Resources (an
 * AssetManager over the APK file beside the framework's own) and its PluginContext.
 */
package com.didi.virtualapk.internal;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.joor.Reflect;

import java.io.File;

public class LoadedPlugin {
    private final Resources mResources;
    private final PluginContext mPluginContext;

    public LoadedPlugin(PluginManager manager, File apk) throws Exception {
        AssetManager assets = AssetManager.class.newInstance();
        int cookie = Reflect.on(assets).call("addAssetPath", apk.getAbsolutePath()).get();
        if (cookie == 0) {
            throw new IllegalArgumentException("无法读取插件资源: " + apk);
        }
        Resources host = manager.getHostContext().getResources();
        mResources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
        mPluginContext = new PluginContext(this, manager.getHostContext());
    }

    public Resources getResources() {
        return mResources;
    }

    public PluginContext getPluginContext() {
        return mPluginContext;
    }
}
