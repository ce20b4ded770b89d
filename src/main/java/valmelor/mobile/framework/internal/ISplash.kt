/*
 * Splash contract: the activity lifecycle hooks plus an init that takes the activity.
 */
package valmelor.mobile.framework.internal

import android.app.Activity

interface ISplash : IActivity {

  fun init(activity: Activity)

}
