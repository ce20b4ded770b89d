package valmelor.mobile.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import valmelor.mobile.framework.utils.AndroidUtils;

public class RocketProgressBar extends View {

    private Bitmap bitmap;
    private Paint trackPaint,fillPaint;

    public RocketProgressBar(Context context) {
        this(context, null);
    }

    public RocketProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RocketProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.bitmap = AndroidUtils.assetsDrawable("rocket_progress.png");

        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setColor(0x95999999);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(0xFFEFC75E);
    }

    private float progress = 0f;

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int left = (int)(canvas.getWidth() * (getProgress()/100f));
        if (left >= canvas.getWidth() - canvas.getHeight()) {
            left =  canvas.getWidth() - canvas.getHeight();
        }

        int r = AndroidUtils.dp(3f);
        int h = AndroidUtils.dp(5.5f);
        canvas.drawRoundRect(new RectF(
                    0 + r,
                    canvas.getHeight()/2 - h/2,
                    canvas.getWidth() - r,
                    canvas.getHeight()/2 + h/2),
                r, r, this.trackPaint);

        r = AndroidUtils.dp(3f);
        h = AndroidUtils.dp(5.5f);
        canvas.drawRoundRect(new RectF(
                0 + r,
                canvas.getHeight()/2 - h/2,
                canvas.getHeight()/2 + left,
                canvas.getHeight()/2 + h/2),
                r, r, this.fillPaint);

        canvas.drawBitmap(bitmap,
                new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),
                new Rect(left + 0,0,getHeight()+left,getHeight()),
                null);
    }

}
