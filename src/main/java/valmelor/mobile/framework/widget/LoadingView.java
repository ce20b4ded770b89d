package valmelor.mobile.framework.widget;

import android.content.Context;
import android.widget.ProgressBar;

import valmelor.mobile.framework.dialog.MaterialProgressDrawable;

/**
 * 小型转圈加载控件
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
        // This view is passed to the drawable as its parent, so every animation frame invalidates
        // the view.
        setIndeterminateDrawable(new MaterialProgressDrawable(context, this));
    }
}
