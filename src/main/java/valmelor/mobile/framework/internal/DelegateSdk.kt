/*
 * Base class for platform SDK adapters. It keeps the activity and callback passed to init, the
 * current user, order and extra data, and a free-form key-value store. Payment and login success
 * are handed to DelegateSdkWrapper together with this instance, while the pay outcome methods
 * record the order state before notifying the callback. init must run before startActivity,
 * activity, callback or any call method, because the lateinit fields throw until they are set.
 */
package valmelor.mobile.framework.internal

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import valmelor.mobile.framework.callback.Callback
import valmelor.mobile.framework.`object`.Extra
import valmelor.mobile.framework.`object`.Order
import valmelor.mobile.framework.`object`.Pay
import valmelor.mobile.framework.`object`.User

abstract class DelegateSdk : IExtra, IPay, ISdk {

    private lateinit var mActivity: Activity
    private lateinit var mCallback: Callback

    override fun init(activity: Activity, callback: Callback) {
        this.mActivity = activity
        this.mCallback = callback
    }

    /**
     * These start as empty objects, so order(), user() and extra() return a value even before any
     * setter runs.
     */
    private var mOrder: Order = Order()
    private var mUser: User = User()
    private var mExtra: Extra = Extra()


    override fun pay(pay: Pay, map: Map<String, String>?) {
        DelegateSdkWrapper.pay(this, pay, map)
    }

    /**
     * Only blanks the uid, name and token on the existing User, which makes isLogined() return
     * false.
     */
    override fun logout() {
        setUser("", "", "")
    }

    override fun extra(): Extra {
        return mExtra
    }

    override fun submit(extra: Extra) {
        this.mExtra = extra
    }

    override fun user(): User {
        return mUser
    }

    override fun order(): Order {
        return mOrder
    }

    open fun startActivity(intent: Intent) {
        mActivity.startActivity(intent)
    }

    open val activity: Activity
        get() = mActivity

    open val callback: Callback
        get() = mCallback

    /**
     * Replaces the User object, whereas the three-argument overload changes the current one in
     * place.
     */
    open fun setUser(user: User): DelegateSdk {
        mUser = user
        return this
    }

    open fun setUser(uid: String, username: String, token: String): DelegateSdk {
        mUser.setUserId(uid).setUserName(username).setAccessToken(token)
        return this
    }

    open fun setOrder(order: Order): DelegateSdk {
        mOrder = order
        return this
    }

    open fun setOrder(state: Int, orderid: String, price: String, message: String): DelegateSdk {
        mOrder.setOrderState(state).setOrderId(orderid).setOrderPrice(price).setErrorMessage(message)
        return this
    }

    open fun callLoginSuccess(params: Map<String, String>) {
        DelegateSdkWrapper.callLoginSuccess(this, params)
    }

    open fun callLoginCanceled() {
        callback.onLoginCanceled()
    }

    /**
     * The state is set before the callback runs, so a handler that reads order() sees the outcome.
     */
    open fun callPaySuccess() {
        mOrder.setOrderState(Order.ORDER_SUCCESS)
        callback.onPaySuccess()
    }

    open fun callPayFailed() {
        mOrder.setOrderState(Order.ORDER_FAILED)
        callback.onPayFailed()
    }

    open fun callPayCanceled() {
        mOrder.setOrderState(Order.ORDER_CANCEL)
        callback.onPayCanceled()
    }

    /**
     * The user id, the token and the name must all be non-empty.
     */
    open fun isLogined(): Boolean {
        return !TextUtils.isEmpty(mUser.getUserId()) && !TextUtils.isEmpty(mUser.getAccessToken()) && !TextUtils.isEmpty(mUser.getUserName())
    }


    private val hashMap = HashMap<String, Any>()

    /**
     * Protected and mutable so subclasses can change it; it starts as "pay".
     */
    protected var payField = "pay"

    /**
     * put replaces any earlier value for the key, and get returns null for a key that was never
     * stored.
     */
    open fun put(key: String, value: Any) {
        hashMap.put(key, value)
    }

    open fun get(key: String): Any? {
        return hashMap.get(key)
    }

}
