/*
 * Stand-in for the channel's sign-in and billing SDK (a service that is not rebuilt here): the
 * SDK class that Configuration.getSdk() falls back to. It signs in one guest channel account with
 * a fresh token, and billing answers unpaid unless a test sets [paid].
 */
package com.valmelor.realsdk

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import java.util.UUID
import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.dialog.MessageDialog
import valmelor.mobile.framework.http.Kap
import valmelor.mobile.framework.internal.DelegateSdk
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay

class YDelegateSdk : DelegateSdk() {

    override fun init(activity: Activity, callback: Callback) {
        super.init(activity, callback)
        callback.onInitSuccess()
    }

    override fun login() {
        callLoginSuccess(Kap().putUserId("guest").putUserToken(UUID.randomUUID().toString()).build())
    }

    override fun pay(pay: Pay) {
        setOrder(Order.ORDER_CANCEL, pay.getOrderId(), pay.getPrice(), if (paid) "" else "未支付")
        if (paid) callPaySuccess() else callPayCanceled()
    }

    override fun logout() {
        super.logout()
        callback.onLogout()
    }

    override fun onBackPressed() {
        MessageDialog().setMessage("是否退出游戏？", "退出", "取消")
            .setListener(DialogInterface.OnClickListener { _, _ -> callback.onExitSuccess() },
                DialogInterface.OnClickListener { _, _ -> callback.onExitCanceled() })
            .show(activity)
    }

    override fun onCreate() {}
    override fun onNewIntent(intent: Intent) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {}
    override fun onRestart() {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onStop() {}
    override fun onPause() {}
    override fun onDestroy() {}
    override fun onConfigurationChanged(newConfig: Configuration) {}

    companion object {
        /** Billing answers unpaid; only a test's own call sets this. */
        @JvmStatic
        var paid = false
    }
}
