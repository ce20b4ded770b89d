/*
 * Application-level hooks named after the Android Application callbacks with an onApp prefix, plus
 * attachBaseContext, which receives the Application.
 */
package valmelor.mobile.framework.internal

import android.app.Application
import android.content.res.Configuration

interface IApplication {

  fun attachBaseContext(app: Application)

  fun onAppCreate()

  fun onAppConfigurationChanged(newConfig: Configuration)

  fun onAppLowMemory()

  fun onAppTrimMemory(level: Int)

  fun onAppTerminate()

}
