/*
 * A full-screen, non-cancelable update dialog that downloads a package and hands the result to the
 * system package installer. Callers must call setDownloadInfo before showing it, because the
 * DownloadTask and its listener are built there. The layout and its views are looked up by name in
 * the loaded plugin "valmelor.mobile.library". The confirm button swaps the message panel for the
 * progress panel and starts the task. Success, failure and the cancel button all finish the host
 * activity and the game activity, then end the process.
 */
package valmelor.mobile.framework.dialog

import android.app.DialogFragment
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.didi.virtualapk.PluginManager
import com.didi.virtualapk.Systems
import com.didi.virtualapk.internal.PluginLayoutInflater

import java.text.DecimalFormat

import valmelor.mobile.framework.configuration.Configuration
import valmelor.mobile.framework.update.DownloadListener
import valmelor.mobile.framework.update.DownloadTask

class DownloadDialog : BaseDialog() {

    /**
     * Stays null until setDownloadInfo runs. In that case the confirm button only switches panels
     * and starts no download.
     */
    private var downloadTask: DownloadTask? = null

    fun setDownloadInfo(url:String,file:String): DownloadDialog {
        downloadTask = DownloadTask(url, file, object : DownloadListener {
            override fun onSuccess() {
                //下载成功处理
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.setDataAndType(Uri.parse("file://$file"), "application/vnd.android.package-archive")
                    activity.startActivity(intent)
                    // Closes this activity and the game's activity, then exits the process. Any
                    // exception on this path is only printed, and the app keeps running.
                    activity.finish()
                    Configuration.impl().getGame()?.finish()
                    System.exit(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onProgress(progress: Float, currentLength: Long, totalLength: Long, speed: Long) {
                // Views are touched only inside runOnUiThread, so the callback may arrive on any
                // thread. For example, a progress of 42.567 sets the bar to 42 and the text to
                // "42.57%".
                activity.runOnUiThread {
                    progressBar?.progress = progress.toInt()
                    progressInfo?.text = "${String.format("%.2f", progress)}%"
                    progressFile?.text = "${getDataSize(currentLength)}/${getDataSize(totalLength)}"
                }
            }

            override fun onFailed() {
                //下载失败处理
                Toast.makeText(activity.applicationContext, "更新失败,请重试", Toast.LENGTH_SHORT).show()
                // Failure shows the toast and then shuts down in the same way as the cancel
                // button.
                activity.finish()
                Configuration.impl().getGame()?.finish()
                System.exit(0)
            }
        })
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth) //去掉标题
    }

    /**
     * The empty override consumes Back and does nothing, so the dialog can be left only through
     * its buttons.
     */
    override fun onBackPress() {}

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog.window != null) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false) //禁止自动关闭
            // Sized to the current-orientation screen dimensions, not to the short or long side.
            dialog.window!!.setLayout(screenWidth(), screenHeight()) //设置dialog的宽高为屏幕的宽高
            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            dialog.window!!.setBackgroundDrawable(colorDrawable) //设置生成图片背景透明(否则有白色背景)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //开启透明状态栏
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //全屏

        // Inflates from the plugin's resources with a null root, so the inflater passed in is not
        // used.
        return PluginLayoutInflater.from("valmelor.mobile.library").inflate(getLayoutId("dialog_update"), null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View ids are resolved by resource name in the plugin, not through R constants.
        findView("showUpdateMessageOk")?.setOnClickListener {
            findView("showUpdateMessageDialog")?.visibility = View.GONE
            findView("showUpdateProgressLayout")?.visibility = View.VISIBLE
            downloadTask?.execute()
        }

        findView("showUpdateMessageCancel")?.setOnClickListener {
            activity.finish()
            Configuration.impl().getGame()?.finish()
            System.exit(0)
        }

        // These fields stay null until the view exists, which is why onProgress writes to them
        // through ?.
        progressBar = findView("showUpdateProgressBar") as ProgressBar
        progressInfo = findView("showUpdateProgressPercent") as TextView
        progressFile = findView("showUpdateProgressFileInfo") as TextView
    }

    /**
     * getIdentifier returns 0 when the name is not found in the plugin's resources.
     */
    fun getLayoutId(res: String): Int {
        return PluginManager.getInstance(Systems.getContext()).getLoadedPlugin("valmelor.mobile.library").resources.getIdentifier(res, "layout", "valmelor.mobile.library")
    }

    /**
     * view!! requires the fragment's view to exist, so call this only from onViewCreated onward.
     */
    fun findView(id: String): View? {
        return view!!.findViewById(PluginManager.getInstance(Systems.getContext()).getLoadedPlugin("valmelor.mobile.library").resources.getIdentifier(id, "id", "valmelor.mobile.library"))
    }


    private var progressBar: ProgressBar? = null
    private var progressInfo: TextView? = null
    private var progressFile: TextView? = null

    /**
     * Picks the unit by powers of 1024 and prints two decimals. For example, 1536 gives "1.50KB"
     * and 5242880 gives "5.00MB". Values below 1024 print as whole bytes, and sizes of 1024^4 and
     * above give "size: error".
     */
    fun getDataSize(size: Long): String {
        var dataSize: String
        val formater = DecimalFormat("####.00")
        if (size < 1024) {
            dataSize = "${size}bytes"
        } else {
            if (size < 1024 * 1024) {
                dataSize = "${formater.format((size.toFloat() / 1024))}KB"
            } else if (size < 1024 * 1024 * 1024) {
                dataSize = "${formater.format(size.toFloat() / 1024 / 1024)}MB"
            } else if (size < 1024L * 1024 * 1024 * 1024) {
                dataSize = "${formater.format(size.toFloat() / 1024 / 1024 / 1024)}GB"
            } else {
                dataSize = "size: error"
            }
        }
        return dataSize
    }


}
