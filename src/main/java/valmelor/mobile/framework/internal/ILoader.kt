/*
 * Loader contract: init with an activity reports success or failure through Result.onResult,
 * permission results are passed in, and release is the teardown call.
 */
package valmelor.mobile.framework.internal

import android.app.Activity

interface ILoader {

  fun init(activity: Activity, result: Result)

  fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

  fun release()

  interface Result {

    fun onResult(success: Boolean)
  }
}
