/*
 * Shows a panic countdown screen. A ring-shaped timer counts down, from five seconds by default,
 * and calls onCountDownFinished when it reaches zero, while a button in the bottom dock calls
 * onCancel. CountDownTimer holds the remaining time as Compose state and ticks it in a coroutine.
 * Each change recomposes CountDownIndicator, which stacks a full track ring, an animated
 * round-capped progress arc and the whole seconds left. PanicButtonScreen places that timer under
 * intro text inside MainTheme.
 */
package unnamed

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.progressSemantics
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import unnamed.TextLabel.displayLargeText
import unnamed.TextLabel.paragraphMediumText

@Composable
fun PanicProgressIndicatorWithRoundCap(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth
) {
    // Converts the Dp stroke width to pixels with the current density, and rounds both ends of the
    // arc.
    val stroke = with(LocalDensity.current) {
        Stroke(
            width = strokeWidth.toPx(),
            cap = StrokeCap.Round
        )
    }
    Canvas(
        modifier
            .progressSemantics(progress)
            .size(AppTheme.dimens.indicatorSize)
    ) {
        // Start at 12 O'clock
        val startAngle = 270f
        // The arc is drawn clockwise from the top. A progress of 1 gives a full circle, 0.5 gives
        // a half circle and 0 draws nothing.
        val sweep = progress * 360f
        // Insetting by half the stroke on every side keeps the stroke inside the canvas. For
        // example, a 12px stroke in a 150px square gives a 138px arc box at (6,6). The height also
        // uses size.width, so the arc stays circular.
        drawArc(
            color = color,
            startAngle = startAngle,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = Offset(stroke.width / 2, stroke.width / 2),
            size = Size(size.width - stroke.width, size.width - stroke.width),
            style = stroke
        )

    }
}

@Composable
internal fun CountDownIndicator(progress: Float, timerText: String) {
    // Eases between successive progress values, so the arc moves smoothly instead of jumping on
    // each recomposition.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    )
    Box {
        // With progress fixed at 1, this draws a full ring in the track colour behind the moving
        // arc.
        CircularProgressIndicator(
            progress = 1f,
            modifier = Modifier.height(150.dp).width(150.dp),
            color = AppTheme.colors.trackColor,
            strokeWidth = 6.dp
        )
        // It is drawn after the track so it sits on top. It uses the same size and stroke so the
        // two rings line up.
        PanicProgressIndicatorWithRoundCap(
            progress = animatedProgress,
            modifier = Modifier.height(150.dp).width(150.dp),
            color = AppTheme.colors.progressColor,
            strokeWidth = 6.dp
        )
        displayLargeText(
            modifier = Modifier.align(Alignment.Center),
            text = timerText
        )
    }
}

@Composable
fun CountDownTimer(countDownDuration: Long = 5000L, onCountDownFinished: () -> Unit) {
    // These hold the remaining milliseconds and the fraction left. Writing either one recomposes
    // the indicator.
    var timeMs by remember { mutableStateOf(countDownDuration) }
    var percentage by remember { mutableStateOf(1f) }
    LaunchedEffect(countDownDuration) {
        // Each pass removes 10 ms and then waits 10 ms, so 5000 ms takes 500 ticks. After the
        // first tick, timeMs is 4990 and percentage is 0.998. The loop stops only when timeMs
        // equals exactly 0.
        while (timeMs != 0L) {
            val newTimeMs = timeMs - 10
            val newPercentage = newTimeMs.toFloat() / countDownDuration
            percentage = newPercentage
            timeMs = newTimeMs
            delay(10L)
            // The finish callback runs on the tick that brings the time to 0. The loop then exits,
            // so the callback is not repeated.
            if (timeMs == 0L) {
                onCountDownFinished()
            }
        }
    }
    // Integer division truncates the seconds, so 4990 ms shows "4" and the last 999 ms show "0".
    CountDownIndicator(percentage, (timeMs / 1000).toString())
}

@Composable
fun PanicButtonScreen(onCancel: () -> Unit, onCountDownFinished: () -> Unit) {
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = {},
                bottomBar = {
                    PelneTroButtonDock {
                        primaryButton(
                            text = stringResource(id = R.string.cancel_message_button),
                            onClick = { onCancel() }
                        )
                    }
                },
                content = {
                    Column(
                        modifier = Modifier
                            .padding(it)
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        verticalSpacer28()
                        paragraphMediumText(
                            modifier = Modifier.padding(
                                horizontal = AppTheme.dimens.screenPadding
                            ),
                            text = stringResource(id = R.string.panic_intro_text),
                            textAlign = TextAlign.Center
                        )
                    }
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // This Box does not take the Scaffold's inner padding. The timer is
                        // therefore centred in the whole content area and placed over the Column.
                        CountDownTimer(onCountDownFinished = onCountDownFinished)
                    }
                }
            )
        }
    }
}
