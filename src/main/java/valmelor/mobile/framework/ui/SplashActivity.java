package valmelor.mobile.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.internal.ILoader;

/**
 * 闪屏界面：加载器显示闪屏并加载基础库，成功后交给闪屏检测更新
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On success the splash takes over this activity; on failure the callback is told and the
        // activity finishes.
        Configuration.Companion.impl().getLoader().init(this, new ILoader.Result() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Configuration.Companion.impl().getSplash().init(SplashActivity.this);
                } else {
                    Configuration.Companion.impl().getCallback().onInitFailed();
                    finish();
                }
            }
        });
        // Called as soon as loader.init returns, whether or not the loader has reported its result
        // yet.
        Configuration.Companion.impl().getSplash().onCreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the loader; every other hook goes to the splash.
        Configuration.Companion.impl().getLoader().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Configuration.Companion.impl().getSplash().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Configuration.Companion.impl().getSplash().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Configuration.Companion.impl().getSplash().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Configuration.Companion.impl().getSplash().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Configuration.Companion.impl().getSplash().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The splash is notified before the loader is released.
        Configuration.Companion.impl().getSplash().onDestroy();
        Configuration.Companion.impl().getLoader().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Configuration.Companion.impl().getSplash().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Configuration.Companion.impl().getSplash().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration.Companion.impl().getSplash().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this activity by itself; the splash decides.
        Configuration.Companion.impl().getSplash().onBackPressed();
    }
}
