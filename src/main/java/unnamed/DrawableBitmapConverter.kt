package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.WorkerThread

object DrawableBitmapConverter {

    @WorkerThread
    fun toBitmap(
        drawable: Drawable,
        config: Bitmap.Config,
        size: Size,
        scale: ScaleType,
        allowInexactSize: Boolean,
    ): Bitmap {
        // Fast path: return the drawable's own bitmap if it already has the wanted config and size.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap.hasConfig(config) && isExactSize(allowInexactSize, bitmap, size, scale)) {
                return bitmap
            }
        }

        val mutableDrawable = drawable.mutate()

        // Get the size of the source drawable, falling back to 512 when it has none.
        var srcWidth = mutableDrawable.width
        if (srcWidth <= 0) srcWidth = 512
        var srcHeight = mutableDrawable.height
        if (srcHeight <= 0) srcHeight = 512

        // Compute the size of the bitmap to draw into.
        val dstWidth = if (size.isOriginal) srcWidth else size.width.dimension(scale)
        val dstHeight = if (size.isOriginal) srcHeight else size.height.dimension(scale)
        val multiplier = ImageScaling.computeScale(srcWidth, srcHeight, dstWidth, dstHeight, scale)
        val scaledWidth = (srcWidth * multiplier).round()
        val scaledHeight = (srcHeight * multiplier).round()

        // Convert the drawable to a bitmap.
        val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config.toConfig())
        val bounds = mutableDrawable.bounds
        val oldLeft = bounds.left
        val oldTop = bounds.top
        val oldRight = bounds.right
        val oldBottom = bounds.bottom
        mutableDrawable.setBounds(0, 0, scaledWidth, scaledHeight)
        mutableDrawable.draw(Canvas(bitmap))

        // Restore the drawable to its previous bounds.
        mutableDrawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)
        return bitmap
    }

    /** Return 'true' if this bitmap uses the same [Bitmap.Config]. */
    fun Bitmap.hasConfig(config: Bitmap.Config): Boolean {
        return this.config == config.toConfig()
    }

    /**
     * Return 'true' if [bitmap] matches the dimensions defined by [size] and [scale] or if the
     * caller allows the dimensions to be not match.
     */
    fun isExactSize(allowInexactSize: Boolean, bitmap: Bitmap, size: Size, scale: ScaleType): Boolean {
        if (allowInexactSize) return true

        val multiplier = ImageScaling.computeScale(
            srcWidth = bitmap.width,
            srcHeight = bitmap.height,
            dstWidth = if (size.isOriginal) bitmap.width else size.width.dimension(scale),
            dstHeight = if (size.isOriginal) bitmap.height else size.height.dimension(scale),
            scale = scale,
        )
        return multiplier == 1.0
    }
}
