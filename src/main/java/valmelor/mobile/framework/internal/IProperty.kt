/*
 * Central accessor for the SDK setup: the SDK, splash, callback, application hooks and loader; the
 * app id, key and versions; the orientation; the running game activity; logout support; and typed
 * lookups by key. getSdk, getCallback and getGame are nullable, so callers must handle their
 * absence.
 */
package valmelor.mobile.framework.internal

import android.app.Activity

import valmelor.mobile.framework.callback.Callback

interface IProperty {

  fun getSdk(): ISdk?

  fun getSplash(): ISplash

  fun getCallback(): Callback?

  fun setCallback(callback: Callback)

  fun getActivity(): Class<out Activity>

  fun getApplication(): IApplication

  fun getAppId(): String

  fun getAppKey(): String

  fun getLoader(): ILoader

  fun getAppVersion(): Int

  fun getResVersion(): Int

  fun getOrientation(): Int

  fun isPortrait(): Boolean

  fun getGame(): Activity?

  fun setGame(activity: Activity)

  fun supportLogout(): Boolean

  fun getString(key:String):String

  fun getBoolean(key:String):Boolean
  fun getInt(key:String):Int
}
