/*
 * Implements the IApplication lifecycle callbacks with empty bodies, so attach, create, terminate,
 * configuration and memory events are all accepted and ignored.
 */
package com.valmelor.host.fx;

import android.app.Application;
import android.content.res.Configuration;

import valmelor.mobile.framework.internal.IApplication;

public class FxApplication implements IApplication {

    @Override
    public void attachBaseContext(Application app) {

    }

    @Override
    public void onAppCreate() {

    }

    @Override
    public void onAppTerminate() {

    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onAppLowMemory() {

    }

    @Override
    public void onAppTrimMemory(int level) {

    }
}
