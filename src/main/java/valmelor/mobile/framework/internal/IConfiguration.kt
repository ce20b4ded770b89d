/*
 * Setup contract: enable or disable user switching, register the game activity class with its
 * screen orientation, and load against the Application.
 */
package valmelor.mobile.framework.internal

import android.app.Activity
import android.app.Application

interface IConfiguration {

  fun supportChangeUser(enable: Boolean)

  fun applyGameActivity(clazz: Class<out Activity>, screenOrientation: Int)

  fun load(application: Application)

}
