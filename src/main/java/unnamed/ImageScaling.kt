/*
 * Works out how far to scale a source image to a destination size. sampleSize returns a whole
 * power-of-two divisor, and the two scaleFactor overloads return an exact multiplier from Int or
 * Double sizes. FILL gives the scale that covers the destination, and FIT gives the scale that
 * fits inside it.
 */
package unnamed

import androidx.annotation.Px
import kotlin.math.max
import kotlin.math.min

object ImageScaling {
    @JvmStatic
    fun sampleSize(
        @Px srcWidth: Int,
        @Px srcHeight: Int,
        @Px dstWidth: Int,
        @Px dstHeight: Int,
        scale: ScaleType,
    ): Int {
        // Integer division followed by highestOneBit rounds the ratio down to a power of two, so
        // 1000/300 = 3 becomes 2; a zero destination width throws ArithmeticException.
        val widthRatio = Integer.highestOneBit(srcWidth / dstWidth)
        val heightRatio = Integer.highestOneBit(srcHeight / dstHeight)
        val scaleRatio = when (scale) {
            ScaleType.FILL -> min(widthRatio, heightRatio)
            ScaleType.FIT -> max(widthRatio, heightRatio)
        }
        // A source smaller than the destination gives a ratio of 0, so the result is raised to 1,
        // meaning no downsampling.
        return scaleRatio.coerceAtLeast(1)
    }
    @JvmStatic
    fun scaleFactor(
        @Px srcWidth: Double,
        @Px srcHeight: Double,
        @Px dstWidth: Double,
        @Px dstHeight: Double,
        scale: ScaleType,
    ): Double {
        val widthRatio = dstWidth / srcWidth
        val heightRatio = dstHeight / srcHeight
        // The ratios are destination over source: for a 200x100 source in a 100x100 box, FILL
        // takes 1.0 and FIT takes 0.5.
        return when (scale) {
            ScaleType.FILL -> max(widthRatio, heightRatio)
            ScaleType.FIT -> min(widthRatio, heightRatio)
        }
    }
    @JvmStatic
    fun scaleFactor(
        @Px srcWidth: Int,
        @Px srcHeight: Int,
        @Px dstWidth: Int,
        @Px dstHeight: Int,
        scale: ScaleType,
    ): Double {
        // Converting to Double before dividing keeps the fraction, so 300/1000 gives 0.3 instead
        // of 0.
        val widthRatio = dstWidth.toDouble() / srcWidth.toDouble()
        val heightRatio = dstHeight.toDouble() / srcHeight.toDouble()
        return when (scale) {
            ScaleType.FILL -> max(widthRatio, heightRatio)
            ScaleType.FIT -> min(widthRatio, heightRatio)
        }
    }
}
