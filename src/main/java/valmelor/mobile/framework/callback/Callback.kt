/*
 * Declares the notifications the game receives for init, login, logout, pay and exit outcomes.
 */
package valmelor.mobile.framework.callback

interface Callback {
    fun onInitSuccess()

    fun onInitFailed()

    fun onLoginSuccess()

    fun onLoginCanceled()

    fun onLogout()

    fun onPaySuccess()

    fun onPayCanceled()

    fun onPayFailed()

    fun onExitSuccess()

    fun onExitCanceled()
}
