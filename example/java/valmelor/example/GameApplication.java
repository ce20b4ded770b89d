package valmelor.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import valmelor.mobile.framework.KyGameSdk;

/** The example game's Application: it loads the SDK's configuration and forwards its hooks. */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The configuration is loaded right after the base context is attached and before any
        // other SDK hook runs.
        KyGameSdk.Configuration.load(this);
        KyGameSdk.Application.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every hook calls super first and then forwards to the SDK.
        KyGameSdk.Application.onAppCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        KyGameSdk.Application.onAppTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KyGameSdk.Application.onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        KyGameSdk.Application.onAppLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        KyGameSdk.Application.onAppTrimMemory(level);
    }
}
