/*
 * Crops a bitmap to a centered circle for Glide. transform hands the source to cropCircle.
 * cropCircle cuts the largest centered square from it, then paints that square through a clamped
 * BitmapShader as an anti-aliased circle onto an ARGB_8888 bitmap of the same side, taken from the
 * pool or newly created.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CircleCropTransformation : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

    public override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        return cropCircle(pool, toTransform)
    }

    fun cropCircle(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }
        // The side is the shorter edge, and the offsets split the leftover evenly: a 300x200
        // source gives size 200, x 50 and y 0, so the crop stays centered.
        val size = source.width.coerceAtMost(source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared: Bitmap = Bitmap.createBitmap(source, x, y, size, size)

        var result = pool[size, size, Bitmap.Config.ARGB_8888]
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(result!!)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // With the radius at half the side, the circle touches all four edges of the square
        // result.
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }
}
