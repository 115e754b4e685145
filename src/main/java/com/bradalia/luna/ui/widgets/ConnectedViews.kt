package com.bradalia.luna.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Draws a line between the centres of two sibling views (a product image and a router or lock)
 * in the colour of the connection's quality, with the connection's icon on a round node in the
 * middle. The view is meant to overlay both siblings in their parent.
 */
class ConnectedViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** The icon drawn in the middle of a connection, tinted with tint. */
    class CenterIcon private constructor(val drawable: Drawable, @ColorInt val tint: Int) {
        companion object {
            fun from(drawable: Drawable, @ColorInt tint: Int) = CenterIcon(drawable, tint)
        }
    }

    private class Connection(val anchorViewId: Int, val connectViewId: Int, @ColorInt val color: Int, val icon: CenterIcon)

    private var connection: Connection? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density * 3
    }
    private val nodePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val location = IntArray(2)
    private val otherLocation = IntArray(2)

    fun setNodeBackgroundColor(@ColorInt color: Int) {
        nodePaint.color = color
        invalidate()
    }

    /**
     * Connects the views with the given ids; a later call replaces the connection.
     */
    fun connect(anchorViewId: Int, connectViewId: Int, @ColorInt color: Int, icon: CenterIcon) {
        connection = Connection(anchorViewId, connectViewId, color, icon)
        invalidate()
    }

    /** Removes the connection. */
    fun reset() {
        connection = null
        invalidate()
    }

    private fun centerOf(viewId: Int): Pair<Float, Float>? {
        val view = (parent as? ViewGroup)?.findViewById<View>(viewId) ?: return null
        getLocationInWindow(location)
        view.getLocationInWindow(otherLocation)
        return (otherLocation[0] - location[0] + view.width / 2f) to (otherLocation[1] - location[1] + view.height / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = connection ?: return
        val (startX, startY) = centerOf(current.anchorViewId) ?: return
        val (endX, endY) = centerOf(current.connectViewId) ?: return
        linePaint.color = current.color
        canvas.drawLine(startX, startY, endX, endY, linePaint)

        val centerX = (startX + endX) / 2
        val centerY = (startY + endY) / 2
        val icon = DrawableCompat.wrap(current.icon.drawable.mutate())
        DrawableCompat.setTint(icon, current.icon.tint)
        val half = maxOf(icon.intrinsicWidth, icon.intrinsicHeight, 1) / 2f
        canvas.drawCircle(centerX, centerY, half * 1.5f, nodePaint)
        icon.setBounds((centerX - half).toInt(), (centerY - half).toInt(), (centerX + half).toInt(), (centerY + half).toInt())
        icon.draw(canvas)
    }
}
