/*
 * A small, non-cancelable loading dialog built in code: a 135dp window holding a white rounded
 * panel with a spinner and a message. The message must be set through setMessage or one of the
 * preset helpers before the view is created, because createLayout reads it only once. Back is
 * ignored, so the caller must dismiss the dialog.
 */
package valmelor.mobile.framework.dialog

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import valmelor.mobile.framework.extensions.backgroundGradient
import valmelor.mobile.framework.extensions.toPx

class LoadingDialog : BaseDialog() {

    /**
     * Read only in createLayout. Changing it after the view exists does not update the screen.
     */
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth) //去掉标题
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog.window != null) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false) //禁止自动关闭
            // The 135dp size is converted to pixels, so the window is the same physical size on
            // any screen density.
            dialog.window!!.setLayout(135.toPx(), 135.toPx()) //设置dialog的宽高为135dp
            val colorDrawable = ColorDrawable(Color.TRANSPARENT) //这里使其弹框边框也透明
            dialog.window!!.setBackgroundDrawable(colorDrawable) //设置生成图片背景透明(否则有白色背景)
        }
    }

    /**
     * The inflater is not used; the whole view tree comes from createLayout.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createLayout()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onBackPress() {}

    fun setMessage(message: String): LoadingDialog {
        this.message = message
        return this
    }

    /**
     * 获取第三方登录相关信息
     */
    fun onThirdLoginSuccess(): LoadingDialog {
        // Each preset only sets a two-line message and returns this for chaining.
        setMessage("正在获取\n登录信息")
        return this
    }

    /**
     * 向服务器请求第三方支付信息
     */
    fun doThirdPay(): LoadingDialog {
        setMessage("正在获取\n支付信息")
        return this
    }

    /**
     * 查询第三方支付结果
     */
    fun onThirdPaySuccess(): LoadingDialog {
        setMessage("正在查询\n支付结果")
        return this
    }

    /**
     * 创建一个默认的布局
     */
    fun createLayout(): View {
        val container = LinearLayout(activity)
        container.backgroundGradient {
            setColor(Color.WHITE)
            cornerRadius = 6.toPx().toFloat()
        }
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER

        val progressBar = ProgressBar(activity)
        // Replaces the spinner's indeterminate drawable. The casts below are needed because the
        // property is typed as a plain Drawable.
        progressBar.indeterminateDrawable = MaterialProgressDrawable(activity, progressBar)
        (progressBar.getIndeterminateDrawable() as MaterialProgressDrawable).setBackgroundColor()
        (progressBar.getIndeterminateDrawable() as MaterialProgressDrawable).updateSizes(0)

        val textView = TextView(activity)
        textView.setText(message)
        // 0xFFAFAFAF is above Int.MAX_VALUE, so Kotlin types it as a Long. toInt keeps the same
        // ARGB bits, giving opaque grey.
        textView.setTextColor(0xFFAFAFAF.toInt())
        textView.gravity = Gravity.CENTER

        container.addView(progressBar, 64.toPx(), 64.toPx())
        // An empty TextView serves as an 8dp spacer between the spinner and the message.
        container.addView(TextView(activity), LinearLayout.LayoutParams.MATCH_PARENT, 8.toPx())
        container.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        return container
    }
}
