/*
 * Stand-in for the VirtualAPK plugin host (outside code, not served by any registry).
 * Keeps the application context and loads plugin APK files: their package name and their
 * Resources, read through Android's own classes. Plugin classes are already on the classpath.
 */
package com.didi.virtualapk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static PluginManager sInstance;

    private final Context mContext;
    private final Map<String, LoadedPlugin> mPlugins = new HashMap<>();

    private PluginManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One manager per host application. */
    public static synchronized PluginManager getInstance(Context base) {
        if (sInstance == null || sInstance.mContext != base.getApplicationContext()) {
            sInstance = new PluginManager(base);
        }
        return sInstance;
    }

    public void init() {
        Systems.sContext = mContext;
    }

    public Context getHostContext() {
        return mContext;
    }

    public synchronized void loadPlugin(File apk) throws Exception {
        if (apk == null || !apk.isFile() || !apk.canRead()) {
            throw new IllegalArgumentException("插件文件不可读: " + apk);
        }
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            throw new IllegalArgumentException("不是插件APK: " + apk);
        }
        mPlugins.put(info.packageName, new LoadedPlugin(this, apk));
    }

    public synchronized LoadedPlugin getLoadedPlugin(String packageName) {
        return mPlugins.get(packageName);
    }
}
