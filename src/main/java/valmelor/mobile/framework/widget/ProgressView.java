package valmelor.mobile.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import valmelor.mobile.framework.utils.AndroidUtils;

/**
 * 横向进度条，右侧显示百分比
 */
public class ProgressView extends View {
    /**
     * Progress runs from 0 to MAX; values outside are clamped.
     */
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private OnProgressBarListener listener;

    public ProgressView(Context context) {
        super(context);
        trackPaint.setColor(0xFFDDDDDD);
        fillPaint.setColor(0xFFFF8200);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(AndroidUtils.dp(10));
        setMinimumHeight(AndroidUtils.dp(14));
    }

    public void setProgress(float progress) {
        // For example, 120 becomes 100 and -5 becomes 0. The listener gets the clamped value and
        // MAX on every call, even when the value has not changed.
        this.progress = Math.max(0, Math.min(MAX, progress));
        if (listener != null) listener.onProgressChange(this.progress, MAX);
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The percentage is truncated: 99.9 shows as "99%".
        String text = (int) progress + "%";
        float textWidth = textPaint.measureText(text) + AndroidUtils.dp(4);
        // The text plus a 4 dp gap is kept on the right and the bar gets the rest: at width 300 px
        // and 38 px for the text, the bar is 262 px and half of it is filled at 50.
        float barWidth = getWidth() - textWidth;
        // The bar is 4 dp tall, centred vertically.
        float top = getHeight() / 2f - AndroidUtils.dp(2);
        float bottom = getHeight() / 2f + AndroidUtils.dp(2);
        canvas.drawRect(0, top, barWidth, bottom, trackPaint);
        canvas.drawRect(0, top, barWidth * progress / MAX, bottom, fillPaint);
        // Half of ascent plus descent is subtracted so the text is centred vertically on the bar.
        canvas.drawText(text, barWidth + AndroidUtils.dp(4), getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    public interface OnProgressBarListener {
        void onProgressChange(float progressCurrentNumber, int progressMaxNumder);
    }
}
