package valmelor.mobile.framework.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

/**
 * 消息提示框，按钮回调传入的监听
 */
class MessageDialog : BaseDialog() {

    /**
     * Every field may stay null; each setter returns this dialog for chaining.
     */
    private var title: String? = null
    private var content: String? = null
    private var okText: String? = null
    private var cancelText: String? = null
    private var okListener: DialogInterface.OnClickListener? = null
    private var cancelListener: DialogInterface.OnClickListener? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setContent(content: String) = apply { this.content = content }

    /**
     * setOkNew and setCancelNew overlap with setMessage and setListener: for each field, the last
     * call made wins.
     */
    fun setOkNew(text: String, listener: DialogInterface.OnClickListener) = apply {
        okText = text
        okListener = listener
    }

    fun setCancelNew(text: String, listener: DialogInterface.OnClickListener) = apply {
        cancelText = text
        cancelListener = listener
    }

    /**
     * 不可取消时返回键和点击外部都不会关闭
     */
    fun setCanCancelable(cancelable: Boolean) = apply { isCancelable = cancelable }

    fun setMessage(message: String, ok: String, cancel: String) = apply {
        content = message
        okText = ok
        cancelText = cancel
    }

    fun setListener(ok: DialogInterface.OnClickListener, cancel: DialogInterface.OnClickListener) = apply {
        okListener = ok
        cancelListener = cancel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built from the fields when it is created; setters called later do not
        // change a dialog already shown.
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(okText, okListener)
            .setNegativeButton(cancelText, cancelListener)
            .create()
    }

    /**
     * Back dismisses the dialog only when it is cancelable; otherwise it is ignored.
     */
    override fun onBackPress() {
        if (isCancelable) dismiss()
    }
}
