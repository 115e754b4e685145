/*
 * Builds the app's Compose Material buttons: the public primary, secondary, tertiary, destructive
 * and round-icon functions each pick colors, border and size, then delegate to one private
 * baseButton. baseButton wraps onClick with optional haptics and a time-based throttle, sets a
 * minimum height and padding from a ButtonConfig built from the size, and lays out the icon and
 * text. The round icon button differs: it owns a MutableInteractionSource whose pressed state
 * feeds its background color, and it derives border and icon tint from selected, inverted and
 * enabled flags. The color helpers at the end are public, so callers can build a variant palette
 * and pass it in.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.labelMediumText

private val IconSpacing = 13.dp
/**
 * Used only by the round button's borders; secondaryButton draws its own 1.dp border instead.
 */
private val BorderWidth = 2.dp

@Composable
private fun baseButton(
    modifier: Modifier,
    size: ButtonSize,
    text: String?,
    colors: ButtonColors,
    border: BorderStroke? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = RoundedCornerShape(AppTheme.shapes.cornerRadius),
    enabled: Boolean,
    icon: IconType? = null,
    iconTint: Color? = null,
    hapticFeedbackEnabled: Boolean = false,
    throttleMillis: Long,
    onClick: () -> Unit,
) {
    // Everything size-dependent here (minimum height, content padding, icon size via minWidth,
    // text style, icon side) comes from this config, so a new ButtonSize must be handled there.
    val config = ButtonConfig(size)

    val hapticFeedback = LocalHapticFeedback.current

    val throttledClick: () -> Unit
    // A zero or negative throttleMillis disables throttling, and every click is forwarded.
    if (throttleMillis <= 0) {
        throttledClick = { onClick() }
    } else {
        // The timestamp is remembered across recompositions. It starts at 0, so the first click
        // always passes, because the current epoch time minus 0 far exceeds any window.
        val lastClickTime = remember { mutableLongStateOf(0L) }

        // Ignores clicks that arrive within throttleMillis of the previous accepted one.
        throttledClick = {
            val now = System.currentTimeMillis()
            if (now - lastClickTime.longValue >= throttleMillis) {
                // Only accepted clicks move the window. With a window of 500, clicks at 1000, 1300
                // and 1500 give accept, ignore (300 < 500), then accept (500 >= 500).
                lastClickTime.longValue = now
                onClick()
            }
        }
    }

    // requiredHeightIn keeps the button at least config.minHeight tall even if the parent offers
    // less. elevation = null removes the Material shadow.
    Button(
        modifier = modifier.requiredHeightIn(min = config.minHeight),
        enabled = enabled,
        onClick = {
            if (hapticFeedbackEnabled) {
                // The haptic runs before the throttle check, so a press the throttle drops still
                // vibrates. None of the public wrappers here pass hapticFeedbackEnabled, so it
                // stays at its false default for them.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }

            throttledClick()
        },
        colors = colors,
        elevation = null,
        shape = shape,
        contentPadding = config.contentPadding,
        border = border,
        interactionSource = interactionSource,
    ) {
        // Icon-only sizes ignore text entirely, and with a null icon they render an empty button.
        when (size) {
            ButtonSize.ICON, ButtonSize.ROUND_BUTTON -> {
                icon?.let {
                    // Two calls are needed so that, with no iconTint, AppIcon's own default tint
                    // applies rather than an explicit color.
                    if (iconTint != null) {
                        AppIcon(
                            icon = icon,
                            modifier = Modifier.size(config.minWidth),
                            tint = iconTint,
                        )
                    } else {
                        AppIcon(
                            icon = icon,
                            modifier = Modifier.size(config.minWidth),
                        )
                    }
                }
            }

            else -> {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // config.isTrailing decides which side of the text the icon goes on. IconSpacing
                    // keeps it off the text on that side.
                    if (!config.isTrailing && icon != null) {
                        AppIcon(
                            icon = icon,
                            modifier = Modifier
                                .padding(end = IconSpacing)
                                .size(config.minWidth),
                        )
                    }

                    // A null text leaves only the icon in the row. Long text wraps to at most two
                    // lines and then ends in an ellipsis.
                    if (text != null) {
                        Text(
                            text = text,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = config.textStyle,
                        )
                    }

                    if (config.isTrailing && icon != null) {
                        AppIcon(
                            icon = icon,
                            modifier = Modifier
                                .padding(start = IconSpacing)
                                .size(config.minWidth),
                        )
                    }
                }
            }
        }
    }
}

/**
 * A null colors argument falls back to destructiveColors(). The border is passed as given, so by
 * default there is none.
 */
@Composable
fun destructiveButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    icon: IconType? = null,
    colors: ButtonColors? = null,
    border: BorderStroke? = null,
    size: ButtonSize = ButtonSize.MEDIUM,
    enabled: Boolean = true,
    throttleMillis: Long = 500,
    onClick: () -> Unit = {},
) {
    baseButton(
        text = text,
        colors = colors ?: destructiveColors(),
        size = size,
        modifier = modifier,
        enabled = enabled,
        border = border,
        icon = icon,
        throttleMillis = throttleMillis,
        onClick = onClick,
    )
}

@Composable
fun primaryButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    icon: IconType? = null,
    size: ButtonSize = ButtonSize.MEDIUM,
    enabled: Boolean = true,
    throttleMillis: Long = 500,
    onClick: () -> Unit = {},
) {
    // Primary buttons always use primaryColors() and no border. Callers cannot override either.
    baseButton(
        text = text,
        colors = primaryColors(),
        size = size,
        modifier = modifier,
        enabled = enabled,
        icon = icon,
        throttleMillis = throttleMillis,
        onClick = onClick,
    )
}

@Composable
fun roundIconButton(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    enabled: Boolean = true,
    icon: IconType,
    inverted: Boolean = false,
    text: String? = null,
    throttleMillis: Long = 500,
    onClick: () -> Unit,
) {
    // The same interaction source is handed to baseButton, so the Button's presses drive isPressed
    // here, which recolors the background while the button is held.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val border = roundedButtonBorder(
        selected = selected,
        inverted = inverted,
        enabled = enabled,
    )
    val background = roundedButtonBackground(
        isPressed = isPressed,
        inverted = inverted,
    )
    val iconTint = roundedButtonIconTint(
        enabled = enabled,
        inverted = inverted,
    )

    // A disabled button uses contentInverse for both the background and content color. The icon's
    // color comes from iconTint, which roundedButtonIconTint sets to contentDisabled in that
    // state.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = background,
        contentColor = AppTheme.colors.contentPrimary,
        disabledBackgroundColor = AppTheme.colors.contentInverse,
        disabledContentColor = AppTheme.colors.contentInverse,
    )

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The text goes below the circle as a separate label, not inside the button, so baseButton
        // gets text = null.
        baseButton(
            modifier = modifier,
            text = null,
            size = ButtonSize.ROUND_BUTTON,
            shape = CircleShape,
            colors = colors,
            border = border,
            interactionSource = interactionSource,
            enabled = enabled,
            icon = icon,
            iconTint = iconTint,
            throttleMillis = throttleMillis,
            onClick = onClick,
        )

        if (text != null) {
            verticalSpacer4()

            // minLines = 2 gives one-line and two-line labels the same height, so round buttons
            // placed side by side stay aligned.
            labelMediumText(
                text = text,
                color = if (inverted) AppTheme.colors.contentInverse else AppTheme.colors.contentPrimary,
                textAlign = TextAlign.Center,
                minLines = 2,
            )
        }
    }
}

@Composable
private fun roundedButtonBackground(
    isPressed: Boolean,
    inverted: Boolean,
): Color {
    // Pressed states are checked before plain inverted. An inverted pressed button gets
    // contentPrimary at alpha 0.6, an inverted idle one 0.4, and a normal pressed one a faint 0.06
    // over the transparent default. A normal idle button uses solid contentInverse.
    return if (inverted && isPressed) {
        AppTheme.colors.contentPrimary.copy(alpha = 0.6f)
    } else if (!inverted && isPressed) {
        AppTheme.colors.contentPrimary.copy(alpha = 0.06f)
    } else if (inverted) {
        AppTheme.colors.contentPrimary.copy(alpha = 0.4f)
    } else {
        AppTheme.colors.contentInverse
    }
}

@Composable
private fun roundedButtonBorder(
    selected: Boolean,
    inverted: Boolean,
    enabled: Boolean,
): BorderStroke? {
    // Order matters: a disabled, non-inverted button always gets the default border, even when
    // selected. A disabled inverted button falls through to the selection checks.
    return if (!enabled && !inverted) {
        BorderStroke(
            width = BorderWidth,
            color = AppTheme.colors.borderDefault,
        )
    } else if (selected && inverted) {
        BorderStroke(
            width = BorderWidth,
            color = AppTheme.colors.contentInverse.copy(alpha = 0.8f),
        )
    } else if (!selected && inverted) {
        null
    } else if (!selected) {
        BorderStroke(
            width = BorderWidth,
            color = AppTheme.colors.borderDefault,
        )
    } else {
        BorderStroke(
            width = BorderWidth,
            color = AppTheme.colors.contentPrimary,
        )
    }
}

@Composable
private fun roundedButtonIconTint(
    enabled: Boolean,
    inverted: Boolean,
): Color {
    // A disabled button always gets contentDisabled, whether it is inverted or not.
    return if (inverted && enabled) {
        AppTheme.colors.contentInverse
    } else if (!inverted && enabled) {
        AppTheme.colors.contentPrimary
    } else {
        AppTheme.colors.contentDisabled
    }
}

@Composable
fun secondaryButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    icon: IconType? = null,
    colors: ButtonColors? = null,
    border: BorderStroke? = null,
    size: ButtonSize = ButtonSize.MEDIUM,
    enabled: Boolean = true,
    throttleMillis: Long = 500,
    onClick: () -> Unit = {},
) {
    // As destructiveButton: null colors or border fall back to the secondary style.
    baseButton(
        text = text,
        colors = colors ?: secondaryColors(),
        size = size,
        border = border ?: BorderStroke(1.dp, AppTheme.colors.borderDefault),
        modifier = modifier,
        enabled = enabled,
        icon = icon,
        throttleMillis = throttleMillis,
        onClick = onClick,
    )
}

/**
 * The colors default is tertiaryColors() with its own defaults. Callers can pass tertiaryColors
 * with a different container or content color to tint this variant.
 */
@Composable
fun tertiaryButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    icon: IconType? = null,
    size: ButtonSize = ButtonSize.MEDIUM,
    colors: ButtonColors = tertiaryColors(),
    enabled: Boolean = true,
    throttleMillis: Long = 500,
    onClick: () -> Unit = {},
) {
    baseButton(
        text = text,
        colors = colors,
        size = size,
        modifier = modifier,
        enabled = enabled,
        icon = icon,
        throttleMillis = throttleMillis,
        onClick = onClick,
    )
}

@Composable
fun destructiveColors(): ButtonColors {
    // The transparent background means a destructive button shows only its content color, plus any
    // border passed in. When disabled, it fills with backgroundDisabled.
    return ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = AppTheme.colors.contentDestructive,
        disabledBackgroundColor = AppTheme.colors.backgroundDisabled,
        disabledContentColor = AppTheme.colors.contentDisabled,
    )
}

@Composable
fun primaryColors(): ButtonColors {
    // This is the only palette with a filled enabled background. Its disabled fill is
    // backgroundPrimaryDisabled rather than the backgroundDisabled used by the others.
    return ButtonDefaults.buttonColors(
        backgroundColor = AppTheme.colors.backgroundPrimary,
        contentColor = AppTheme.colors.contentInverse,
        disabledBackgroundColor = AppTheme.colors.backgroundPrimaryDisabled,
        disabledContentColor = AppTheme.colors.contentDisabled,
    )
}

@Composable
fun secondaryColors(): ButtonColors {
    return ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = AppTheme.colors.contentPrimary,
        disabledBackgroundColor = AppTheme.colors.backgroundDisabled,
        disabledContentColor = AppTheme.colors.contentDisabled,
    )
}

@Composable
fun tertiaryColors(
    containerColor: Color = Color.Transparent,
    contentColor: Color = AppTheme.colors.contentPrimary,
): ButtonColors {
    // Only the enabled colors can be changed. The disabled colors match the destructive and
    // secondary palettes.
    return ButtonDefaults.buttonColors(
        backgroundColor = containerColor,
        contentColor = contentColor,
        disabledBackgroundColor = AppTheme.colors.backgroundDisabled,
        disabledContentColor = AppTheme.colors.contentDisabled,
    )
}
