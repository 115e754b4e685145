/*
 * Draws a horizontal slider with optional tick steps, labels, icons, hint and trailing content,
 * plus a video timeline variant that maps a millisecond position to a fraction. The public
 * composables lay out the surrounding pieces and pass value, range and callbacks to baseSlider,
 * which keeps the thumb's raw pixel offset in a mutable state. Presses and drags both move that
 * offset through one draggable state, whose callback converts the offset back to a range value for
 * onValueChange. After each composition a side effect pulls the offset back to the caller's value.
 * When a gesture ends, the offset is animated to the nearest tick before onValueChangeFinished
 * runs, and the track and thumb are drawn from the value's fraction of the range.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.indication
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

import com.pelnetro.design.composables.SliderDraggableState

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.launch

/**
 * Size of the start icon in pelneTroSlider; LargeIconSize below replaces it while the slider is
 * highlighted.
 */
private val IconSize = 24.dp
private val LargeIconSize = 32.dp
/**
 * Half the thumb's diameter: the thumb is drawn 16dp wide, the slider requires at least 16dp in
 * both directions, and showTrack insets the track ends by half of this value in pixels.
 */
private val ThumbRadius = 8.dp
/**
 * Radius of the unbounded ripple drawn around the thumb.
 */
private val RippleRadius = 12.dp
/**
 * Shadow elevation of the thumb at rest; FocusedThumbWidth below is used instead while a press or
 * drag is in progress, and a disabled thumb gets none.
 */
private val ThinBorder = 1.dp
private val FocusedThumbWidth = 6.dp
/**
 * Stroke width of both track lines, also used as the diameter of each tick point.
 */
private val TrackStrokeWidth = 4.dp
private val SliderMaxHeight = 48.dp
private val SliderMaxWidth = 144.dp
/**
 * Applied inside showSliderImpl after the caller's modifier, so the slider body is at least 144dp
 * wide and at most 48dp tall.
 */
private val BaseSliderModifier = Modifier
    .widthIn(min = SliderMaxWidth)
    .heightIn(max = SliderMaxHeight)
/**
 * Length of the animation that moves the thumb onto a tick after a gesture ends.
 */
private val ValueAnimationSpec: TweenSpec<Float> = TweenSpec(durationMillis = 100)

/**
 * Turns a millisecond count into an hh:mm:ss label, with each field zero-padded to two digits.
 * Example: 3,725,000 ms gives 1 hour, 62 minutes mod 60 = 2 and 3,725 seconds mod 60 = 5, so
 * "01:02:05"; 65,000 ms gives "00:01:05", and anything under 1,000 ms, including zero, gives
 * "00:00:00".
 */
private fun formatMilliseconds(milliseconds: Long): String {
    val concurrentTime = TimeUnit.MILLISECONDS

    val hours = concurrentTime.toHours(milliseconds).toInt() % 24

    val minutes = concurrentTime.toMinutes(milliseconds).toInt() % 60

    val seconds = concurrentTime.toSeconds(milliseconds).toInt() % 60

    // The branches pick the largest nonzero unit, but every branch pads the missing higher units
    // with "00", so all results have the same three-field shape.
    return when {
        hours > 0 -> "%02d:%02d:%02d".format(hours, minutes, seconds)
        minutes > 0 -> "00:%02d:%02d".format(minutes, seconds)
        seconds > 0 -> "00:00:%02d".format(seconds)
        else -> "00:00:00"
    }
}

/**
 * Disabled takes precedence over active, so a disabled, highlighted slider still gets the disabled
 * color; icons, labels and hints all use this.
 */
@Composable
private fun sliderColorFor(enabled: Boolean, active: Boolean = false): Color = when {
    !enabled -> AppTheme.colors.disabled
    active -> AppTheme.colors.accent
    else -> AppTheme.colors.primary
}

/**
 * Maps the position of a value within [startA, endA] onto [startB, endB]; because
 * calculateFraction clamps, the result never leaves [startB, endB]. Example: offset 50 on a 200 px
 * track mapped to 0..10 gives fraction 0.25 and value 2.5, while offset 260 clamps to fraction 1
 * and value 10.
 */
private fun lerpFraction(startA: Float, endA: Float, fraction: Float, startB: Float, endB: Float): Float =
    lerp(startB, endB, calculateFraction(startA, endA, fraction))

/**
 * Lets a press anywhere on the track move the thumb there at once. When enabled is false the
 * receiver is returned unchanged, so presses do nothing. The pointer input block restarts whenever
 * the drag state, interaction source, track width or direction changes. rawOffset and
 * gestureEndAction are read through State, so their latest values are used without a restart.
 */
internal fun Modifier.applySliderPressModifier(
    drag: DraggableState,
    interactionSource: MutableInteractionSource,
    maxPx: Float,
    isRtl: Boolean,
    rawOffset: State<Float>,
    gestureEndAction: State<(Float) -> Unit>,
    enabled: Boolean,
): Modifier = if (enabled) pointerInput(drag, interactionSource, maxPx, isRtl)
{
    // Under right-to-left layout the x coordinate is mirrored: on a 200 px track a press at x = 50
    // targets offset 150. After release or cancel, gestureEndAction runs with zero velocity so the
    // thumb snaps to the nearest tick.
    detectTapGestures(
            onPress = { pos ->
                // Jump the thumb to the pressed position, then report the press to the interaction source.
                val target = if (isRtl) maxPx - pos.x else pos.x
                val press = PressInteraction.Press(pos)
                drag.drag(MutatePriority.UserInput) {
                    // Passing the difference from the current raw offset moves the thumb through
                    // the same callback drags use, so the pressed position reaches onValueChange.
                    // Example: raw offset 40 and target 150 give dragBy(110).
                    dragBy(target - rawOffset.value)
                }
                interactionSource.emit(press)
                val released = tryAwaitRelease()
                interactionSource.emit(
                        if (released) PressInteraction.Release(press) else PressInteraction.Cancel(press)
                )
                gestureEndAction.value.invoke(0f)
            }
    )
} else this

/**
 * Exposes the slider to accessibility services. It marks the node disabled when needed, adds a
 * set-progress action and attaches progress semantics for value, range and steps. The action
 * clamps the requested value into the range and reports whether it changed anything.
 */
private fun Modifier.sliderSemantics(
    value: Float,
    tickFractions: List<Float>,
    enabled: Boolean,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
): Modifier {
    // Clamped once here so the action compares against the value the slider shows, even when the
    // caller's value lies outside the range.
    val coerced = value.coerceIn(valueRange.start, valueRange.endInclusive)

    return semantics(mergeDescendants = true) {
        if (!enabled) {
            disabled()
        }
        setProgress { targetValue ->
            val newValue = targetValue.coerceIn(valueRange.start, valueRange.endInclusive)
            // With steps, accessibility actions snap to the nearest tick.
            val resolvedValue = if (steps > 0) {
                // Example: range 0..10 with steps = 1 gives ticks 0, 0.5 and 1, so candidate
                // values 0, 5 and 10; a request for 7 resolves to 5. The elvis fallback applies
                // only to an empty tick list, which steps > 0 never produces.
                tickFractions
                    .map { lerp(valueRange.start, valueRange.endInclusive, it) }
                    .minByOrNull { abs(it - newValue) } ?: newValue
            } else {
                newValue
            }
            // Returning false without calling onValueChange tells the accessibility service that a
            // request resolving to the current value had no effect.
            if (resolvedValue == coerced) {
                false
            } else {
                onValueChange(resolvedValue)
                true
            }
        }
    }.progressSemantics(value, valueRange, steps)
}

/**
 * Returns the pixel offset of the tick closest to current, or current itself when there are no
 * ticks, so a slider without steps never snaps. Distances are compared in pixels after mapping
 * each fraction onto [minPx, maxPx], and the strict comparison keeps the earlier tick on a tie.
 * Example: ticks 0, 0.5 and 1 on a 0..200 px track with current 130 give distances 130, 30 and 70,
 * so the result is 100.
 */
private fun nearestTick(
    current: Float,
    tickFractions: List<Float>,
    minPx: Float,
    maxPx: Float,
): Float {
    var best: Float? = null
    var dist = 0f
    if (tickFractions.isNotEmpty()) {
        best = tickFractions[0]
        dist = abs(lerp(minPx, maxPx, best) - current)
        for (i in 1 until tickFractions.size) {
            val f = tickFractions[i]
            val d = abs(lerp(minPx, maxPx, f) - current)
            if (dist > d) {
                best = f
                dist = d
            }
        }
    }

    return best?.let { lerp(minPx, maxPx, it) } ?: current
}

/**
 * Evenly spaced tick positions as fractions of the track, both ends included. Example: steps = 3
 * gives five entries, 0, 0.25, 0.5, 0.75 and 1. steps = 0 gives an empty list, which turns off
 * both snapping and tick drawing. baseSlider checks for negative counts before calling this.
 */
internal fun tickFractions(steps: Int): List<Float> {
    if (steps == 0) return emptyList()
    return List(steps + 2) { it.toFloat() / (steps + 1) }
}

/**
 * Core slider: owns the raw thumb offset in pixels, feeds presses and drags into one draggable
 * state, keeps the offset in step with the caller's value, and hands the value's fraction to
 * showSliderImpl for drawing. What is drawn is always computed from the value argument, so a
 * caller that ignores onValueChange leaves the thumb where it was.
 */
@Composable
private fun baseSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    interactionSource:
    MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SliderColors = sliderDefaultColors(),
    rippleColor: Color,
) {
    // A negative count throws IllegalArgumentException during composition.
    require(steps >= 0) { "steps should be >= 0" }

    // Held in updated state so the remembered drag callback below always calls the newest
    // onValueChange without being rebuilt on every composition.
    val onValueChangeState = rememberUpdatedState(onValueChange)
    val fractions = remember(steps) { tickFractions(steps) }
    // Semantics are merged here so accessibility sees the whole slider as one progress node;
    // focusable shares the interaction source with the thumb and the gestures.
    val adjustedModifier = modifier
        .requiredSizeIn(minWidth = ThumbRadius * 2, minHeight = ThumbRadius * 2)
        .sliderSemantics(value, fractions, enabled, onValueChange, valueRange, steps)
        .focusable(enabled, interactionSource)

    BoxWithConstraints(modifier = adjustedModifier) {
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        // The track spans the full maximum width available, and offsets run from 0 to this value
        // in pixels.
        val maxPx = constraints.maxWidth.toFloat()

        // Conversions between pixel offsets on the track and values in the range.
        fun scaleToUserValue(offset: Float) =
            lerpFraction(0f, maxPx, offset, valueRange.start, valueRange.endInclusive)

        // Inverse of scaleToUserValue: with a 0..10 range on a 200 px track, value 2.5 maps to
        // offset 50, and values outside the range clamp to 0 or maxPx.
        fun scaleToOffset(userValue: Float) =
            lerpFraction(valueRange.start, valueRange.endInclusive, userValue, 0f, maxPx)

        val coroutineScope = rememberCoroutineScope()

        // Raw thumb offset in pixels, shared by press handling, the drag callback, the
        // end-of-gesture snap and correctValueEffect. It can run past 0 or maxPx during a drag
        // because deltas are added unclamped; only the reported value is clamped.
        val rawOffset = remember { mutableStateOf(0f) }
        // Rebuilt when the track width or range changes, so the conversion it captures uses the
        // current values.
        val dragState = remember(maxPx, valueRange) {
            SliderDraggableState { delta ->
                rawOffset.value = rawOffset.value + delta
                // Example: on a 200 px track, a raw offset of 230 is clamped to 200 before
                // conversion, so onValueChange receives the range end.
                val offsetInTrack = rawOffset.value.coerceIn(0f, maxPx)
                onValueChangeState.value.invoke(scaleToUserValue(offsetInTrack))
            }
        }

        // Remembered with the same keys as the drag state, so correctValueEffect gets a stable
        // function for one track width and range.
        val calcFraction = remember(valueRange, maxPx) { ::scaleToOffset }

    // Runs after every composition and pulls rawOffset back to the offset of the caller's value,
    // so changes made outside the slider set the thumb's starting point for the next gesture.
    correctValueEffect(
                calcFraction = calcFraction,
                valueRange = valueRange,
                rawOffset = rawOffset,
                value = value,
    )

    // Snaps to the nearest tick when a gesture ends, then reports the end of the change.
    val gestureEndAction = rememberUpdatedState<(Float) -> Unit> { velocity ->
        val current = rawOffset.value
        // With no steps, nearestTick returns current, so a continuous slider never takes the
        // animation branch.
        val target = nearestTick(current, fractions, 0f, maxPx)
        // When a snap is needed, onValueChangeFinished runs only after the animation completes, so
        // the last value reported before it is the tick value.
        if (current != target) {
            coroutineScope.launch {
                animateToTarget(dragState, current, target, velocity)
                onValueChangeFinished?.invoke()
            }
        } else if (!dragState.isDragging) {
            onValueChangeFinished?.invoke()
        }
    }

       // Press handling comes first in the chain, ahead of draggable, and both share dragState and
       // the interaction source.
       val pressModifier = Modifier.applySliderPressModifier(
               dragState,
               interactionSource,
               maxPx,
               isRtl,
               rawOffset,
               gestureEndAction,
               enabled,
       )

       // reverseDirection mirrors horizontal deltas under right-to-left layout, matching the
       // mirrored press position. startDragImmediately is true while the drag state reports
       // dragging, such as during a snap animation, so a new touch takes over at once.
       val draggableModifier = Modifier.draggable(
               state = dragState,
               orientation = Orientation.Horizontal,
               enabled = enabled,
               interactionSource = interactionSource,
               reverseDirection = isRtl,
               startDragImmediately = dragState.isDragging,
               onDragStopped = { velocity -> gestureEndAction.value.invoke(velocity) },
       )

       // Example: with range 0..10, value 12 clamps to 10 and gives fraction 1, and value 2.5
       // gives fraction 0.25.
       val coercedValue = value.coerceIn(valueRange.start, valueRange.endInclusive)
       val fraction = calculateFraction(valueRange.start, valueRange.endInclusive, coercedValue)

       showSliderImpl(
               modifier = pressModifier.then(draggableModifier),
               enabled = enabled,
               fraction = fraction,
               tickFractions = fractions,
               colors = colors,
               widthPx = maxPx,
               interactionSource = interactionSource,
               rippleColor = rippleColor,
       )
   }
}

/**
 * Keeps rawOffset consistent with value; SideEffect runs after each successful composition, so the
 * check uses the value of the latest composition. Example: value 0.5 in 0..1 on a 1000 px track
 * gives target 500 and epsilon 1, so a raw offset of 500.4 is kept, while 502 or an overshoot to
 * 1030 is reset to 500.
 */
@Composable
private fun correctValueEffect(
    calcFraction: (Float) -> Float,
    valueRange: ClosedFloatingPointRange<Float>,
    rawOffset: MutableState<Float>,
    value: Float,
) {
    SideEffect {
        // Epsilon is a thousandth of the track span in pixels. rawOffset is
        // overwritten only when it is further than that from the offset computed for value, so
        // tiny gaps left by drag rounding are not reset on every composition.
        val epsilon = abs(calcFraction(valueRange.endInclusive) - calcFraction(valueRange.start)) / 1000f

        val target = calcFraction(value)

        if (abs(target - readFraction(rawOffset)) > epsilon) {
            rawOffset.value = target
        }
    }
}

/**
 * Plain read of a state's value, used both for the raw offset and for the video slider's fraction.
 */
private fun readFraction(state: MutableState<Float>): Float = state.value


/**
 * Shows the hint text below the slider, in the same enabled or disabled color as the labels.
 */
@Composable
private fun showHints(enabled: Boolean, hint: String) {
    TextLabel.paragraphSmallText(
            modifier = Modifier.padding(top = AppTheme.dimensions.hintTopPadding),
            text = hint,
            color = sliderColorFor(enabled)
    )
}

/**
 * Places the start and end labels on one row above the slider. The start label's weight of 1 fills
 * the free width and pushes the end label to the right edge. With only an end label,
 * Arrangement.End puts it on the right. A null label is left out.
 */
@Composable
private fun showLabels(
    enabled: Boolean,
    startLabel: String?,
    endLabel: String?,
) {
    val color = sliderColorFor(enabled)
    Row(
            modifier = Modifier
        .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
    ) {
        startLabel?.let {
            LabelText(
                    modifier = Modifier
        .weight(1f),
                    text = startLabel,
                    color = color
            )
        }

        endLabel?.let { LabelText(text = endLabel, color = color) }
    }
}

/**
 * Stacks the track and the thumb in one box, both vertically centered, under the press and drag
 * modifiers passed in. The thumb's position is derived from fraction in dp, while the track draws
 * the same fraction in pixels inside its Canvas.
 */
@Composable
private fun showSliderImpl(
    modifier: Modifier,
    enabled: Boolean,
    fraction: Float,
    tickFractions: List<Float>,
    colors: SliderColors,
    widthPx: Float,
    interactionSource: MutableInteractionSource,
    rippleColor: Color = AppTheme.colors.primary,
) {
    Box(
            modifier = modifier.then(BaseSliderModifier),
            contentAlignment = Alignment.TopStart
    ) {
        val density = LocalDensity.current
        // Pixel sizes taken from the current density, for use inside the track's Canvas.
        val trackStrokeWidth = with(density) { TrackStrokeWidth.toPx() }
        val thumbPx = with(density) { ThumbRadius.toPx() }
        val widthDp = with(density) { widthPx.toDp() }
        val thumbSize = ThumbRadius * 2
        // The thumb travels over the width minus its own diameter, so it stays inside the box.
        // Example: a 200dp width, a 16dp thumb and fraction 0.5 give a start padding of 92dp.
        val offset = (widthDp - thumbSize) * fraction
        val centerModifier = Modifier.align(Alignment.CenterStart)

        showTrack(
                modifier = centerModifier.fillMaxSize(),
                colors = colors,
                enabled = enabled,
                startFraction = 0f,
                endFraction = fraction,
                tickFractions = tickFractions,
                thumbPx = thumbPx,
                strokeWidth = trackStrokeWidth
        )

        showSliderThumb(
                modifier = centerModifier,
                offset = offset,
                interactionSource = interactionSource,
                colors = colors,
                enabled = enabled,
                thumbSize = thumbSize,
                rippleColor = rippleColor
        )
    }
}

/**
 * Draws the thumb as a circle shifted from the start by padding, with an unbounded ripple and a
 * shadow that rises while the thumb is pressed or dragged.
 */
@Composable
private fun showSliderThumb(
    modifier: Modifier,
    offset: Dp,
    interactionSource: MutableInteractionSource,
    colors: SliderColors,
    enabled: Boolean,
    thumbSize: Dp,
    rippleColor: Color,
) {
    Box(
            modifier = modifier.padding(start = offset),
            contentAlignment = Alignment.TopStart
    ) {
        // Live list of presses and drag starts that have not ended yet. Releases and cancels
        // remove their matching start, so the list empties once every gesture has finished.
        val interactions = remember { mutableStateListOf<Interaction>() }
        // Collection restarts when the interaction source changes; other interaction types, such
        // as focus, are ignored.
        LaunchedEffect(interactionSource) {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> interactions.add(interaction)
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                    is DragInteraction.Start -> interactions.add(interaction)
                    is DragInteraction.Stop -> interactions.remove(interaction.start)
                    is DragInteraction.Cancel -> interactions.remove(interaction.start)
                }
            }
        }

        // The thumb is raised while it is pressed or dragged.
        val elevation = if (interactions.isNotEmpty()) FocusedThumbWidth else ThinBorder

        // The ripple uses rippleColor at alpha 0.2, and a disabled thumb gets no shadow at all.
        Spacer(
                modifier = Modifier
        .size(thumbSize, thumbSize)
        .indication(
                        interactionSource = interactionSource,
                        indication = ripple(
                                bounded = false,
                                radius = RippleRadius,
                                color = rippleColor.copy(alpha = 0.2f)
                        )
                )
        .shadow(if (enabled) elevation else 0.dp, CircleShape, clip = false)
        .background(
                        color = colors.thumbColor(enabled).value,
                        shape = CircleShape
                )
        )
    }
}

/**
 * Draws the track as a full inactive line, then an active line from startFraction to endFraction,
 * then the tick dots, all on the canvas's vertical center. Each color comes from SliderColors for
 * the enabled state and the active flag.
 */
@Composable
private fun showTrack(
    modifier: Modifier,
    colors: SliderColors,
    enabled: Boolean,
    startFraction: Float,
    endFraction: Float,
    tickFractions: List<Float>,
    thumbPx: Float,
    strokeWidth: Float,
) {
    val inactiveTrackColor = colors.trackColor(enabled, false)
    val activeTrackColor = colors.trackColor(enabled, true)
    val inactiveTickColor = colors.tickColor(enabled, false)
    val activeTickColor = colors.tickColor(enabled, true)

    Canvas(modifier) {
        val isRtl = layoutDirection == LayoutDirection.Rtl
        // Line ends are inset by half of thumbPx from each edge. Under right-to-left layout, start
        // and end swap so the active part grows from the right.
        val sliderLeft = Offset(thumbPx / 2, center.y)
        val sliderRight = Offset(size.width - thumbPx / 2, center.y)
        val sliderStart = if (isRtl) sliderRight else sliderLeft
        val sliderEnd = if (isRtl) sliderLeft else sliderRight

        drawLine(inactiveTrackColor.value, sliderStart, sliderEnd, strokeWidth, StrokeCap.Round)

        // Example: a start x of 4 and an end x of 196 with endFraction 0.5 put the active end at x
        // = 100.
        val valueEnd = Offset(sliderStart.x + (sliderEnd.x - sliderStart.x) * endFraction, center.y)
        val valueStart = Offset(sliderStart.x + (sliderEnd.x - sliderStart.x) * startFraction, center.y)
        // A tick lying exactly at endFraction is not greater than it, so the grouping below draws
        // it in the active tick color.
        drawLine(activeTrackColor.value, valueStart, valueEnd, strokeWidth, StrokeCap.Round)

        // Ticks past the current value use the inactive tick color.
        tickFractions.groupBy { it > endFraction }.forEach { (outside, list) ->
            drawPoints(
                    list.map { Offset(lerp(sliderStart, sliderEnd, it).x, center.y) },
                    PointMode.Points,
                    (if (outside) inactiveTickColor else activeTickColor).value,
                    strokeWidth,
                    StrokeCap.Round
            )
        }
    }
}

/**
 * Public slider with optional labels above it, start and end icons beside it, trailing content
 * after it and a hint below it; the slider takes the remaining row width. Value, range, steps and
 * both change callbacks go straight to baseSlider. When enabled, highlighted switches the icon
 * color to the accent color, and it also enlarges the start icon.
 */
@Composable
fun pelneTroSlider(
    modifier: Modifier = Modifier,
    label: String? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    endLabel: String? = null,
    startIcon: IconType? = null,
    endIcon: IconType? = null,
    value: Float,
    onValueChange: (Float) -> Unit,
    hint: String? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    onStartIconClick: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SliderColors = sliderDefaultColors(),
    rippleColor: Color = AppTheme.colors.primary,
) {
    val iconColor = sliderColorFor(enabled, highlighted)

    Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        showLabels(enabled, label, endLabel)


        Row(
                verticalAlignment = Alignment.CenterVertically,
        ) {
            startIcon?.let {
                // Clicks on the start icon show no indication, and when onStartIconClick is null a
                // click does nothing.
                PelneTroIcon(
                        Modifier
    .padding(end = AppTheme.dimensions.iconSpacing)
    .size(if (highlighted) LargeIconSize else IconSize)
    .clickable(interactionSource = MutableInteractionSource(), indication = null) {
        onStartIconClick?.invoke()
    },
                        it,
                        iconColor
                )
            }

            // Weight 1 gives the slider all the width left after the icons and the trailing
            // content.
            baseSlider(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                            .weight(1f),
                    enabled = enabled,
                    valueRange = valueRange,
                    steps = steps,
                    onValueChangeFinished = onValueChangeFinished,
                    interactionSource = interactionSource,
                    colors = colors,
                    rippleColor = rippleColor,
            )

            // Unlike the start icon, the end icon is not clickable and always keeps the default
            // size.
            endIcon?.let {
                PelneTroIcon(
                        Modifier
                            .padding(start = AppTheme.dimensions.iconSpacing),
                        it,
                        iconColor
                )
            }

            // A spacer of the icon spacing separates the trailing content from the slider or the
            // end icon.
            trailingContent?.let {
                HorizontalSpacer()
                it()
            }
        }

        hint?.let { showHints(enabled, it) }
    }
}

/**
 * Timeline variant of pelneTroSlider. A fraction of duration drives the slider, the start icon
 * shows the mute state and calls onVolumeIconClicked, and the trailing text shows either elapsed
 * or total time. Dragging reports milliseconds rather than a fraction, and the slider position
 * follows only when the caller passes the new position back.
 */
@Composable
fun pelneTroVideoTimelineSlider(
    modifier: Modifier = Modifier,
    duration: Long,
    position: Long,
    onValueChange: (Long) -> Unit,
    onValueChangeFinished: (() -> Unit)? = null,
    onVolumeIconClicked: () -> Unit,
    muted: Boolean,
    timelineMode: TimelineDisplayMode = TimelineDisplayMode.Total,
    highlighted: Boolean = false,
) {
    // Rebuilt whenever position or duration changes. A zero duration gives 0 instead of dividing by zero. A
    // position beyond duration gives a fraction above 1, which the slider clamps when drawing.
    val sliderValue = remember(position, duration) { mutableStateOf(if (duration != 0L) position.toFloat() / duration else 0f) }
    // Same set as sliderDefaultColors, except the thumb and active track, which use
    // VideoControlColor.
    val colors = SliderDefaults.colors(
        thumbColor = VideoControlColor,
        disabledThumbColor = AppTheme.colors.disabled,
        activeTrackColor = VideoControlColor,
        inactiveTrackColor = AppTheme.colors.inactive,
        disabledActiveTrackColor = AppTheme.colors.disabled,
        disabledInactiveTrackColor = AppTheme.colors.inactive,
        disabledActiveTickColor = AppTheme.colors.disabled,
        disabledInactiveTickColor = AppTheme.colors.disabled
    )

    val iconType = if (muted) IconType.SPEAKER_SLASH else IconType.SPEAKER_ENABLED

    // Value changes are turned back into milliseconds by truncation: duration 60,000 and fraction
    // 0.25 report 15,000. The range stays 0..1 with no steps, so the slider never snaps.
    pelneTroSlider(
            modifier = modifier.fillMaxWidth(),
            trailingContent = {
                val timeModifier = Modifier.widthIn(min = AppTheme.dimensions.timeLabelMinWidth)
                val time = if (timelineMode == TimelineDisplayMode.Elapsed) {
                    // Elapsed mode shows the current position; any other mode shows the total
                    // duration.
                    formatMilliseconds(position)
                } else {
                    formatMilliseconds(duration)
                }
                val timeColor = if (highlighted) AppTheme.colors.accent else AppTheme.colors.primary
                TextLabel.labelSmallText(modifier = timeModifier, text = time, color = timeColor)
            },
            startIcon = iconType,
            value = readFraction(sliderValue),
            onValueChange = { fraction ->
                val target = (duration * fraction).toLong()
                onValueChange(target)
            },
            highlighted = highlighted,
            onValueChangeFinished = onValueChangeFinished,
            onStartIconClick = onVolumeIconClicked,
            colors = colors,
            rippleColor = VideoControlColor
    )
}

// Animates the drag state from the current offset to the target offset.
private suspend fun animateToTarget(
    draggableState: DraggableState,
    current: Float,
    target: Float,
    velocity: Float,
) {
    // The animation runs inside one drag session on the draggable state. Each frame therefore goes
    // through the same delta callback as a finger drag, and onValueChange reports the intermediate
    // values.
    draggableState.drag {
        var latestValue = current
        // The fling velocity seeds the tween, and each frame passes only the change since the
        // previous frame. Example: from 130 to 100, frames at 120 and 100 send dragBy(-10) and
        // then dragBy(-20).
        Animatable(current).animateTo(target, ValueAnimationSpec, velocity) {
            dragBy(this.value - latestValue)
            latestValue = this.value
        }
    }
}

/**
 * Gives the position of pos within start..end as a fraction clamped to 0..1; an empty range
 * returns 0 instead of dividing by zero. Example: 10..20 with pos 25 gives 1.5, which is clamped
 * to 1.
 */
private fun calculateFraction(start: Float, end: Float, pos: Float): Float {
    val range = end - start
    return (if (range == 0f) 0f else (pos - start) / range).coerceIn(0f, 1f)
}

/**
 * Default colors for baseSlider and pelneTroSlider. Only the disabled tick colors are set here, so
 * enabled ticks keep the SliderDefaults colors.
 */
@Composable
private fun sliderDefaultColors(): SliderColors = SliderDefaults.colors(
    thumbColor = AppTheme.colors.primary,
    disabledThumbColor = AppTheme.colors.disabled,
    activeTrackColor = AppTheme.colors.primary,
    inactiveTrackColor = AppTheme.colors.inactive,
    disabledActiveTrackColor = AppTheme.colors.disabled,
    disabledInactiveTrackColor = AppTheme.colors.inactive,
    disabledActiveTickColor = AppTheme.colors.disabled,
    disabledInactiveTickColor = AppTheme.colors.disabled
)

// No file gives these two: the gap before the trailing content is the end icon's spacing, and the
// video controls are drawn white over the video.
@Composable
private fun HorizontalSpacer() = Spacer(Modifier.width(AppTheme.dimensions.iconSpacing))

private val VideoControlColor = Color.White
