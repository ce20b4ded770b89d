/*
 * Lifecycle hooks named after the Android Activity callbacks and taking the same arguments, for
 * implementations that must react to the host activity's events.
 */
package valmelor.mobile.framework.internal

import android.content.Intent
import android.content.res.Configuration

interface IActivity {

  fun onCreate()

  fun onNewIntent(intent: Intent)

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)

  fun onBackPressed()

  fun onRestart()

  fun onStart()

  fun onResume()

  fun onStop()

  fun onPause()

  fun onDestroy()

  fun onConfigurationChanged(newConfig: Configuration)

}
