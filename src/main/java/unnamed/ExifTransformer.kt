/*
 * Reads EXIF orientation from image data and redraws bitmaps so they display upright. readExifData
 * yields a DisplayRotation, or DisplayRotation.DEFAULT when the policy rules EXIF out for the MIME
 * type. applyExifOrientation builds a flip-then-rotate matrix from it and draws the result into a
 * new bitmap.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.exifinterface.media.ExifInterface

object ExifTransformer {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun readExifData(mimeType: String?, source: qg2, policy: ExifPolicy): DisplayRotation {
        if (ExifPolicies.isExifSupported(policy, mimeType)) {
            val ei = ExifInterface(ExifInputStream(source.peek().s1()))
            return DisplayRotation(ei.isFlipped, ei.rotationDegrees)
        } else return DisplayRotation.DEFAULT
    }

    /**
     * Apply orientation transformations onto the original image: first apply flipping then
     * rotation.  The original version of the bitmap will be recycled.  The return value is the
     * final transformed bitmap.
     */
    fun applyExifOrientation(inBitmap: Bitmap, exifData: DisplayRotation): Bitmap {
        // Only this path returns the input unrecycled; every other path recycles it.
        if (!exifData.isFlipped && !ExifPolicies.needsRotation(exifData)) return inBitmap

        val m = Matrix()
        val px = inBitmap.width/2f
        val py = inBitmap.height/2f
        if (exifData.isFlipped) m.postScale(-1f, 1f, px, py)
        if (ExifPolicies.needsRotation(exifData)) m.postRotate(exifData.rotationDegrees.toFloat(), px, py)

        // Mapping the bounds shows where the transform lands: a 100x50 bitmap rotated 90 degrees
        // about (50,25) spans x 25..75 and y -25..75. Translating by (-25, 25) moves it to the
        // origin of a 50x100 output.
        val rect = RectF(0f, 0f, inBitmap.width.toFloat(), inBitmap.height.toFloat())
        m.mapRect(rect)
        if (rect.left != 0f || rect.top != 0f) m.postTranslate(-rect.left, -rect.top)

        val outBitmap = if (ExifPolicies.swapsDimensions(exifData)) {
            Bitmap.createBitmap(inBitmap.height, inBitmap.width, BitmapConfigs.getConfig(inBitmap))
        } else {
            Bitmap.createBitmap(inBitmap.width, inBitmap.height, BitmapConfigs.getConfig(inBitmap))
        }

        Canvas(outBitmap).drawBitmap(inBitmap, m, paint)
        inBitmap.recycle()
        return outBitmap
    }

}
