/*
 * Detects the soft keyboard by adding an invisible, untouchable view to the activity's window
 * manager as soon as the view is built; the view is one pixel wide and full height. When the
 * keyboard resizes that window, onSizeChanged compares the old and new heights against a threshold
 * of about 100 dp. It calls the hide listener when the height grows and the show listener when it
 * shrinks, passing the new height in both cases. unbind removes the view.
 */
package com.valmelor.host.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 软件键盘监听
 *
 */
public class KeyBoard extends View {

    private WindowManager manager;
    private WindowManager.LayoutParams params;
    /**
     * Threshold in pixels: 100 dp rounded. For example, density 2.75 gives (int)(275 + 0.5) = 275.
     */
    private int softKeyboardHeight = 0;
    /**
     * Set from the first change that passes the threshold and left unchanged afterwards.
     */
    private int realKeyBoardHeight = 0;
    private KeyboardListener showListener;
    private KeyboardListener hideListener;

    /**
     * @param activity scope
     * @param show keyboard show
     * @param hide keyboard hide
     * @return keyboard
     */
    public static KeyBoard bind(Activity activity, KeyboardListener show, KeyboardListener hide) {
        return new KeyBoard(activity, show, hide);
    }

    public KeyBoard(Activity activity, KeyboardListener show, KeyboardListener hide) {
        super(activity);
        showListener = show;
        hideListener = hide;
        createView(activity);
    }

    private void createView(Activity activity) {
        manager = activity.getWindowManager();
        params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable and not touchable, so input still reaches the activity underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        manager.addView(this, params);

        setSoftKeyboardHeight(getContext());
    }

    public void unbind() {
        try {
            // A repeated call finds manager null, and the resulting exception is ignored.
            manager.removeViewImmediate(this);
            manager = null;
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (isLand() || 0 == oldh) {
            return;
        }
        // Growth within 1 px of the status bar height is treated as the status bar, not the
        // keyboard. For example, oldh 1800, h 1863 and a 63 px bar return here.
        if ((h > oldh) && (Math.abs(h - oldh - getStatusBarHeight()) <= 1)) {
            return;
        }
        // With density 3 the threshold is 300. A change from 2000 to 1200 shrinks by 800 and calls
        // show with 1200, while a 100 px change calls neither listener.
        if ((h > oldh) && ((h - oldh) >= softKeyboardHeight)) {
            if (0 == realKeyBoardHeight) {
                realKeyBoardHeight = h - oldh;
            }
            hideListener.onHeightChanged(h);
        } else if ((h < oldh) && ((oldh - h) >= softKeyboardHeight)) {
            if (0 == realKeyBoardHeight) {
                realKeyBoardHeight = oldh - h;
            }
            showListener.onHeightChanged(h);
        }
    }

    private int getStatusBarHeight() {
        int h = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int rid = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (rid > 0) {
                h = getResources().getDimensionPixelSize(rid);
            }
        }
        return h;
    }

    private boolean isLand() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight();
    }

    private void setSoftKeyboardHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        softKeyboardHeight = (int) (100 * dm.density + 0.5f);
    }

    public interface KeyboardListener {
        void onHeightChanged(int height);
    }
}
