/*
 * Draws a full-view tinted overlay with a transparent rounded square cut out as a barcode
 * viewfinder, outlined in one of two colours depending on whether the current scan is valid. On
 * every layout, onLayout hands view-local bounds to layoutViewFinder. That call sizes a square
 * from the shorter measured side minus the minimum padding and centres it. clampViewFinderToBounds
 * then shifts it by the configured offsets without leaving the bounds. onDraw reads the resulting
 * viewFinderRect. Callers can read that rectangle through copyViewFinderRect, and any appearance
 * setter triggers a redraw.
 */
package com.bradalia.luna.ui.setup.barcode2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.bradalia.luna.utils.getBottom
import com.bradalia.luna.utils.getLeft
import com.bradalia.luna.utils.getRight
import com.bradalia.luna.utils.getTop
import unnamed.AppLogging
import com.bradalia.luna.R

class BarcodeOverlay @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0,
                                                defStyleRes: Int = 0)
    : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Side length in pixels of the square finder, written by the layout methods and used to centre
     * the square on the other axis.
     */
    @Px
    private var viewFinderSize = 0

    private val viewFinderRect: RectF
    private val clearPaint: Paint
    private val outlinePaint: Paint

    /**
     * Only code in the same module can change validity; the redraw makes the outline switch
     * between the valid and invalid colours immediately.
     */
    var validityState: Boolean = false
        internal set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    var viewFinderOutlineValidColor = 0
        set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    var viewFinderOutlineInvalidColor = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Recomputed on every draw, so changing either colour or validityState is enough to change the
     * outline.
     */
    @get:ColorInt
    private val viewFinderOutlineColor
        get() = if (validityState) viewFinderOutlineValidColor else viewFinderOutlineInvalidColor

    @Px
    var viewFinderOutlineWidth = 0f
        set(value) {
            field = value
            invalidate()
        }

    @Px
    var viewFinderRoundingRadius = 0f
        set(value) {
            field = value
            invalidate()
        }

    @Px
    var viewFinderVerticalOffset = 0f
        set(value) {
            field = value
            invalidate()
        }

    @Px
    var viewFinderHorizontalOffset = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Unlike the other setters this one does not call invalidate, so a new value only moves the
     * finder at the next layout pass.
     */
    @Px
    var minimumViewFinderPadding = 0
        set(value) {
            if (value < 0) throw IllegalArgumentException("Padding entered is less than 0 ($value)")
            field = value
        }

    @ColorInt
    var backgroundOverlayColor = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Copies into a caller-owned rectangle, so callers cannot alter the rectangle onDraw uses;
     * coordinates are view-local and reflect the last layout.
     */
    fun copyViewFinderRect(out: RectF) {
        out.set(viewFinderRect)
    }

    /**
     * Example: measured 1080x600 with padding 50 gives side 500 and vertical span 50 to 550. The
     * square is centred at left 290, giving (290, 50, 790, 550) before clamping. If twice the
     * padding reaches the height, the finder collapses to an empty rectangle.
     */
    fun layoutFinderByHeight(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = measuredHeight
        val width = measuredWidth
        val finderPadding = minimumViewFinderPadding

        val eyeSizeCandidate = height - finderPadding * 2
        if (eyeSizeCandidate <= 0) {
            viewFinderRect.set(0f, 0f, 0f, 0f)
            return
        }

        val eyeTop = top + finderPadding.toFloat()
        val eyeBottom = eyeTop + eyeSizeCandidate.toFloat()
        viewFinderSize = (eyeBottom - eyeTop).toInt()

        // Integer division, so an odd leftover space puts the extra pixel on the right.
        val eyeLeftPadding = (width - viewFinderSize) / 2
        val eyeLeft = left + eyeLeftPadding.toFloat()
        val eyeRight = eyeLeft + eyeSizeCandidate

        viewFinderRect.set(eyeLeft, eyeTop, eyeRight, eyeBottom)
        clampViewFinderToBounds(left, top, right, bottom)
    }

    /**
     * Mirror of layoutFinderByHeight for portrait views: the side comes from width minus padding
     * and the square is centred vertically.
     */
    fun layoutFinderByWidth(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = measuredHeight
        val width = measuredWidth
        val finderPadding = minimumViewFinderPadding

        val eyeSizeCandidate = width - finderPadding * 2
        if (eyeSizeCandidate <= 0) {
            viewFinderRect.set(0f, 0f, 0f, 0f)
            return
        }

        val eyeLeft = left + finderPadding.toFloat()
        val eyeRight = eyeLeft + eyeSizeCandidate
        viewFinderSize = (eyeRight - eyeLeft).toInt()

        val eyeTopPadding = (height - viewFinderSize) / 2
        val eyeTop = top + eyeTopPadding.toFloat()
        val eyeBottom = eyeTop + eyeSizeCandidate

        viewFinderRect.set(eyeLeft, eyeTop, eyeRight, eyeBottom)
        clampViewFinderToBounds(left, top, right, bottom)
    }

    /**
     * Sizing from the shorter side keeps the square inside the view on both axes before offsets
     * are applied.
     */
    fun layoutViewFinder(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = measuredHeight
        val width = measuredWidth
        if (height <= width)
            layoutFinderByHeight(changed, left, top, right, bottom)
        else
            layoutFinderByWidth(changed, left, top, right, bottom)
    }

    // Applies the configured offsets, shifting the finder back inside the given bounds where needed.
    fun clampViewFinderToBounds(left: Int, top: Int, right: Int, bottom: Int) {
        val viewFinderLeft = viewFinderRect.getLeft()
        val viewFinderTop = viewFinderRect.getTop()
        val viewFinderRight = viewFinderRect.getRight()
        val viewFinderBottom = viewFinderRect.getBottom()

        // Example: finder top 50 and bottom 550 in bounds 0 to 600 with offset 100. The bottom
        // would land at 650, so the offset shrinks to 50, giving top 100 and bottom 600.
        var offsetY = viewFinderVerticalOffset
        val expectedTop = viewFinderTop + offsetY

        // Only one edge is corrected per axis; if the finder is larger than the bounds, aligning
        // the top or left edge wins.
        if (expectedTop < top)
            offsetY += top - expectedTop
        else {
            val expectedBottom = viewFinderBottom + offsetY
            if (expectedBottom > bottom)
                offsetY -= expectedBottom - bottom
        }

        var offsetX = viewFinderHorizontalOffset
        val expectedLeft = viewFinderLeft + offsetX

        if (expectedLeft < left)
            offsetX += left - expectedLeft
        else {
            val expectedRight = viewFinderRight + offsetX
            if (expectedRight > right)
                offsetX -= expectedRight - right
        }

        viewFinderRect.offset(offsetX, offsetY)
    }

    /**
     * The order matters: fill the whole view, erase the finder area, then stroke the outline so
     * the erase does not remove it.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(backgroundOverlayColor)
        outlinePaint.color = viewFinderOutlineColor
        outlinePaint.strokeWidth = viewFinderOutlineWidth
        canvas.drawRoundRect(viewFinderRect, viewFinderRoundingRadius, viewFinderRoundingRadius, clearPaint)
        canvas.drawRoundRect(viewFinderRect, viewFinderRoundingRadius, viewFinderRoundingRadius, outlinePaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, getLeft(), getTop(), getRight(), getBottom())
        // Bounds are passed as 0,0,width,height because the finder rectangle is drawn in the
        // view's own canvas coordinates.
        layoutViewFinder(changed, 0, 0, right - left, bottom - top)
    }

    companion object {

        private val LOGGER = AppLogging.getLogger(BarcodeOverlay::class.java.simpleName)
    }

    init {
        // The view gets its own layer, so the CLEAR pass erases only this view's pixels and lets
        // content behind the overlay show through.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        viewFinderRect = RectF()

        // CLEAR transfer mode makes every pixel covered by this paint fully transparent, whatever
        // the paint colour.
        clearPaint = Paint().apply {
            color = Color.TRANSPARENT
            alpha = 0
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        outlinePaint = Paint().apply {
            style = Paint.Style.STROKE
            // Overwritten from viewFinderOutlineWidth on each draw.
            strokeWidth = 20f
        }

        // Values go through the property setters, so each one triggers a redraw and a negative
        // padding attribute throws here during construction.
        context.obtainStyledAttributes(attrs, R.styleable.BarcodeOverlay, defStyleAttr, defStyleRes)
                .run {
                    viewFinderOutlineValidColor = getColor(4, 0)
                    viewFinderOutlineInvalidColor = getColor(3, 0)
                    viewFinderOutlineWidth = getDimension(5, 0f)
                    viewFinderRoundingRadius = getDimension(6, 0f)
                    viewFinderVerticalOffset = getDimension(7, 0f)
                    viewFinderHorizontalOffset = getDimension(2, 0f)
                    minimumViewFinderPadding = getDimensionPixelOffset(1, 0)
                    backgroundOverlayColor = getColor(0, 0)
                }
    }
}
