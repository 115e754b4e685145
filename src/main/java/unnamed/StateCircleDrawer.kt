/*
 * Draws a stroked circle colored by comparing a string state with targetState: a match gives
 * activeColor and any other value gives inactiveColor.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class StateCircleDrawer(
    private val targetState: String,
    private val activeColor: Color,
    private val inactiveColor: Color,
    private val strokeWidth: Float,
    private val state: State<String>
) : Function1<DrawScope, Unit> {

    fun drawStateCircle(canvas: DrawScope) {
        // Because state.value is read each time the circle is drawn, a changed state shows on the
        // next draw.
        val isTarget = state.value == targetState
        val circleColor = if (isTarget) activeColor else inactiveColor
        canvas.drawCircle(color = circleColor, style = Stroke(width = strokeWidth))
    }

    override fun invoke(p1: DrawScope) {
        drawStateCircle(p1)
    }
}
