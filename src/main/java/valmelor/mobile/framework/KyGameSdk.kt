/*
 * Serves as the game-facing entry point: one private wrapper implements four interfaces and is
 * published through four fields, and each call is forwarded to the shared Configuration from
 * Configuration.impl(). Application lifecycle calls go to the IApplication delegate it resolves,
 * while login, payment, submission and activity lifecycle calls go to the ISdk delegate, which may
 * be null. load should come before any meta-data lookup, because Configuration reads the manifest
 * through the stored Application. init records the game activity and callback before
 * SplashActivity starts.
 */
package valmelor.mobile.framework

import android.app.Activity
import android.app.Application
import android.content.Intent

import com.didi.virtualapk.PluginManager

import java.util.HashMap

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.configuration.Configuration as FxConfiguration
import valmelor.mobile.framework.internal.IActivity
import valmelor.mobile.framework.internal.IApplication
import valmelor.mobile.framework.internal.IConfiguration
import valmelor.mobile.framework.internal.IGame
import valmelor.mobile.framework.internal.IPay
import valmelor.mobile.framework.`object`.Extra
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.`object`.User
import valmelor.mobile.framework.submit.KySubmit
import valmelor.mobile.framework.ui.SplashActivity

object KyGameSdk {
    /**
     * The one instance behind all four public fields, so state set through any of them is shared.
     */
    private val sdk = ISdkWrapper()

    /**
     * JvmField exposes these as plain fields to Java callers; they are var, so a caller can swap
     * in another implementation for each interface.
     */
    @JvmField
    var Application: IApplication = sdk
    @JvmField
    var Activity: IActivity = sdk
    @JvmField
    var Game: IGame = sdk
    @JvmField
    var Configuration: IConfiguration = sdk

    private class ISdkWrapper : IActivity, IApplication, IConfiguration, IGame {
        override fun supportChangeUser(enable: Boolean) {
            FxConfiguration.impl().supportChangeUser(enable)
        }

        override fun applyGameActivity(clazz: Class<out Activity>, screenOrientation: Int) {
            FxConfiguration.impl().applyGameActivity(clazz, screenOrientation)
        }

        override fun load(application: Application) {
            FxConfiguration.impl().load(application)
        }

        /**
         * The plugin manager is initialized before the application delegate is resolved and handed
         * the base context; getApplication throws if no delegate class can be created.
         */
        override fun attachBaseContext(app: Application) {
            PluginManager.getInstance(app).init()
            FxConfiguration.impl().getApplication().attachBaseContext(app)
        }

        override fun onAppCreate() {
            FxConfiguration.impl().getApplication().onAppCreate()
        }

        override fun onAppTerminate() {
            FxConfiguration.impl().getApplication().onAppTerminate()
        }

        override fun onAppConfigurationChanged(newConfig: android.content.res.Configuration) {
            FxConfiguration.impl().getApplication().onAppConfigurationChanged(newConfig)
        }

        override fun onAppLowMemory() {
            FxConfiguration.impl().getApplication().onAppLowMemory()
        }

        override fun onAppTrimMemory(level: Int) {
            FxConfiguration.impl().getApplication().onAppTrimMemory(level)
        }


        /**
         * Stores the activity and callback first so they are already set when SplashActivity is
         * started.
         */
        override fun init(activity: Activity, callback: Callback) {
            FxConfiguration.impl().setGame(activity)
            FxConfiguration.impl().setCallback(callback)
            activity.startActivity(Intent(activity, SplashActivity::class.java))
        }


        /**
         * Login, logout and the lifecycle methods below use a safe call, so they do nothing when
         * no SDK delegate could be loaded.
         */
        override fun login() {
            FxConfiguration.impl().getSdk()?.login()
        }

        override fun logout() {
            FxConfiguration.impl().getSdk()?.logout()
        }

        /**
         * The delegate is cast to IPay, which throws ClassCastException if it does not implement
         * that interface; it is called with a new empty map.
         */
        override fun pay(pay: Pay) {
            if (FxConfiguration.impl().getSdk() != null) {
                (FxConfiguration.impl().getSdk() as IPay).pay(pay, HashMap())
            }
        }

        /**
         * KySubmit receives the extra whether or not an SDK delegate exists.
         */
        override fun submit(extra: Extra) {
            KySubmit.submit(extra)
            FxConfiguration.impl().getSdk()?.submit(extra)
        }

        /**
         * Unlike the other calls, user and order throw NullPointerException when no SDK delegate
         * is available.
         */
        override fun user(): User {
            return FxConfiguration.impl().getSdk()!!.user()
        }

        override fun order(): Order {
            return FxConfiguration.impl().getSdk()!!.order()
        }

        override fun onCreate() {
            FxConfiguration.impl().getSdk()?.onCreate()
        }

        override fun onResume() {
            FxConfiguration.impl().getSdk()?.onResume()
        }

        override fun onRestart() {
            FxConfiguration.impl().getSdk()?.onRestart()
        }

        override fun onStart() {
            FxConfiguration.impl().getSdk()?.onStart()
        }

        override fun onPause() {
            FxConfiguration.impl().getSdk()?.onPause()
        }

        override fun onStop() {
            FxConfiguration.impl().getSdk()?.onStop()
        }

        override fun onDestroy() {
            FxConfiguration.impl().getSdk()?.onDestroy()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
            FxConfiguration.impl().getSdk()?.onActivityResult(requestCode, resultCode, data)
        }

        override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
            FxConfiguration.impl().getSdk()?.onConfigurationChanged(newConfig)
        }

        override fun onNewIntent(intent: Intent) {
            FxConfiguration.impl().getSdk()?.onNewIntent(intent)
        }

        override fun onBackPressed() {
            FxConfiguration.impl().getSdk()?.onBackPressed()
        }
    }
}
