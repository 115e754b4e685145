/*
 * Draws an outlined circle in activeColor or inactiveColor with the given stroke width.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class StrokedCircleDrawer(
    private val isActive: Boolean,
    private val activeColor: Color,
    private val inactiveColor: Color,
    private val strokeWidth: Float
) : Function1<DrawScope, Unit> {

    fun drawCircle(canvas: DrawScope) {
        // isActive is fixed when the instance is built, so the color never changes afterwards; for
        // a different color, build a new drawer.
        val circleColor = if (isActive) activeColor else inactiveColor
        canvas.drawCircle(color = circleColor, style = Stroke(width = strokeWidth))
    }

    override fun invoke(p1: DrawScope) {
        drawCircle(p1)
    }
}
