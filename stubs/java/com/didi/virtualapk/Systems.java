/*
 * Stand-in for VirtualAPK's Systems: the host application context kept by PluginManager.init().
 */
package com.didi.virtualapk;

import android.content.Context;

public class Systems {
    static Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
