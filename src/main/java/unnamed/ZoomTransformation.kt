package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * The zoomed doorbell stream's overview (DoorbellStreamActivity): draws on the whole video frame
 * the outline of the part the zoomed surface shows. The fields are the zoom as IVZoomTextureView
 * reports it, in fractions of the frame: the centre of the visible part (surfaceWidth,
 * surfaceHeight) and the part hidden past its left and top edges (offsetX, offsetY); the unzoomed
 * 0.5/0.5 with no offset outlines the whole frame.
 */
class ZoomTransformation : BitmapTransformation() {
    @JvmField var surfaceWidth = 0.5f
    @JvmField var surfaceHeight = 0.5f
    @JvmField var offsetX = 0f
    @JvmField var offsetY = 0f

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val frame = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val width = frame.width.toFloat()
        val height = frame.height.toFloat()
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = maxOf(2f, minOf(width, height) / 40f)
        }
        Canvas(frame).drawRect(
            offsetX * width,
            offsetY * height,
            (2 * surfaceWidth - offsetX) * width,
            (2 * surfaceHeight - offsetY) * height,
            paint,
        )
        return frame
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("ZoomTransformation($surfaceWidth,$surfaceHeight,$offsetX,$offsetY)".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is ZoomTransformation &&
            other.surfaceWidth == surfaceWidth &&
            other.surfaceHeight == surfaceHeight &&
            other.offsetX == offsetX &&
            other.offsetY == offsetY

    override fun hashCode(): Int =
        "ZoomTransformation($surfaceWidth,$surfaceHeight,$offsetX,$offsetY)".hashCode()
}
