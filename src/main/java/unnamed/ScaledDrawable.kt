/*
 * Draws a wrapped drawable inside this drawable's bounds, using a scale factor chosen for a
 * ScaleType. onBoundsChange derives a translation, a scale factor and the child's bounds, and draw
 * then applies that transform around the child's own drawing. Alpha, tint, color filter, state,
 * level and animation calls go straight to the child. The child's redraw and scheduling requests
 * are passed upward through this wrapper.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.annotation.Keep
import androidx.annotation.RequiresApi

internal class ScaledDrawable(
    private val child: Drawable,
    private val scale: ScaleType
) : Drawable(), Drawable.Callback, Animatable {
    /**
     * Set by onBoundsChange and read by draw; the defaults give an identity transform until bounds
     * are first set.
     */
    private var translationX: Float = 0f
    private var translationY: Float = 0f
    private var scaleFactor: Float = 1f

    init {
        // Makes the child report invalidation and scheduling to this wrapper, which passes them on
        // through invalidateSelf, scheduleSelf and unscheduleSelf.
        child.callback = this
    }

    override fun draw(canvas: Canvas) {
        // Saving here and restoring in finally keeps the translation and scale from affecting
        // later drawing on the same canvas, even if the child throws.
        val saveCount = canvas.save()
        try {
            canvas.translate(translationX, translationY)
            canvas.scale(scaleFactor, scaleFactor)

            child.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun getAlpha(): Int = child.alpha

    override fun getColorFilter(): ColorFilter? = child.colorFilter

    override fun getIntrinsicHeight(): Int = child.intrinsicHeight

    override fun getIntrinsicWidth(): Int = child.intrinsicWidth

    @Keep
    override fun getOpacity(): Int = child.opacity

    override fun invalidateDrawable(who: Drawable) = invalidateSelf()

    override fun isRunning(): Boolean {
        return (child as? Animatable)?.isRunning ?: false
    }

    override fun onBoundsChange(bounds: Rect) {
        val iW = child.intrinsicWidth
        val iH = child.intrinsicHeight

        // Without a positive intrinsic size there is nothing to scale against, so the else branch
        // simply fills the bounds with no transform.
        if (iW > 0 && iH > 0) {
            val bW = bounds.width()
            val bH = bounds.height()
            val of = ImageScaling.computeScale(iW, iH, bW, bH, scale)

            // This is the space left over after scaling, and half of it becomes the child's
            // offset. Example: a 100x50 child in 200x200 bounds with a factor of 2 gives
            // differences of 0 and 100, so the child's bounds are (0, 50, 100, 100).
            val diffX = bW - (iW * of)
            val diffY = bH - (iH * of)

            val left = (diffX / 2.0).roundInt()
            val top = (diffY / 2.0).roundInt()
            val right = left + iW
            val bottom = top + iH

            child.setBounds(left, top, right, bottom)

            translationX = bounds.left.toFloat()
            translationY = bounds.top.toFloat()
            scaleFactor = of.toFloat()
        } else {
            child.bounds = bounds

            translationX = 0f
            translationY = 0f
            scaleFactor = 1f
        }
    }

    override fun onLevelChange(level: Int): Boolean = child.setLevel(level)

    override fun onStateChange(state: IntArray) = child.setState(state)

    override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {
        scheduleSelf(what, time)
    }

    override fun setAlpha(alpha: Int) {
        child.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        child.colorFilter = colorFilter
    }

    override fun setTint(tintColor: Int) {
        child.setTint(tintColor)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun setTintBlendMode(blendMode: BlendMode?) {
        child.setTintBlendMode(blendMode)
    }

    override fun setTintList(tint: ColorStateList?) {
        child.setTintList(tint)
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        child.setTintMode(tintMode)
    }

    override fun start() {
        (child as? Animatable)?.start()
    }

    override fun stop() {
        (child as? Animatable)?.stop()
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        unscheduleSelf(what)
    }
}
