/*
 * Shows a splash screen built in code over the activity while a bundled plugin APK is extracted
 * and loaded, then reports success through the supplied Result. init first builds and installs the
 * view tree on the calling thread. It then starts an AsyncTask whose background step calls copy
 * and hands the file to VirtualAPK's PluginManager. The splash bitmaps are held in fields so that
 * release can recycle the splash image later. Views that other code may need to reach carry the
 * public id constants.
 */
package valmelor.mobile.framework.internal;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.virtualapk.PluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.utils.AndroidUtils;
import valmelor.mobile.framework.utils.LogCompat;
import valmelor.mobile.framework.widget.ProgressView;
import valmelor.mobile.framework.widget.SplashImageView;

public class DefaultLoader implements ILoader {

    /**
     * Splash image decoded from assets in showUi; it is the only bitmap that release recycles.
     */
    Bitmap mBitmap;
    /**
     * Close icon for the notice panel header; when it fails to load, the panel is built without a
     * close button.
     */
    Bitmap mClose;

    /**
     * Ids assigned to the generated views in showUi so they can be looked up by id from the
     * activity's content view: the loading label, the dot row, the progress row, the notice panel
     * and its close icon.
     */
    @IdRes
    public static final int tv_splash_message      = 2130772225;
    @IdRes
    public static final int ll_splash_loading      = 2130772226;
    @IdRes
    public static final int ll_splash_progress     = 2130772227;
    @IdRes
    public static final int ll_splash_weblayout    = 2130772228;
    @IdRes
    public static final int iv_close_notify        = 2130772229;

    /**
     * Chooses the splash picture's asset path by the configured orientation. It is protected so a
     * subclass can supply another path, which showUi passes to AndroidUtils.assetsDrawable.
     */
    protected String getSplashImage() {
        boolean port = Configuration.Companion.impl().isPortrait();
        return port ? "valmelor.resources/images/portrait.png" : "valmelor.resources/images/landscape.png";
    }

    @Override
    public void init(@NotNull Activity activity, @NotNull Result result) {
        LogCompat.logD("开始加载闪屏");
        showUi(activity);
        LogCompat.logD("开始加载基础库");
        releaseLibrary(activity, result);
    }

    @Override
    public void release() {
        try {
            if (mBitmap != null) mBitmap.recycle();
        } catch (Exception ex) { }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {}

    private void showUi(final Activity activity) {
        // Root of the splash screen: a white RelativeLayout whose children draw in the order they
        // are added, so later children draw over earlier ones.
        final RelativeLayout cv = new RelativeLayout(activity);
        cv.setBackgroundColor(Color.WHITE);
        mBitmap = AndroidUtils.assetsDrawable(getSplashImage());
        mClose = AndroidUtils.assetsDrawable("valmelor.resources/images/com_valmelor_realsdk_close_white.png");
        // Without a splash bitmap, the screen stays plain white with only the bottom widgets and
        // the hidden panel.
        if (mBitmap != null) {
            ImageView splash = new SplashImageView(activity);
            cv.addView(splash, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            splash.setScaleType(ImageView.ScaleType.FIT_XY);
            splash.setImageBitmap(mBitmap);
        }
        // Row of four dots, 14dp tall and 20dp above the bottom edge; the loading label sits below
        // it with a 6.5dp bottom margin.
        LinearLayout ll_splash_loading = new LinearLayout(activity);
        RelativeLayout.LayoutParams ll_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dp(14));
        ll_splash_loading.setGravity(Gravity.CENTER);
        ll_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_layout.bottomMargin = AndroidUtils.dp(20);
        cv.addView(ll_splash_loading, ll_layout);
        ll_splash_loading.setId(DefaultLoader.ll_splash_loading);
        TextView tv_splash_loading = new TextView(activity);
        RelativeLayout.LayoutParams tv_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_layout.bottomMargin = AndroidUtils.dp(6.5f);
        tv_splash_loading.setGravity(Gravity.CENTER);
        tv_splash_loading.setTextSize(10.0f);
        tv_splash_loading.setTextColor(0xFF999999);
        tv_splash_loading.setText("加载中");
        tv_splash_loading.setId(tv_splash_message);
        cv.addView(tv_splash_loading, tv_layout);
        createDot(ll_splash_loading);
		createDot(ll_splash_loading);
		createDot(ll_splash_loading);
		createDot(ll_splash_loading);
        // Dot 0 starts disabled, which createDrawable paints orange, so one dot is already
        // highlighted before the animator's first update.
        ll_splash_loading.getChildAt(0).setEnabled(false);
        // Values 0..4 over 1400ms repeat forever, and updates act only on 0..3. For example, v=2
        // disables dot 2 (orange) and enables dot 1 (grey), and v=0 wraps around to re-enable dot
        // 3.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 4);
        animator.setDuration(1400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Cycles the highlighted dot: disables the current one and re-enables the previous one
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                if (v >= 0 && v <= 3) {
                    ll_splash_loading.getChildAt(v).setEnabled(false);
                    int index = 0;
                    if (v - 1 < 0) {
                        index = 3;
                    } else {
                        index = v - 1;
                    }
                    ll_splash_loading.getChildAt(index).setEnabled(true);
                }
            }
        });
        animator.start();

        // The progress row occupies the same bottom slot as the dots. It is added later and has an
        // opaque white background, so once made visible it covers them; it starts INVISIBLE.
        LinearLayout ll_splash_progress = new LinearLayout(activity);
        RelativeLayout.LayoutParams ll_progress_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dp(14));
        ll_splash_progress.setGravity(Gravity.CENTER);
        ll_progress_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_progress_layout.bottomMargin = AndroidUtils.dp(20);
        cv.addView(ll_splash_progress, ll_progress_layout);
        ll_splash_progress.setBackgroundColor(Color.WHITE);
        ll_splash_progress.setPadding(AndroidUtils.dp(16), 0, AndroidUtils.dp(16), 0);
        final ProgressView progressView = new ProgressView(activity);
        ll_splash_progress.addView(progressView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressView.setProgress(0.0f);
        progressView.setProgressTextColor(0xFFFF8200);
        ll_splash_progress.setId(DefaultLoader.ll_splash_progress);
        ll_splash_progress.setVisibility(View.INVISIBLE);
        // The first progress above zero stops the dot animation for good, since cancel ends the
        // infinite repeat.
        progressView.setOnProgressBarListener(new ProgressView.OnProgressBarListener() {
            @Override
            public void onProgressChange(float progressCurrentNumber, int progressMaxNumder) {
                if (progressCurrentNumber > 0 && animator.isRunning())
                    animator.cancel();
            }
        });

        LinearLayout ll_splash_weblayout = new LinearLayout(activity);
        ll_splash_weblayout.setId(DefaultLoader.ll_splash_weblayout);
        // The notice panel is 80% of the shorter screen side in raw pixels (for example, 1080x1920
        // gives 864px), 284dp tall and centred.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        int target = 0;
        if (width > height)
            target = (int) (height * 0.8f);
        else
            target = (int) (width * 0.8f);

        RelativeLayout.LayoutParams ll_splash_weblayout_layout = new RelativeLayout.LayoutParams(target, AndroidUtils.dp(284));
        ll_splash_weblayout_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        cv.addView(ll_splash_weblayout, ll_splash_weblayout_layout);
        ll_splash_weblayout.setOrientation(LinearLayout.VERTICAL);
        ll_splash_weblayout.setPadding(1, 0, 1, 0);
        {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(AndroidUtils.dp(4));
            gd.setColor(0xFF34C083);
            gd.setStroke(1, 0xFF999999);
            ll_splash_weblayout.setBackgroundDrawable(gd);
        }
        TextView ll_splash_weblayout_tv_title = new TextView(activity);
        ll_splash_weblayout_tv_title.setTextColor(Color.WHITE);
        ll_splash_weblayout_tv_title.setTextSize(19.0f);
        ll_splash_weblayout_tv_title.getPaint().setFakeBoldText(true);
        ll_splash_weblayout_tv_title.setGravity(Gravity.CENTER);
        ll_splash_weblayout_tv_title.setText("公告");
        RelativeLayout rl = new RelativeLayout(activity);
        ll_splash_weblayout.addView(rl, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dp(48));
        rl.addView(ll_splash_weblayout_tv_title, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The close icon is a 48dp square at the header's right, and its 14dp padding leaves a
        // 20dp image area.
        if (mClose != null) {
            ImageView iv = new ImageView(activity);
            int padding = AndroidUtils.dp(14);
            iv.setPadding(padding, padding, padding, padding);
            iv.setImageBitmap(mClose);
            RelativeLayout.LayoutParams rl_layout = new RelativeLayout.LayoutParams(AndroidUtils.dp(48), AndroidUtils.dp(48));
            rl_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(iv, rl_layout);
            iv.setId(iv_close_notify);
        }
        // The panel is built hidden (GONE) with an empty WebView; this method neither loads
        // content into it nor shows it.
        WebView ll_splash_weblayout_webview = new WebView(activity);
        ll_splash_weblayout.addView(ll_splash_weblayout_webview, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dp(231));
        ll_splash_weblayout.setVisibility(View.GONE);
        // Replaces the activity's content with the splash tree, so init must run on the main
        // thread.
        activity.setContentView(cv);
    }

    /**
     * Adds one 5.5dp dot with 1dp margins on each side; each dot gets its own drawable from
     * createDrawable.
     */
    private void createDot(LinearLayout linearLayout) {
        TextView tv = new TextView(linearLayout.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtils.dp(5.5f), AndroidUtils.dp(5.5f));
        params.leftMargin = AndroidUtils.dp(1);
        params.rightMargin = AndroidUtils.dp(1);
        tv.setBackgroundDrawable(createDrawable());
        linearLayout.addView(tv, params);
    }

    /**
     * The state list is matched in order: the disabled state comes first and gives orange, and the
     * empty state set matches anything else and gives grey. Reversing the order would make every
     * dot grey.
     */
    private Drawable createDrawable() {
        GradientDrawable drawableDisabled = new GradientDrawable();
        drawableDisabled.setShape(GradientDrawable.OVAL);
        drawableDisabled.setColor(0xFFFF8200);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);

        GradientDrawable drawableEnabled = new GradientDrawable();
        drawableEnabled.setShape(GradientDrawable.OVAL);
        drawableEnabled.setColor(0xFF999999);
        drawable.addState(new int[]{}, drawableEnabled);
        return drawable;
    }

    /**
     * The copy and the plugin load run in doInBackground, and any exception or a null file from
     * copy yields false. onPostExecute delivers the Boolean to result on the main thread.
     */
    private void releaseLibrary(final Activity activity, final Result result) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    File file = copy(activity, "app");
                    if (file != null) {
                        PluginManager.getInstance(activity).loadPlugin(file);
                        LogCompat.logD("基础库加载成功");
                        return true;
                    }
                } catch (Exception e) {
                    LogCompat.logE(e.getMessage());
                }
                LogCompat.logE("基础库加载失败");
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                result.onResult(aBoolean);
            }
        }.execute();
    }

    /**
     * Copies the asset "valmelor.resources/<name>" into the private "xkfx.temp" directory as
     * "<name>.apk" and returns that file, or null if the copy or rename fails.
     */
    public static File copy(Context context, String name) {
        // Every path below resolves the same private directory through getDir, which creates it
        // when absent.
        File file = new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), name + ".apk");
        // An existing .apk is reused only when it was copied after the app was last installed or
        // updated, since only an update can change the asset.
        long updated = 0;
        // If the package lookup fails, updated stays 0, so any existing .apk counts as current.
        try {
            updated = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (file.exists() && file.isFile() && file.lastModified() >= updated)
            return file;

        // A leftover .temp from an interrupted copy is removed before a fresh one is written.
        File f = new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), name + ".temp");
        if (f.exists() && f.isFile())
            f.delete();

        File out = new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), name + ".temp");

        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open("valmelor.resources/" + name);
            os = new FileOutputStream(out.getAbsolutePath());
            // Streams the asset in 1024-byte chunks. An IOException sets out to null, so the
            // rename below is skipped and null is returned.
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            out = null;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Writing to .temp and renaming only after a full copy keeps a partial file from ever
        // carrying the .apk name that the freshness check above trusts.
        if (null != out && out.renameTo(new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), name + ".apk"))) {
            return new File(context.getDir("xkfx.temp", Activity.MODE_PRIVATE).getAbsolutePath(), name + ".apk");
        }
        return null;
    }
}
