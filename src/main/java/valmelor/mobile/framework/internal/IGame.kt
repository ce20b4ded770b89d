/*
 * Game-facing SDK operations. The implementation is set up with an activity and a callback, then
 * handles login, logout, payment and extra-data submission. The current user and order can be read
 * back.
 */
package valmelor.mobile.framework.internal

import android.app.Activity

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.`object`.Extra
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.`object`.User

interface IGame {

  fun init(activity: Activity,callback: Callback)

  fun login()

  fun logout()

  fun user(): User

  fun pay(pay: Pay)

  fun order(): Order

  fun submit(extra: Extra)


}
