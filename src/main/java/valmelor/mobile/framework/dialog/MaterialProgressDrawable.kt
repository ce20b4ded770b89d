package valmelor.mobile.framework.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator

import valmelor.mobile.framework.extensions.toPx

/**
 * 转圈的加载图：圆形底色上一段旋转的圆弧
 */
class MaterialProgressDrawable(context: Context, private val parent: View) : Drawable(), Animatable {

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = 0xFFFF8200.toInt()
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }
    /**
     * In pixels; starts at the 40 dp size and is what the intrinsic width and height report.
     */
    private var diameter = 40.toPx()
    private var angle = 0f
    /**
     * One turn every 1332 ms at a constant speed, repeating until stop(); each frame redraws both
     * this drawable and the parent view.
     */
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1332
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidateSelf()
            parent.invalidate()
        }
    }

    /**
     * Until this is called the background circle is transparent; afterwards it is always this one
     * opaque colour.
     */
    fun setBackgroundColor() {
        backgroundPaint.color = 0xFFFAFAFA.toInt()
    }

    /**
     * LARGE(0) 为56dp，其余为40dp
     */
    fun updateSizes(size: Int) {
        diameter = if (size == LARGE) 56.toPx() else 40.toPx()
        // The stroke is 1/16 of the diameter: 3.5 dp at 56 dp, 2.5 dp at 40 dp. Before the first
        // call it is Paint's default 0, a hairline.
        arcPaint.strokeWidth = diameter / 16f
    }

    override fun draw(canvas: Canvas) {
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        // The size comes from the bounds, not from diameter: bounds of 100x80 px give a radius of
        // 40 and an arc inside a 40 px square at the centre.
        val radius = Math.min(bounds.width(), bounds.height()) / 2f
        canvas.drawCircle(cx, cy, radius, backgroundPaint)
        val inset = radius / 2f
        canvas.save()
        canvas.rotate(angle, cx, cy)
        // A fixed 270° arc, turned by the animated angle around the centre.
        canvas.drawArc(RectF(cx - inset, cy - inset, cx + inset, cy + inset), 0f, 270f, false, arcPaint)
        canvas.restore()
    }

    override fun getIntrinsicWidth() = diameter

    override fun getIntrinsicHeight() = diameter

    /**
     * Alpha and the colour filter change only the arc, never the background circle.
     */
    override fun setAlpha(alpha: Int) {
        arcPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        arcPaint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun start() = animator.start()

    /**
     * Cancelling leaves angle at its last value, so a stopped spinner stays where it stopped.
     */
    override fun stop() = animator.cancel()

    override fun isRunning() = animator.isRunning

    companion object {
        const val LARGE = 0
    }
}
