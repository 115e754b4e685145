/*
 * Draws an animated status indicator in Jetpack Compose. PelneTroSignalStateIndicator uses
 * AnimatedContent to switch between one state composable per PelneTroSignalState. Each state
 * starts its own Animatable in a LaunchedEffect when it enters composition, so its reveal replays
 * every time the state changes. PoppingIcon and PoppingContainer fade and spring-scale icons in.
 * GrowingGreenLine, GrowingYellowDots and LoadingState draw their motion on a Canvas. Colours,
 * sizes and timings come from a token object built by rememberPelneTroSignalIndicatorTokens.
 * PelneTroPulsingIndicator is a separate icon whose tint loops between two colours.
 */
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Centres a filled cross icon in the full box, waits delayMillis, then fades it in over
 * durationMillis through PoppingIcon.
 */
@Composable
private fun ErrorState(
    color: Color,
    iconSize: Dp,
    durationMillis: Int,
    delayMillis: Int,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        PoppingIcon(
            iconType = IconType.XMARK_SQUARE_FILLED,
            color = color,
            size = iconSize,
            durationMillis = durationMillis,
            delayMillis = delayMillis,
        )
    }
}

/**
 * Draws a horizontal bar of the given thickness, centred vertically, that grows from the
 * horizontal centre to the full width over durationMillis once delayMillis has passed.
 */
@Composable
private fun GrowingGreenLine(
    color: Color,
    thickness: Dp,
    durationMillis: Int,
    delayMillis: Int,
) {
    // Remembering the Animatable keeps its progress across recompositions. The Unit-keyed effect
    // runs the tween only once each time this composable enters composition.
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        progress.animateTo(1f, animationSpec = tween(durationMillis, delayMillis, FastOutSlowInEasing))
    }
    Canvas(modifier = Modifier.fillMaxSize()) {
        // The bar is never taller than the canvas. Example: 8dp at density 2 is 16px; in a
        // 64px-tall canvas, top is (64 - 16) / 2 = 24.
        val lineHeight = thickness.toPx().coerceAtMost(size.height)
        val top = (size.height - lineHeight) / 2f
        val center = size.width / 2f
        // At progress 0.5 on a 200px-wide canvas, halfWidth is 50, so the bar covers x 50 to 150.
        // At progress 0 nothing is drawn.
        val halfWidth = progress.value * center
        if (halfWidth > 0f) {
            // The line grows outwards from the horizontal centre
            drawRect(
                color = color,
                topLeft = Offset(center - halfWidth, top),
                size = Size(halfWidth * 2f, lineHeight),
            )
        }
    }
}

/**
 * Draws a row of dots on each side of a fixed gap around the centre. The dots are uncovered by
 * clip windows that widen outwards over durationMillis, starting after delayMillis.
 */
@Composable
private fun GrowingYellowDots(
    color: Color,
    dotSize: Dp,
    spacing: Dp,
    durationMillis: Int,
    delayMillis: Int,
) {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        progress.animateTo(1f, animationSpec = tween(durationMillis, delayMillis, FastOutSlowInEasing))
    }
    Canvas(modifier = Modifier.fillMaxSize()) {
        val centreY = size.height / 2f
        val centerX = size.width / 2f
        val visibleProgress = progress.value
        // A fixed 10dp gap on each side of the centre is kept free of dots. Example: 300px wide at
        // density 1 gives a left region of 0 to 140 and a right region from 160. At progress 0.5,
        // the clips span 70 to 140 and 160 to 230.
        val dotReservation = 10.dp.toPx()
        // Canvases narrower than 20dp get a zero-width left region, so its progress stays 0 and
        // that side is skipped.
        val leftRegionWidth = (centerX - dotReservation).coerceAtLeast(0f)
        val rightStart = (centerX + dotReservation).coerceAtMost(size.width)
        val leftRegionProgress = visibleProgress * leftRegionWidth
        val rightRegionProgress = visibleProgress * (size.width - rightStart)
        val radius = (dotSize.toPx() / 2f)
        val step = dotSize.toPx() + spacing.toPx()
        // If dot size plus spacing is zero, cx would never advance, so both loops are skipped.
        if (step > 0f) {
            // Dots are revealed by a clip that widens away from the gap around the centre
            if (leftRegionProgress > 0f) {
                clipRect(leftRegionWidth - leftRegionProgress, 0f, leftRegionWidth, size.height, ClipOp.Intersect) {
                    // Dots are placed from the gap's edge outwards until one lies fully past the
                    // canvas edge. The clip then hides those not yet uncovered, so dots are
                    // revealed in place rather than slid.
                    var cx = leftRegionWidth - radius
                    while (cx + radius > 0f) {
                        drawCircle(color = color, radius = radius, center = Offset(cx, centreY))
                        cx -= step
                    }
                }
            }
            if (rightRegionProgress > 0f) {
                clipRect(rightStart, 0f, rightStart + rightRegionProgress, size.height, ClipOp.Intersect) {
                    // This mirrors the left side: the first dot touches rightStart, and dots
                    // continue until one starts beyond the canvas width.
                    var cx = rightStart + radius
                    while (cx - radius < size.width) {
                        drawCircle(color = color, radius = radius, center = Offset(cx, centreY))
                        cx += step
                    }
                }
            }
        }
    }
}

/**
 * Draws a full-width track with a rounded pill that slides from left to right and back
 * indefinitely. Each leg takes durationMillis, so one round trip takes twice that.
 */
@Composable
private fun LoadingState(
    color: Color,
    trackColor: Color,
    height: Dp,
    durationMillis: Int,
) {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        // The loop stops when the effect's coroutine is cancelled, for example when
        // AnimatedContent removes this state. animateTo suspends until each leg finishes, so the
        // legs never overlap.
        while (isActive) {
            progress.animateTo(1f, animationSpec = tween(durationMillis, 0, FastOutSlowInEasing))
            progress.animateTo(0f, animationSpec = tween(durationMillis, 0, FastOutSlowInEasing))
        }
    }
    Canvas(modifier = Modifier.fillMaxSize()) {
        val pillHeight = height.toPx().coerceAtMost(size.height)
        val top = (size.height - pillHeight) / 2f
        val pillWidth = size.width * 0.22f
        // Travel is limited to width minus pill width, so the pill stays on the track. Example: at
        // 100px wide the pill is 22px and its left edge moves from 0 to 78.
        val travel = (size.width - pillWidth) * progress.value
        drawRect(
            color = trackColor,
            topLeft = Offset(0f, top),
            size = Size(size.width, pillHeight),
        )
        // The pill is drawn after the track so it sits on top. A corner radius of half its height
        // gives it fully rounded ends.
        drawRoundRect(
            color = color,
            topLeft = Offset(travel, top),
            size = Size(pillWidth, pillHeight),
            cornerRadius = CornerRadius(x = pillHeight / 2f, y = pillHeight / 2f),
        )
    }
}

/**
 * Fades content from transparent to opaque over durationMillis after delayMillis. In parallel, it
 * springs the scale from 0.4 to 1 with a medium bounce.
 */
@Composable
private fun PoppingContainer(
    modifier: Modifier = Modifier,
    durationMillis: Int,
    delayMillis: Int,
    content: @Composable BoxScope.() -> Unit,
) {
    val alpha = remember { Animatable(0f) }
    val scale = remember { Animatable(0.4f) }
    LaunchedEffect(Unit) {
        // The two launches run at the same time. The spring has no delay, so the scale starts
        // moving while alpha is still 0 during delayMillis.
        launch { alpha.animateTo(1f, animationSpec = tween(durationMillis, delayMillis)) }
        launch { scale.animateTo(1f, animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy)) }
    }
    Box(
        modifier = Modifier.graphicsLayer {
            this.alpha = alpha.value
            scaleX = scale.value
            scaleY = scale.value
        }.then(modifier),
        contentAlignment = Alignment.Center,
        content = content,
    )
}

/**
 * Gives the icon a fixed square size before the caller's modifiers, so any padding the caller adds
 * shrinks the icon and background inside that square. The icon then fills what remains.
 */
@Composable
private fun PoppingIcon(
    modifier: Modifier = Modifier,
    iconType: IconType,
    color: Color,
    size: Dp,
    durationMillis: Int,
    delayMillis: Int,
) {
    PoppingContainer(
        modifier = Modifier.size(size).then(modifier),
        durationMillis = durationMillis,
        delayMillis = delayMillis,
        content = {
            PelneTroIcon(
                modifier = Modifier.fillMaxSize(),
                icon = iconType,
                tint = color,
            )
        }
    )
}

/**
 * Shows an icon whose tint loops forever. It holds baseColor, shifts to pulseColor, holds that,
 * and shifts back.
 */
@Composable
fun PelneTroPulsingIndicator(
    modifier: Modifier = Modifier,
    icon: IconType,
    baseColor: Color,
    pulseColor: Color,
    pulseMillis: Int = 200,
    pauseMillis: Int = 800,
) {
    // With the defaults of 200 and 800 the cycle is 2000ms. Base is held from 0 to 200, the tint
    // moves to pulse by 1000, pulse is held until 1200, and the tint returns to base by 2000.
    val cycleMillis = (pauseMillis * 2) + (pulseMillis * 2)
    val iconTint by rememberInfiniteTransition("infinite").animateColor(
        initialValue = baseColor,
        targetValue = pulseColor,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = cycleMillis
                baseColor at 0
                baseColor at pulseMillis
                pulseColor at pauseMillis + pulseMillis using LinearEasing
                pulseColor at (pauseMillis) + pulseMillis * 2
                baseColor at (cycleMillis) using LinearEasing
            },
        ),
        label = "color",
    )
    PelneTroIcon(modifier = modifier, icon = icon, tint = iconTint)
}

/**
 * Shows the animation for the current state. When the state changes, AnimatedContent transitions
 * from the old content to a newly composed one, which restarts that state's animations. Hidden
 * shows nothing.
 */
@Composable
internal fun PelneTroSignalStateIndicator(
    modifier: Modifier = Modifier,
    state: PelneTroSignalState,
    tokens: PelneTroSignalStateIndicatorTokens = rememberPelneTroSignalIndicatorTokens(),
) {
    // Every state shares one height: the largest of the three sizes. With the default tokens that
    // is max(32, 8, 4) = 32dp.
    val indicatorHeight = remember(tokens.iconSize, tokens.trackHeight, tokens.warningDotSize) {
        maxOf(tokens.iconSize, tokens.trackHeight, tokens.warningDotSize)
    }
    AnimatedContent(
        modifier = modifier.height(indicatorHeight),
        targetState = state,
        contentAlignment = Alignment.Center,
        label = "PelneTroSignalStateIndicator",
    ) { currentState ->
        when (currentState) {
            PelneTroSignalState.Loading -> LoadingState(
                tokens.cyclingPillColor,
                tokens.loadingTrackColor,
                tokens.trackHeight,
                tokens.pillCycleMs
            )

            PelneTroSignalState.Success -> SuccessState(
                tokens.successColor,
                tokens.trackHeight,
                tokens.iconSize,
                tokens.resultRevealMs,
                tokens.iconFadeMs,
                tokens.iconFadeDelayMs
            )

            // The icon fades in over iconFadeMs after iconFadeDelayMs. The dots start only once
            // that is done. With the defaults, the icon fades from 120 to 340ms and the dots
            // reveal from 340 to 660ms.
            PelneTroSignalState.Warning -> WarningState(
                    tokens.warningColor,
                    tokens.iconSize,
                    tokens.warningDotSize,
                    tokens.warningDotSpacing,
                    tokens.resultRevealMs,
                    tokens.iconFadeMs,
                    tokens.iconFadeDelayMs
                )

            PelneTroSignalState.Error -> ErrorState(
                tokens.errorColor,
                tokens.iconSize,
                tokens.iconFadeMs,
                tokens.iconFadeDelayMs
            )


            PelneTroSignalState.Unknown -> UnknownState(
                tokens.unknownColor,
                tokens.iconSize,
                tokens.iconFadeMs,
                tokens.iconFadeDelayMs
            )

            PelneTroSignalState.Hidden -> Unit
        }
    }
}

/**
 * Arguments map by position. dotSize sets the line thickness, spacing sets the icon size,
 * delayMillis sets the icon fade length, and holdMillis sets the icon delay. The line starts once
 * the icon fade has ended.
 */
@Composable
private fun SuccessState(
    color: Color,
    dotSize: Dp,
    spacing: Dp,
    durationMillis: Int,
    delayMillis: Int,
    holdMillis: Int,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        GrowingGreenLine(color, dotSize, durationMillis, delayMillis + holdMillis)
        // The filled circle comes from the background modifier, which sits inside PoppingIcon's
        // size and padding. The circle therefore pops and fades together with the check mark drawn
        // on it.
        PoppingIcon(
            modifier = Modifier
                .padding(AppDimens.dimens.iconPadding)
                .background(color = color, shape = CircleShape),
            iconType = IconType.CHECK,
            color = Color03,
            size = spacing,
            durationMillis = delayMillis,
            delayMillis = holdMillis,
        )
    }
}

/**
 * Centres a question mark icon and pops it in with the same fade and spring as the error state.
 */
@Composable
private fun UnknownState(
    color: Color,
    iconSize: Dp,
    durationMillis: Int,
    delayMillis: Int,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        PoppingIcon(
            iconType = IconType.QUESTION_MARK_CIRCLE,
            color = color,
            size = iconSize,
            durationMillis = durationMillis,
            delayMillis = delayMillis,
        )
    }
}

/**
 * Pairs a popping warning icon with dot rows on either side. The dots are delayed by delayMillis
 * plus holdMillis so that they start as the icon finishes fading in.
 */
@Composable
private fun WarningState(
    color: Color,
    iconSize: Dp,
    dotSize: Dp,
    spacing: Dp,
    durationMillis: Int,
    delayMillis: Int,
    holdMillis: Int
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        GrowingYellowDots(color, dotSize, spacing, durationMillis, delayMillis + holdMillis)
        PoppingIcon(
            iconType = IconType.EXCLAMATION_TRIANGLE,
            color = color,
            size = iconSize,
            durationMillis = delayMillis,
            delayMillis = holdMillis,
        )
    }
}

/**
 * Builds the token set inside remember, keyed on all 14 values. The same object is returned until
 * one of them changes, which keeps the indicator's own remember of the height from recomputing
 * needlessly. The theme-based defaults are read during composition.
 */
@Composable
fun rememberPelneTroSignalIndicatorTokens(
    successColor: Color = AppTheme.colors.success,
    warningColor: Color = AppTheme.colors.warning,
    errorColor: Color = AppTheme.colors.error,
    unknownColor: Color = AppTheme.colors.neutral,
    loadingTrackColor: Color = AppTheme.colors.track,
    cyclingPillColor: Color = Color14,
    trackHeight: Dp = 8.dp,
    iconSize: Dp = 32.dp,
    warningDotSize: Dp = 4.dp,
    warningDotSpacing: Dp = 3.dp,
    pillCycleMs: Int = 1200,
    resultRevealMs: Int = 320,
    iconFadeMs: Int = 220,
    iconFadeDelayMs: Int = 120,
): PelneTroSignalStateIndicatorTokens = remember(
    successColor,
    warningColor,
    errorColor,
    unknownColor,
    loadingTrackColor,
    cyclingPillColor,
    trackHeight,
    iconSize,
    warningDotSize,
    warningDotSpacing,
    pillCycleMs,
    resultRevealMs,
    iconFadeMs,
    iconFadeDelayMs,
) {
    PelneTroSignalStateIndicatorTokens(
        successColor = successColor,
        warningColor = warningColor,
        errorColor = errorColor,
        unknownColor = unknownColor,
        cyclingPillColor = cyclingPillColor,
        loadingTrackColor = loadingTrackColor,
        trackHeight = trackHeight,
        iconSize = iconSize,
        warningDotSize = warningDotSize,
        warningDotSpacing = warningDotSpacing,
        pillCycleMs = pillCycleMs,
        resultRevealMs = resultRevealMs,
        iconFadeMs = iconFadeMs,
        iconFadeDelayMs = iconFadeDelayMs,
    )
}
