package valmelor.mobile.framework.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 闪屏图片
 */
public class SplashImageView extends ImageView {
    /**
     * Behaves exactly like ImageView; only the type differs.
     */
    public SplashImageView(Context context) {
        super(context);
    }
}
