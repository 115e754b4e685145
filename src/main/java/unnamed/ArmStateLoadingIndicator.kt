/*
 * Draws an indeterminate circular spinner: a full track circle with a fixed-length arc whose start
 * angle rotates. rememberInfiniteTransition animates an Int from 0 to 360, linearly over 2000 ms,
 * repeating without end. The State is passed unread into drawIndicator, so its value is read
 * inside the Canvas draw lambda. Each frame therefore draws the current angle.
 */
package unnamed

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun ArmStateLoadingIndicator(
    size: Dp = AppTheme.dimens.d48,
    sweepAngle: Float = 90f,
    trackColor: Color = AppTheme.colors.cGray2,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth
) {
    val transition = rememberInfiniteTransition()
    val color = AppTheme.colors.cBleClose
    // The value steps in whole degrees, for example 90 at 500 ms.
    val angleAnim = transition.animateValue(
        0,
        360,
        Int.VectorConverter,
        infiniteRepeatable(animation = tween(durationMillis = 2000, easing = LinearEasing))
    )

    // The Stroke needs pixels, so strokeWidth is converted with the current density.
    val stroke = with(LocalDensity.current) {
        Stroke(
            width = strokeWidth.toPx(),
            cap = StrokeCap.Round
        )
    }

    Canvas(
        Modifier
            .progressSemantics()
            .size(size)
            .padding(strokeWidth / 2)
    ) {
        drawIndicator(color, stroke, trackColor, sweepAngle, angleAnim)
    }
}

fun currentAngle(angleAnim: State<Int>) = angleAnim.value

private fun DrawScope.drawIndicator(
    color: Color,
    stroke: Stroke,
    trackColor: Color,
    sweepAngle: Float,
    angleAnim: State<Int>
) {

    // With no radius or center given, the circle fills the padded area and is centred in it.
    drawCircle(color = trackColor, style = stroke)

    drawArc(
        color = color,
        startAngle = currentAngle(angleAnim) - 90f,
        sweepAngle = sweepAngle,
        useCenter = false,
        style = stroke
    )
}
