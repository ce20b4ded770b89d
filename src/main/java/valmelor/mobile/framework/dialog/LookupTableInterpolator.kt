package valmelor.mobile.framework.dialog

import android.view.animation.Interpolator

/**
 * Maps input in [0,1] by linear interpolation between evenly spaced samples that subclasses
 * supply. The table needs at least two values.
 */
abstract class LookupTableInterpolator(private val mValues: FloatArray) : Interpolator {
    private val mStepSize: Float

    init {
        this.mStepSize = 1.0f / (mValues.size - 1)
    }

    override fun getInterpolation(input: Float): Float {
        if (input >= 1.0f) {
            return 1.0f
        }
        if (input <= 0f) {
            return 0f
        }
        // For example, with 11 values and an input of 0.25: position is 2, the step is 0.1, the
        // weight is 0.5, and the result lies halfway between mValues[2] and mValues[3].
        val position = Math.min((input * (mValues.size - 1)).toInt(), mValues.size - 2)
        val quantized = position * mStepSize
        val diff = input - quantized
        val weight = diff / mStepSize
        return mValues[position] + weight * (mValues[position + 1] - mValues[position])
    }
}
