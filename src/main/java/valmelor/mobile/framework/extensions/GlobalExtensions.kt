/*
 * Extension helpers for screen geometry, dp-to-pixel conversion, gradient backgrounds, toasts,
 * debug logging and guards that run a caller block on null or short input. Each helper reads the
 * default display, the system density or the view background again on every call and keeps no
 * state of its own.
 */
package valmelor.mobile.framework.extensions

import android.app.Activity
import android.app.DialogFragment
import android.app.Fragment
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.didi.virtualapk.Systems

import valmelor.mobile.framework.utils.AndroidUtils


val DialogFragment.isLand: Boolean
    get() = activity.windowManager.defaultDisplay.width > activity.windowManager.defaultDisplay.height

/**
 * Returns the shorter side of the default display whatever the orientation, so a 1920x1080 display
 * gives 1080 in both portrait and landscape.
 */
fun Activity.width() = if (windowManager.defaultDisplay.width > windowManager.defaultDisplay.height) {
    windowManager.defaultDisplay.height
} else {
    windowManager.defaultDisplay.width
}

fun DialogFragment.width() = if (activity.windowManager.defaultDisplay.width > activity.windowManager.defaultDisplay.height) {
    activity.windowManager.defaultDisplay.height
} else {
    activity.windowManager.defaultDisplay.width
}

/**
 * Unlike width(), this returns the raw current display width, which swaps with the height when the
 * device rotates.
 */
fun DialogFragment.screenWidth() = activity.windowManager.defaultDisplay.width

/**
 * Returns the longer side of the display, so 1080x1920 and 1920x1080 both give 1920.
 */
fun DialogFragment.height() = if (activity.windowManager.defaultDisplay.width > activity.windowManager.defaultDisplay.height) {
    activity.windowManager.defaultDisplay.width
} else {
    activity.windowManager.defaultDisplay.height
}

fun DialogFragment.screenHeight() = activity.windowManager.defaultDisplay.height


/**
 * Adds 0.5 before truncating so the result rounds half up: at density 2.75, 10 gives 27.5 + 0.5 =
 * 28.
 */
inline fun Number.toPx() = (Resources.getSystem().displayMetrics.density * this.toFloat() + 0.5f).toInt()


/**
 * Reuses an existing GradientDrawable background so init only changes it; any other or missing
 * background is first replaced by a new GradientDrawable, then init runs and that drawable is
 * returned.
 */
inline fun View.backgroundGradient(init: GradientDrawable.() -> Unit): GradientDrawable {

    if (background == null || background !is GradientDrawable) {
        run {
            setBackgroundDrawable(GradientDrawable())
            (background as GradientDrawable).init()
            return background as GradientDrawable
        }
    }

    (background as GradientDrawable).init()

    return background as GradientDrawable
}

/**
 * Runs block only when obj is null and returns nothing.
 */
inline fun empty(obj: Any?, block: () -> Unit) {
    if (obj == null) {
        block()
    }
}

/**
 * Returns true when obj is non-empty and at least length characters long; otherwise it runs block
 * and returns false, so "abc" with length 4 runs block.
 */
inline fun minStr(obj: String?, length: Int, block: () -> Unit): Boolean {
    if (!TextUtils.isEmpty(obj)) {
        if (obj!!.length >= length) {
            return true
        }
    }
    block()
    return false
}

inline fun Fragment.toast(toast: String) {
    Toast.makeText(this.activity.application, toast, Toast.LENGTH_SHORT).show()
}

private inline fun <T> T.toast(toast: String) {
    Toast.makeText(Systems.getContext(), toast, Toast.LENGTH_SHORT).show()
}
/**
 * Logs the receiver's toString at debug level only when AndroidUtils reports a debuggable build,
 * while e() and i() always log.
 */
private inline fun <T> T.d() {
    if (AndroidUtils.isDebuggable()) {
        Log.d("KySdk", toString())
    }
}

private inline fun <T> T.e() {
    Log.e("KySdk", toString())
}

private inline fun <T> T.i() {
    Log.i("KySdk", toString())
}


/**
 * Behaves like empty(): block runs only for a null obj.
 */
inline fun single(obj: Any?, block: () -> Unit) {
    if (obj == null) {
        block()
    }
}

// Distinct JVM name so it does not clash with the Unit-returning overload
@JvmName("single_2")
inline fun <T> single(obj: T?, block: () -> T): T {
    // Returns obj when it is non-null, otherwise the block's result, so block is evaluated only
    // for null.
    if (obj == null) {
        return block()
    }
    return obj
}
