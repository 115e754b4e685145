/*
 * Provides Compose progress indicators: linear bars, a title row with an optional percentage, and
 * a circular spinner drawn on a Canvas. PelneTroProgressBar animates the progress it is given and
 * uses that animated value for both the bar fill and the percentage label. When progress is zero
 * it shows an indeterminate bar instead. Spinner variants stack SpinnerCircle above ProgressTitle
 * in a column of fixed width, and the modal variant places that spinner in a dialog card.
 * SpinnerCircle derives its arc from four values that share one infinite transition.
 */
package unnamed

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt
import unnamed.TextLabel.labelMediumText

val SpinnerWidth = 227.dp
val SmallSpinnerSize = 32.dp
val SpinnerSize = 48.dp
val StrokeWidth = 4.dp
/**
 * Easing used by the spinner keyframes, so the arc head and tail each speed up and then slow down
 * over their 666 ms phase.
 */
val StandardEasing = CubicBezierEasing(0.4f, 0.0f, 0.2f, 1.0f)
val ModalHeight = 132.dp

@Composable
fun ConnectingProgressBar(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.primary,
    trackColor: Color = AppTheme.colors.surface
) {
    // Without a progress argument the indicator is indeterminate and animates on its own, so this
    // bar suits waiting before any progress is known.
    LinearProgressIndicator(
        modifier = modifier
            .fillMaxWidth()
            .height(AppTheme.dimens.small)
            .clip(RoundedCornerShape(CornerSize(2.dp))),
        color = color,
        backgroundColor = trackColor
    )
}

@Composable
private fun PercentageText(text: String) {
    labelMediumText(
        modifier = Modifier
            .width(45.dp)
            .padding(end = 6.dp),
        text = text,
        textAlign = TextAlign.End
    )
}

@Composable
fun ProgressBar(
    modifier: Modifier = Modifier,
    progress: Float,
    color: Color = AppTheme.colors.primary,
    trackColor: Color = AppTheme.colors.surface,
) {
    // progress is the filled fraction of the track, so 0.25 fills a quarter of the width.
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier
            .fillMaxWidth()
            .height(AppTheme.dimens.small)
            .clip(RoundedCornerShape(CornerSize(2.dp))),
        color = color,
        backgroundColor = trackColor
    )
}

@Composable
private fun ProgressText(
    text: String,
    color: Color,
) {
    labelMediumText(
        text = text,
        color = color,
        textAlign = TextAlign.Center
    )
}

@Composable
fun ProgressTitle(
    modifier: Modifier = Modifier,
    percentage: Int? = null,
    text: String,
    color: Color = AppTheme.colors.onSurface
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Null, zero and negative values all hide the label, so a download at 0% shows only the
        // title text.
        if ((percentage ?: 0) > 0) {
            PercentageText("$percentage%")
        }
        ProgressText(text, color)
    }
}

@Composable
fun PelneTroProgressBar(
    modifier: Modifier = Modifier,
    progress: Float,
    text: String = "Updating...",
) {
    // Each new progress value starts an animation from the current value, so jumps in progress
    // show as smooth fills.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    )
    // An animated value of 0.374 becomes 37.4 and rounds to 37, shown as "37%".
    val percentage = (animatedProgress * 100).roundToInt()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The branch tests the raw progress, not the animated value. The determinate bar therefore
        // appears as soon as progress exceeds zero, even while its fill is still animating up from
        // zero.
        if (progress > 0F) {
            ProgressBar(progress = animatedProgress)
        } else {
            ConnectingProgressBar()
        }
        ProgressTitle(
            modifier = Modifier.padding(top = AppTheme.dimens.medium),
            percentage = percentage,
            text = text
        )
    }
}

@Composable
fun PelneTroProgressSpinner(
    modifier: Modifier = Modifier,
    text: String = "Loading..."
) {
    Column(
        modifier = modifier.width(SpinnerWidth),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SpinnerCircle(
            modifier = Modifier.padding(bottom = AppTheme.dimens.medium)
        )
        ProgressTitle(text = text)
    }
}

@Composable
fun PelneTroProgressSpinnerModal(
    text: String = "Loading",
    onDismiss: () -> Unit = {}
) {
    // With the default onDismiss, a dismiss request does nothing and the modal stays open.
    BaseDialog(
        onDismissRequest = onDismiss
    ) {
        Card(
            modifier = Modifier
                .height(ModalHeight)
                .fillMaxWidth(),
            shape = RoundedCornerShape(AppTheme.dimens.small)
        ) {
            // The Box centers the spinner column inside the card's fixed 132 dp height.
            Box(contentAlignment = Alignment.Center) {
                PelneTroProgressSpinner(text = text)
            }
        }
    }
}

@Composable
fun PelneTroProgressSpinnerSmall(
    modifier: Modifier = Modifier,
    text: String = "Loading..."
) {
    Column(
        modifier = modifier.width(SpinnerWidth),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SpinnerCircle(
            modifier = Modifier.padding(bottom = AppTheme.dimens.medium),
            size = SmallSpinnerSize
        )
        ProgressTitle(
            text = text,
            color = AppTheme.colors.secondary
        )
    }
}

@Composable
fun SpinnerCircle(
    modifier: Modifier = Modifier,
    size: Dp = SpinnerSize,
    color: Color = AppTheme.colors.primary,
    trackColor: Color = AppTheme.colors.surface
) {
    val infiniteTransition = rememberInfiniteTransition()

    // Integer steps from 0 to 5 over 6660 ms. Each step rotates the base of the arc by a further
    // 216 degrees.
    val firstLineHead by infiniteTransition.animateValue(
        initialValue = 0,
        targetValue = 5,
        typeConverter = Int.Companion.VectorConverter,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 666 * 10,
                easing = LinearEasing
            )
        )
    )

    // Adds a continuous linear rotation of 0 to 286 degrees every 1332 ms, on top of the stepped
    // rotation.
    val firstLineTail by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 286f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 666 * 2,
                easing = LinearEasing
            )
        )
    )

    // The head reaches 290 degrees by 666 ms and then holds there until the cycle ends at 1332 ms.
    val secondLineHead by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 290f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 666 * 2
                0f at 0 with StandardEasing
                290f at 666
            }
        )
    )

    // The tail holds at 0 for the first 666 ms, then catches up to 290 by the end of the cycle.
    // The visible sweep therefore grows in the first half of the cycle and shrinks in the second.
    val secondLineTail by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 290f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 666 * 2
                0f at 666 with StandardEasing
                290f at durationMillis
            }
        )
    )

    // progressSemantics with no value marks the indicator as indeterminate for accessibility
    // services.
    Canvas(
        modifier = modifier
            .progressSemantics()
            .size(size)
            .focusable()
    ) {
        // Base rotation of the arc, starting from the top of the circle
        val sweep = firstLineHead * 216f % 360f - 90f + firstLineTail
        // abs keeps the length non-negative. A head of 290 with a tail of 145 gives an arc of 145
        // degrees.
        val secondLineSweep = abs(secondLineHead - secondLineTail)

        // The track is drawn first so that the arc paints over it.
        drawTrackStroke(trackColor)
        // Adding secondLineTail to the start moves the arc's trailing end forward as the tail
        // catches up, so the arc shrinks from behind instead of in place.
        drawArcStroke(color, secondLineTail + sweep, secondLineSweep)
    }
}

/**
 * Angles are in degrees, with 0 at the three o'clock position and positive values running
 * clockwise. Round caps extend each end of the arc by half the stroke width.
 */
private fun DrawScope.drawArcStroke(
    color: Color,
    start: Float,
    sweep: Float
) {
    drawArc(
        color = color,
        startAngle = start,
        sweepAngle = sweep,
        useCenter = false,
        style = Stroke(width = StrokeWidth.toPx(), cap = StrokeCap.Round)
    )
}

private fun DrawScope.drawTrackStroke(color: Color) {
    // A full circle drawn with the same stroke width, so the arc sits exactly on top of it.
    drawCircle(color, style = Stroke(StrokeWidth.toPx()))
}
