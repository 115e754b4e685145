/*
 * Draws an arming countdown ring from a progress value that AreaIconStateTracker exposes as
 * Compose State. ArmingCountDownTimer reads that state during composition, so each change
 * recomposes it, and hands the raw value to CountDownIndicator, which animates toward it. While
 * the value is above zero, a full secondary-colored ring sits under a primary-colored,
 * round-capped arc for the remaining fraction, drawn through drawRoundArc.
 */
package unnamed

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ArmingCountDownTimer(
    modifier: Modifier = Modifier,
    stateTracker: AreaIconStateTracker,
) {
    CountDownIndicator(
        progressValue = readProgressValue(
            state = stateTracker.collectCountdownProgress()
        )
    )
}


private inline fun readProgressValue(
    state: State<Float>
): Float = state.value

@Composable
fun CircularProgressIndicatorWithRoundCap(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth
) {
    val stroke = with(LocalDensity.current) {
        Stroke(
            width = strokeWidth.toPx(),
            cap = StrokeCap.Round
        )
    }
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(AppTheme.dimens.roundCapIndicatorSize)

    ) {
        drawRoundArc(progress, stroke, color)
    }
}

private fun DrawScope.drawRoundArc(
    progress: Float,
    stroke: Stroke,
    color: Color
) {
    // Inset the arc by half the stroke so it stays inside the canvas bounds
    val halfStroke = stroke.width / 2
    // Both arc sides come from the width alone; a 48px-wide canvas with a 4px stroke gives a 44px
    // square arc at offset (2, 2).
    val arcSize = size.width - 2 * halfStroke
    // The sweep starts at 270 degrees, which is 12 o'clock, and runs clockwise, so progress 0.25
    // gives a 90-degree arc.
    drawArc(
        color,
        270f,
        progress * 360f,
        useCenter = false,
        topLeft = Offset(halfStroke, halfStroke),
        size = Size(
            arcSize,
            arcSize
        ),
        style = stroke
    )
}


@Composable
private fun CountDownIndicator(
    progressValue: Float
) {
    val size = AppTheme.dimens.indicatorSize
    val progressState = animateFloatAsState(
        targetValue = progressValue,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    )

    // This tests the target rather than the animated value, so the whole indicator disappears at
    // once when progress reaches zero or below.
    if (progressValue > 0f) {
        Box {
            CircularProgressIndicator(
                progress = 1f,
                modifier = Modifier.size(size),
                color = AppTheme.colors.secondary,
                strokeWidth = 4.dp
            )
            // Passing 1 minus the animated value makes the arc shrink as progress rises: an
            // animated value of 0.25 draws a 270-degree sweep.
            CircularProgressIndicatorWithRoundCap(
                1f - readAnimatedValue(progressState),
                Modifier.size(size),
                AppTheme.colors.primary,
                4.dp
            )
        }
    }
}


private inline fun readAnimatedValue(
    state: State<Float>
): Float = state.value
