/*
 * Holds the process-wide settings shared by the SDK facade: the Application used for manifest
 * meta-data lookups, the game activity and its orientation, the callback, and lazily created
 * delegates. impl() creates the instance and stores it in a companion field. The delegate getters
 * try an implementation class named in meta-data, then fall back to a fixed class or a default,
 * and store the result in a field that is checked again on later calls. Each meta-data getter
 * returns a default when the lookup fails, including before load has stored the context.
 */
package valmelor.mobile.framework.configuration

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log

import com.didi.virtualapk.Systems

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.extensions.single
import valmelor.mobile.framework.internal.DefaultLoader
import valmelor.mobile.framework.internal.DefaultSplash
import valmelor.mobile.framework.internal.IApplication
import valmelor.mobile.framework.internal.IConfiguration
import valmelor.mobile.framework.internal.ILoader
import valmelor.mobile.framework.internal.IProperty
import valmelor.mobile.framework.internal.ISdk
import valmelor.mobile.framework.internal.ISplash
import valmelor.mobile.framework.utils.AndroidUtils

class Configuration : IConfiguration, IProperty {
    /**
     * Set by load; reading it earlier throws, which the meta-data getters catch and turn into
     * their defaults.
     */
    private lateinit var context: Application
    private var changeUser: Boolean = false
    private var sdk: ISdk? = null
    private var splash: ISplash? = null
    private var loader: ILoader? = null
    private var application: IApplication? = null
    private var clazz: Class<out Activity>? = null
    /**
     * Used only when the manifest cannot give an orientation for the game activity.
     */
    private var screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    private var game: Activity? = null
    private var callback: Callback? = null


    override fun getCallback(): Callback? {
        return callback
    }

    override fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getGame(): Activity? {
        return game
    }

    override fun setGame(activity: Activity) {
        this.game = activity
    }

    override fun supportChangeUser(enable: Boolean) {
        changeUser = enable
    }

    override fun load(application: Application) {
        this.context = application
    }


    /**
     * Logs the orientation as resolved by getOrientation, which may come from the manifest rather
     * than the value passed here.
     */
    override fun applyGameActivity(
        clazz: Class<out Activity>,
        screenOrientation: Int
    ) {
        this.clazz = clazz
        this.screenOrientation = screenOrientation
        Log.e("TAG", "屏幕方向:" + getOrientation())
    }

    /**
     * Stored as an integer in meta-data; a missing key yields "0".
     */
    override fun getAppId(): String {
        return getInt(APP_FID).toString()
    }

    override fun getAppKey(): String {
        return getString(APP_KEY)
    }

    override fun getAppVersion(): Int {
        return AndroidUtils.getVersion()
    }

    override fun getResVersion(): Int {
        return getInt(RES_VER)
    }

    override fun supportLogout(): Boolean {
        return changeUser
    }

    /**
     * Throws NullPointerException if applyGameActivity has not been called.
     */
    override fun getActivity(): Class<out Activity> {
        return this.clazz!!
    }

    /**
     * Reads the declared screenOrientation of the game activity from the manifest; any failure,
     * such as an unregistered class or no game activity set, returns the stored value, which
     * defaults to portrait.
     */
    override fun getOrientation(): Int {
        return try {
            Systems.getContext().packageManager
                .getActivityInfo(
                    ComponentName(
                        Systems.getContext().packageName,
                        getActivity().name
                    ),
                    PackageManager.GET_ACTIVITIES
                ).screenOrientation
        } catch (e: Exception) {
            e.printStackTrace()
            screenOrientation
        }
    }

    /**
     * Resolves the orientation up to three times, each a package manager query; only the three
     * portrait constants count as portrait.
     */
    override fun isPortrait(): Boolean {
        return getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    }

    /**
     * Returns an empty string when the key is absent, meta-data is missing or the lookup throws.
     */
    override fun getString(key: String): String {
        return try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            applicationInfo!!.metaData.getString(key, "")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns 0 on the same failures, so an absent key and a stored 0 look alike.
     */
    override fun getInt(key: String): Int {
        return try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )

            applicationInfo!!.metaData.getInt(key, 0)
        } catch (e: Exception) {
            0
        }
    }

    override fun getBoolean(key: String): Boolean {
        return try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )

            applicationInfo!!.metaData.getBoolean(key, false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * single receives the current field and a block that tries the class named by FX_APP; if the
     * field is still null, the fixed host class is tried, and if that also fails the final !!
     * throws.
     */
    override fun getApplication(): IApplication {
        single(application) {
            try {
                application = Class.forName(getString(FX_APP)).newInstance() as IApplication
            } catch (e: Exception) {
            }
        }
        if (application == null) {
            application = try {
                Class.forName("com.valmelor.host.fx.FxApplication").newInstance() as IApplication
            } catch (e: Exception) {
                null
            }
        }

        return application!!
    }

    /**
     * Same lookup as getApplication, but returns null instead of throwing when neither class can
     * be created; the safe calls in KyGameSdk handle that null.
     */
    override fun getSdk(): ISdk? {
        single(sdk) {
            try {
                sdk = Class.forName(getString(FX_SDK)).newInstance() as ISdk
            } catch (e: Exception) {
            }
        }
        if (sdk == null) {
            sdk = try {
                Class.forName("com.valmelor.realsdk.YDelegateSdk").newInstance() as ISdk
            } catch (e: Exception) {
                null
            }
        }



        return this.sdk
    }

    /**
     * Falls back to DefaultSplash when FX_SPA names no loadable ISplash.
     */
    override fun getSplash(): ISplash {
        single(splash) {
            try {
                splash = Class.forName(getString(FX_SPA)).newInstance() as ISplash
            } catch (e: Exception) {
            }
        }
        if (splash == null) {
            splash = try {
                DefaultSplash()
            } catch (e: Exception) {
                null
            }
        }
        return splash!!
    }

    /**
     * Falls back to DefaultLoader when FX_LOD names no loadable ILoader.
     */
    override fun getLoader(): ILoader {
        single(loader) {
            try {
                loader = Class.forName(getString(FX_LOD)).newInstance() as ILoader
            } catch (e: Exception) {
            }
        }
        if (loader == null) {
            loader = try {
                DefaultLoader()
            } catch (e: Exception) {
                null
            }
        }
        return loader!!
    }

    companion object {
        /**
         * Meta-data keys read from the application manifest by the getters above.
         */
        val APP_FID: String = "XK_FX_ID"

        val APP_KEY: String = "XK_FX_KEY"

        val RES_VER: String = "XK_FX_RES"

        val FX_APP: String = "XK_FX_APP"

        val FX_SDK: String = "XK_FX_SDK"

        val FX_SPA: String = "XK_FX_SPA"

        val FX_LOD: String = "XK_FX_LOD"


        private var configuration: Configuration? = null

        /**
         * The block creates a new Configuration, stores it in the companion field and returns it.
         */
        fun impl(): Configuration = single<Configuration>(configuration) { configuration = Configuration(); configuration!! }
    }
}
