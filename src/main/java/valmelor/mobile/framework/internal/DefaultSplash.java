/*
 * Runs a launch screen that asks a remote service for update data, may show a notice page in a
 * WebView, then loads plugin APKs and either enters the game or forces a full app update. init
 * schedules request, whose success path calls checkUpdate. checkUpdate either shows the notice,
 * and waits for onBackPressed to clear it and call checkUpdate again, or starts the plugin
 * AsyncTask. That task's onPostExecute calls checkApkUpdate with the stored mUpdateBean, which
 * either finishes with RESULT_OK and initialises the SDK or starts startUpdateApk. Every callback
 * shares mActivity, which onDestroy clears, so most delayed or asynchronous callbacks return early
 * once it is null.
 */
package valmelor.mobile.framework.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.Systems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.dialog.MessageDialog;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.http.bean.BeanUpdate;
import valmelor.mobile.framework.update.DownloadTask;
import valmelor.mobile.framework.utils.AndroidUtils;
import valmelor.mobile.framework.utils.DeviceUtil;
import valmelor.mobile.framework.utils.LogCompat;
import valmelor.mobile.framework.widget.ProgressView;
import valmelor.mobile.support.okhttp3.OkHttpClient;
import valmelor.mobile.support.okhttp3.Request;
import valmelor.mobile.support.okhttp3.Response;
import valmelor.mobile.support.rxjava.android.schedulers.AndroidSchedulers;
import valmelor.mobile.support.rxjava.functions.Consumer;
import valmelor.mobile.support.rxjava.schedulers.Schedulers;

public class DefaultSplash implements ISplash {

    /**
     * Host activity set by init and cleared by onDestroy; the async callbacks check it to stop
     * work after the screen is gone.
     */
    private Activity mActivity;
    /**
     * Container for the notice page, with the WebView as its child at index 1; onBackPressed
     * chooses its branch from this layout's visibility.
     */
    private LinearLayout webLayout;
    private WebView mWebView;
    /**
     * Response saved by checkUpdate so that onBackPressed and the plugin task's onPostExecute can
     * carry on with the same data after the flow pauses.
     */
    private BeanUpdate mUpdateBean;

    @Override
    public void init(Activity context) {
        mActivity = context;
        TextView tv = context.findViewById(R.id.xkfx_status_1);
        tv.setText("检测更新");
        // The request is posted with a 500 ms delay to the main looper, so the WebView setup below
        // always finishes before any response is handled.
        request(context, 500);
        // A missing container or a non-WebView child throws inside this try, leaving webLayout or
        // mWebView null instead of failing init.
        try {
            webLayout = context.findViewById(R.id.xkfx_default_splash_web_1);
            mWebView = (WebView) webLayout.getChildAt(1);

            setupWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when no WebView was found, so the notice page, its link handling and the back
     * button are all skipped in that case.
     */
    private void setupWebView() {
        if (mWebView != null) {
            mWebView.setWebChromeClient(new WebChromeClient() {

            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean reset = false;
                    // Only http and https pages load inside the WebView (false is returned); any
                    // other scheme, for example a store or phone link, is passed to the system as
                    // ACTION_VIEW and reported as handled.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reset = true;
                    }
                    return reset;
                }
            });
            // The WebView saves nothing itself; each download URL from the notice page is handed
            // to whatever app handles ACTION_VIEW for it.
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // JavaScript, DOM storage and the database are enabled so script-driven notice pages
            // work; zoom is off and the wide viewport with overview mode fits the page to the
            // screen width.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setAllowFileAccess(true);

            // The optional back button reuses onBackPressed, so tapping it closes the notice and
            // resumes the update flow exactly like the system back key.
            View back = mActivity.findViewById(R.id.xkfx_default_splash_web_back_1);
            if (back != null) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * The call runs on the io scheduler and the result comes back on the main thread. A non-null
     * bean with code 0 goes on to checkUpdate; a null bean or any other code finishes the activity
     * with no animation and reports onInitFailed to the configured callback.
     */
    private void request(final Activity activity, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the chain if onDestroy ran while the delay was pending.
                if (mActivity == null) return;
                KYService.service().putUpdate(Configuration.Companion.impl().getAppId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BeanUpdate>() {
                            @Override
                            public void accept(BeanUpdate bean) throws Exception {
                                // Checked again because the response can arrive after onDestroy.
                                if (mActivity == null) return;
                                if (bean != null && bean.getCode() == 0) {
                                    checkUpdate(activity, bean);
                                } else {
                                    activity.finish();
                                    activity.overridePendingTransition(0, 0);
                                    Configuration.Companion.impl().getCallback().onInitFailed();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An unresolvable host name points to a missing connection, so the
                                // user is asked to connect; every other error gets a generic
                                // server-failure message.
                                if (throwable instanceof UnknownHostException) {
                                    makeText(null, "请连接网络后重试", Toast.LENGTH_SHORT).show();
                                } else {
                                    makeText(null, "服务器连接失败", Toast.LENGTH_SHORT).show();
                                }
                                // Each failure schedules a new request 3000 ms later with no retry
                                // limit; only the null check at the top of run ends the chain.
                                request(activity, 3_000);
                            }
                        });
            }
        }, delay);
    }

    /**
     * Compares the installed version code and configured resource version with the remote ones.
     * Example: local 5/3 against remote 5/4 gives netRes > res, so the update dialog appears;
     * remote 5/3 or lower goes straight into the game.
     */
    private void checkApkUpdate(final Activity activity, final BeanUpdate updateBean) {
        LogCompat.logD("开始检测更新游戏APP");
        LogCompat.logD("最新游戏版本号:" + updateBean.getData().getVersion());
        LogCompat.logD("最新资源版本号:" + updateBean.getData().getResources());
        LogCompat.logD("游戏版本号:" + AndroidUtils.getVersion());
        LogCompat.logD("资源版本号:" + Configuration.Companion.impl().getResVersion());

        //检查是否可以直接进入游戏
        final int code = AndroidUtils.getVersion();
        final int res = Configuration.Companion.impl().getResVersion();
        final int netCode = updateBean.getData().getVersion();
        final int netRes = updateBean.getData().getResources();
        // Either remote number being higher forces an update; an equal or lower remote value
        // counts as current.
        if (netCode > code || netRes > res) {
            // The log shows the download URL, or a not-found note when the URL is empty.
            LogCompat.logD("发现了一个新版本:" + (TextUtils.isEmpty(updateBean.getData().getDownload()) ? "未找到新版本现在地址" : updateBean.getData().getDownload()));
            //发现了需要更新的版本
            if (TextUtils.isEmpty(updateBean.getData().getDownload())) {
                //未找到下载地址
                new MessageDialog()
                        .setTitle("错误提示")
                        .setContent("连联系商务填写游戏信息")
                        .setOkNew("确定", new DialogInterface.OnClickListener() {
                            // With no download URL, both buttons of the non-cancelable dialog
                            // finish the activity and the configured game and then end the
                            // process, so the user cannot continue.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                Configuration.Companion.impl().getGame().finish();
                                System.exit(0);
                            }
                        })
                        .setCancelNew("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                Configuration.Companion.impl().getGame().finish();
                                System.exit(0);
                            }
                        })
                        .setCanCancelable(false)
                        .show(activity);
            } else {
                //存在可更新的下载地址
                new MessageDialog()
                        .setContent("游戏有更新，若取消更新将无法进入游戏" + DeviceUtil.getDownloadInfo(activity))
                        .setOkNew("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The status text and progress bar are set before the download
                                // starts, because startUpdateApk looks up the same views to report
                                // progress.
                                dialogInterface.dismiss();
                                TextView tv = activity.findViewById(R.id.xkfx_status_1);
                                tv.setText("开始更新");
                                activity.findViewById(R.id.xkfx_progress_bar_1).setVisibility(View.VISIBLE);
                                startUpdateApk(activity, updateBean);
                            }
                        })
                        .setCancelNew("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining the update exits the same way as the missing-URL case,
                                // since an outdated app is never let into the game.
                                dialogInterface.dismiss();
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                Configuration.Companion.impl().getGame().finish();
                                System.exit(0);
                            }
                        })
                        .setCanCancelable(false)
                        .show(activity);
            }
        } else {
            // Setting RESULT_OK before finish lets a caller that started this activity for a
            // result see success; the SDK is then initialised with the configured game and
            // callback.
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
            Configuration.Companion.impl().getSdk().init(
                    Configuration.Companion.impl().getGame(),
                    Configuration.Companion.impl().getCallback()
            );
        }
    }

    /**
     * The bean is stored first because the notice branch returns without further work and later
     * resumes through onBackPressed. A non-empty notify URL makes the notice layout visible and
     * loads the page. An empty one proceeds to the plugins.
     */
    protected void checkUpdate(final Activity activity, BeanUpdate bean) {
        this.mUpdateBean = bean;
        if (!TextUtils.isEmpty(bean.getData().getNotify())) {
            webLayout.setVisibility(View.VISIBLE);
            if (mWebView != null) {
                mWebView.loadUrl(bean.getData().getNotify());
            }
        } else {
            LogCompat.logD("开始检测更新新快插件");
            startUpdatePlugins(activity, bean);
        }
    }

    /**
     * Plugins are keyed by name, so a later entry with a repeated name replaces the earlier one
     * and each name is handled once. HashMap order is unspecified, so plugins may not load in
     * response order.
     */
    private void startUpdatePlugins(final Activity activity, BeanUpdate bean) {
        final Map<String, BeanUpdate.Plugin> map = new HashMap<String, BeanUpdate.Plugin>();
        for (BeanUpdate.Plugin plugin : bean.getData().getPlugins()) {
            map.put(plugin.getName(), plugin);
        }
        startUpdatePlugins(activity, map);
    }

    /**
     * For each plugin the task tries three sources in turn: an up-to-date <name>.apk already in
     * the private xkfx.temp directory, a copy extracted from assets, and finally a download. A
     * failed HTTP response stops the loop with false; an exception from any plugin ends the task
     * with false too.
     */
    protected void startUpdatePlugins(final Activity activity, final Map<String, BeanUpdate.Plugin> map) {
        new AsyncTask<Void, String, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean done = true;
                try {
                    for (String key : map.keySet()) {
                        BeanUpdate.Plugin plugin = map.get(key);
                        //本地目录中已是最新版本就直接加载，否则下载更新
                        File apk = new File(activity.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), plugin.getName() + ".apk");
                        //先判断本地是否已有该模块
                        if (apk.exists() && apk.isFile()) {
                            LogCompat.logD("模块" + key + "已存在");
                            //判断要加载的插件是否是最新版本了
                            if (getVersionCode(apk.getAbsolutePath()) >= plugin.getVersion()) {
                                //如果已经是最新版本了就直接加载
                                LogCompat.logD("模块" + key + "是最新版");
                                publishProgress("开始加载" + key + "模块");
                                PluginManager.getInstance(mActivity).loadPlugin(apk);
                                LogCompat.logD("模块" + key + "加载成功");
                                continue;
                            } else {
                                //直接删除准备更新这个模块
                                apk.delete();
                            }
                        } else {
                            //尝试从assets释放，失败则下载
                            LogCompat.logD("检测模块" + key + "是否存在assets");
                            // Here the .apk is known to be absent, so copy extracts
                            // valmelor.resources/<name> from assets; a null or non-file result
                            // leaves apk for the download step below.
                            apk = copy(mActivity, plugin.getName());
                            if (apk == null || !apk.exists() || !apk.isFile()) {
                                //复制失败就直接下载
                            } else {
                                LogCompat.logD("模块" + key + "已经释放成功");
                                //判断要加载的插件是否是最新版本了
                                if (getVersionCode(apk.getAbsolutePath()) >= plugin.getVersion()) {
                                    //如果已经是最新版本了就直接加载
                                    LogCompat.logD("模块" + key + "是最新版");
                                    publishProgress("开始加载" + key + "模块");
                                    PluginManager.getInstance(mActivity).loadPlugin(apk);
                                    LogCompat.logD("模块" + key + "加载成功");
                                    continue;
                                } else {
                                    //直接删除准备更新这个模块
                                    apk.delete();
                                }

                            }
                        }
                        //需要下载并更新
                        File temp = new File(activity.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), plugin.getName() + ".temp");
                        // RandomAccessFile in rw mode does not truncate, so a leftover longer temp
                        // file would keep its trailing bytes after the new data; deleting it first
                        // makes the write start from an empty file.
                        if (temp.exists() && temp.isFile()) {
                            temp.delete();
                        }
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(plugin.getDownload())
                                .build();
                        LogCompat.logD("开始下载模块" + key);
                        publishProgress("开始更新" + key + "模块");
                        // The blocking execute is allowed because doInBackground runs on a worker
                        // thread.
                        Response response = okHttpClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            InputStream is = null;
                            byte[] buf = new byte[1024];
                            int len = 0;
                            is = response.body().byteStream();
                            RandomAccessFile savedFile = new RandomAccessFile(temp, "rw");
                            // 将网络上的数据流写入本地文件
                            while ((len = is.read(buf)) != -1) {
                                savedFile.write(buf, 0, len);
                            }
                            response.body().close();
                            savedFile.close();
                            //下载完成后加载
                            apk = new File(activity.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), plugin.getName() + ".apk");
                            temp.renameTo(apk);
                            publishProgress("开始加载" + key + "模块");
                            PluginManager.getInstance(mActivity).loadPlugin(apk);
                            LogCompat.logD("模块" + key + "加载成功");
                            continue;
                        } else {
                            //下载失败
                            LogCompat.logD("模块" + key + "下载失败");
                            // One failed download aborts the remaining plugins, and onPostExecute
                            // then shows the exit message.
                            return false;
                        }
                    }
                } catch (Exception e) {
                    // Errors from file access, the network or plugin loading all land here, and
                    // the task reports failure.
                    LogCompat.logE(e.getMessage());
                    done = false;
                }
                return done;
            }

            // Runs on the main thread and shows the latest status string; it returns early if the
            // activity was destroyed meanwhile.
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                if (mActivity == null) return;
                TextView tv = mActivity.findViewById(R.id.xkfx_status_1);
                tv.setText(values[0]);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (mActivity == null) return;
                // After all plugins load, the app version check runs with the bean saved by
                // checkUpdate, since this task receives only the map.
                if (aBoolean) {
                    //加载插件完成后更新
                    checkApkUpdate(mActivity, mUpdateBean);
                } else {
                    // The toast is shown first and the exit is delayed 3000 ms so the message
                    // stays readable before the process ends.
                    makeText(null, "模块加载失败,游戏即将退出", Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity == null) return;
                            mActivity.finish();
                            mActivity.overridePendingTransition(0, 0);
                            Configuration.Companion.impl().getGame().finish();
                            System.exit(0);
                        }
                    }, 3_000);
                }
            }
        }.execute();
    }

    public void show() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Clearing the reference is what makes the null guards in request, the plugin task and the
        // delayed exit code stop work after the screen closes.
        mActivity = null;
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration configuration) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        // checkUpdate sets mUpdateBean before it makes the notice layout visible, so this branch
        // has a bean. Clearing notify makes the repeat checkUpdate call take the plugin path
        // instead of loading the page again.
        if (webLayout.getVisibility() == View.VISIBLE) {
            webLayout.setVisibility(View.GONE);
            mUpdateBean.getData().setNotify("");
            checkUpdate(mActivity, mUpdateBean);
        } else {
            // With no notice showing, back asks for confirmation; confirming finishes the activity
            // and the configured game and ends the process, while cancelling only closes the
            // dialog.
            new MessageDialog()
                    .setMessage("是否退出游戏？", "退出", "取消")
                    .setListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            mActivity.finish();
                            mActivity.overridePendingTransition(0, 0);
                            Configuration.Companion.impl().getGame().finish();
                            System.exit(0);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show(mActivity);
        }
    }

    /**
     * The context argument is ignored and the toast uses Systems.getContext(), so callers pass
     * null. The toast is already shown here; the returned object lets callers chain show(), which
     * on this class does nothing.
     */
    private DefaultSplash makeText(Context context, String msg, int type) {
        try {
            Toast.makeText(Systems.getContext(), msg, type).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DefaultSplash.this;
    }

    /**
     * Reads the archive's package info without installing it; when the file cannot be parsed the
     * method falls back to version code 1.
     */
    private int getVersionCode(String apkPath) {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        int versionCode = 1;
        if (pi != null) {
            versionCode = pi.versionCode;
        }
        return versionCode;
    }

    /**
     * Returns the existing <apk>.apk if present. Otherwise it streams assets
     * valmelor.resources/<apk> into <apk>.temp and renames that to <apk>.apk. Example: "game"
     * becomes valmelor.resources/game, then game.temp, then game.apk. Returns null when the asset
     * cannot be read or the rename fails.
     */
    private File copy(Context context, String apk) {
        File file = new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), apk + ".apk");
        if (file.exists() && file.isFile()) {
            return file;
        } else {
            File temp = new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), apk + ".temp");
            if (temp.exists() && temp.isFile()) {
                temp.delete();
            }
            InputStream fis = null;
            FileOutputStream fos = null;
            temp = new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), apk + ".temp");
            try {
                fis = context.getAssets().open("valmelor.resources/" + apk);
                fos = new FileOutputStream(temp.getAbsolutePath());
                byte[] b = new byte[1024];
                int n = 0;
                while ((n = fis.read(b)) != -1) {
                    fos.write(b, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A null temp marks the copy as failed so the rename below is skipped.
                temp = null;
            } finally {
                // Both streams are closed even after an error, and the output is flushed to disk
                // before the rename that follows.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (temp != null && temp.renameTo(new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), apk + ".apk"))) {
                return new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), apk + ".apk");
            }
            return null;
        }
    }

    /**
     * Downloads the full APK into the external cache under a name built from both remote numbers,
     * e.g. version 12 and resources 7 give update.app.12.res.7.apk. Success opens the system
     * installer and ends the process; failure shows a toast and exits after 3000 ms.
     */
    protected void startUpdateApk(final Activity activity, BeanUpdate updateBean) {
        // The first child of the progress container is expected to be a ProgressView, which
        // receives progress values from the download listener.
        final ProgressView progressBar = (ProgressView) ((ViewGroup) activity.findViewById(R.id.xkfx_progress_bar_1)).getChildAt(0);
        final TextView info = activity.findViewById(R.id.xkfx_status_1);
        final String apk = activity.getExternalCacheDir().getAbsolutePath() + File.separator + "update.app." + updateBean.getData().getVersion() + ".res." + updateBean.getData().getResources() + ".apk";
        new DownloadTask(updateBean.getData().getDownload(), apk, new valmelor.mobile.framework.update.DownloadListener() {
            @Override
            public void onProgress(float progress, long currentLength, long totalLength, long speed) {
                progressBar.setProgress(progress);
                // Shows downloaded and total sizes formatted by getDataSize, e.g.
                // "1.50MB/20.00MB".
                info.setText(getDataSize(currentLength) + "/" + getDataSize(totalLength));
            }

            @Override
            public void onSuccess() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK starts the installer in its own task, because this activity and the
                    // process end right after the call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" +apk), "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    Configuration.Companion.impl().getGame().finish();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                makeText(null, "更新失败", Toast.LENGTH_SHORT).show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                        Configuration.Companion.impl().getGame().finish();
                        System.exit(0);
                    }
                }, 3_000);
            }
        }).execute();
    }

    /**
     * Picks the largest binary unit below the value and prints two decimals. Examples: 512 gives
     * "512bytes", 1536 gives "1.50KB", 5242880 gives "5.00MB". Negative values fall into the bytes
     * branch, and values of 1 TiB or more give "size: error".
     */
    public String getDataSize(long size) {
        DecimalFormat formater = new DecimalFormat("####.00");
        String returnStr = "";
        if (size < 1024) {
            returnStr = size + "bytes";
        } else if (size < 1024 * 1024) {
            float kbsize = size / 1024f;
            returnStr = formater.format(kbsize) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            float mbsize = size / 1024f / 1024f;
            returnStr = formater.format(mbsize) + "MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            float gbsize = size / 1024f / 1024f / 1024f;
            returnStr = formater.format(gbsize) + "GB";
        } else {
            returnStr = "size: error";
        }
        return returnStr;
    }
}
