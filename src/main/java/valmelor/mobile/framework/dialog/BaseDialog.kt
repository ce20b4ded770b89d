/*
 * A base DialogFragment that sends the Back key to an overridable hook, offers screen-size and dp
 * helpers, and can add itself to an activity. onStart installs a key listener that calls
 * onBackPress on Back key-down. The default hook dismisses the dialog, and subclasses override it
 * to keep the dialog open. The size helpers read the activity's default display on every call, so
 * they need the fragment to be attached.
 */
package valmelor.mobile.framework.dialog

import android.app.Activity
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import valmelor.mobile.framework.extensions.toPx

open class BaseDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 监听返回键
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog.window != null) {
            // The listener returns true only for a Back key-down, which consumes it. Every other
            // key event returns false and gets the dialog's normal handling.
            dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, keyEvent ->
                var flag = false
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    flag = true
                    onBackPress()
                }
                flag
            })
        }
    }

    /**
     * 回退键触发的
     */
    open fun onBackPress() {
        // Subclasses replace this with an empty body to make Back do nothing.
        dismiss()
    }

    /**
     * 获取屏幕短边长度
     */
    fun width(): Int {
        // Returns the shorter side whatever the orientation. A 1920x1080 landscape display gives
        // 1080.
        if (this.activity.windowManager.defaultDisplay.width > this.activity.windowManager.defaultDisplay.height) {
            return this.activity.windowManager.defaultDisplay.height
        }
        return this.activity.windowManager.defaultDisplay.width
    }

    /**
     * Unlike width(), this follows the current orientation, so it gives 1920 in landscape and 1080
     * in portrait.
     */
    fun screenWidth(): Int {
        return this.activity.windowManager.defaultDisplay.width
    }

    /**
     * 获取屏幕长边长度
     */
    fun height(): Int {
        // The mirror of width(): returns the longer side, so the same 1920x1080 display gives 1920
        // in either orientation.
        if (this.activity.windowManager.defaultDisplay.width > this.activity.windowManager.defaultDisplay.height) {
            return this.activity.windowManager.defaultDisplay.width
        }
        return this.activity.windowManager.defaultDisplay.height
    }

    fun screenHeight(): Int {
        return this.activity.windowManager.defaultDisplay.height
    }

    /**
     * dp 转 px
     */
    fun dp(dpValue: Float): Int {
        return dpValue.toPx()
    }

    /**
     * 创建 View 时被调用
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //开启透明状态栏
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Adds the dialog under its own toString() as the tag and commits while allowing state loss.
     * The method returns this, so the call can be chained.
     */
    fun show(activity: Activity): DialogFragment {
        val transaction = activity.fragmentManager.beginTransaction()
        transaction.add(this, this.toString())
        transaction.commitAllowingStateLoss()
        transaction.show(this)
        return this
    }

}
