/*
 * Draws a rounded banner card with an optional title row, optional body text and a bottom row of
 * up to two buttons, all colored by a MessageLevel. ActionBanner and WarningActionBanner each
 * decorate the caller's modifier and pass everything to BaseActionBanner with a fixed level.
 * BaseActionBanner stacks title, content and button row in a Column and makes the whole card
 * clickable only when onClick is given. The four color functions map each level to a theme color,
 * with Warning and Neutral sharing colors. The label button's taps go through DebouncedClick,
 * which keeps the last accepted time in remembered state.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Each button is drawn only when its text is non-null, yet the Row keeps its end and bottom
 * padding even when neither is shown. The modifier parameter reaches only the label Button and its
 * icon, never the Row or the tertiary button.
 */
@Composable
fun ActionBannerButton(
    modifier: Modifier,
    text: String?,
    label: String?,
    icon: IconType?,
    onClick: (() -> Unit)?,
    onLabelClick: (() -> Unit)?,
    textColor: Color,
) {
    // One small size spec supplies the tertiary button's size type and the label Button's minimum
    // height, content padding and text style, so both buttons match.
    val sizeSpec = ButtonConfig(ButtonSize.SMALL)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                end = AppTheme.spacing.large,
                bottom = AppTheme.spacing.large,
            ),
        horizontalArrangement = Arrangement.spacedBy(
            space = AppTheme.spacing.large,
            alignment = Alignment.End,
        ),
        verticalAlignment = Alignment.Top,
    ) {
        if (text != null) {
            // A null onClick becomes a no-op, so the button still shows but does nothing when
            // tapped.
            tertiaryButton(
                modifier = Modifier,
                text = text,
                size = sizeSpec.type,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = textColor,
                ),
                onClick = onClick ?: {},
            )
        }
        if (label != null) {
            // The remembered time starts at 0, so the first tap always passes the 500 ms check.
            // Because this state sits inside the if, it starts over at 0 if label becomes null and
            // later returns.
            val lastClick = remember { mutableLongStateOf(0L) }
            // A new DebouncedClick is built on every recomposition, but the shared lastClick state
            // keeps the debounce window across them.
            val debouncedOnClick = DebouncedClick(
                debounceMs = 500L,
                onClick = onLabelClick ?: {},
                lastClick = lastClick
            )

            Button(
                onClick = debouncedOnClick,
                modifier = modifier.requiredHeightIn(min = sizeSpec.minHeight),
                elevation = null,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = textColor,
                ),
                shape = RoundedCornerShape(AppTheme.spacing.large),
                contentPadding = sizeSpec.contentPadding,
            ) {
                // A weight with fill = false lets a long label shrink and end in an ellipsis so
                // the trailing icon stays visible, without forcing the text to fill the row.
                Text(
                    text = label,
                    modifier = Modifier.weight(1f, false),
                    color = textColor,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    style = sizeSpec.textStyle,
                )
                if (icon != null) {
                    // The caller's modifier is applied here as well as to the Button, with 10 dp
                    // of start padding added.
                    BaseIcon(
                        modifier = modifier
                            .padding(start = 10.dp)
                            .align(Alignment.CenterVertically),
                        icon = icon,
                        tint = textColor,
                    )
                }
            }
        }
    }
}

/** A click that runs [onClick] only when [debounceMs] have passed since the last accepted one in [lastClick]. */
private class DebouncedClick(
    private val debounceMs: Long,
    private val onClick: () -> Unit,
    private val lastClick: MutableLongState,
) : () -> Unit {
    /**
     * Only accepted taps update lastClick, so ignored taps do not extend the window. Example: with
     * lastClick = 1000, a tap at 1300 gives 300 < 500 and is ignored; a tap at 1500 gives 500 >=
     * 500, runs onClick and sets lastClick to 1500.
     */
    override fun invoke() {
        val now = System.currentTimeMillis()
        if (now - lastClick.longValue >= debounceMs) {
            lastClick.longValue = now
            onClick()
        }
    }
}

@Composable
fun ActionBannerContent(
    text: String,
    color: Color
) {
    BodyText(
        modifier = Modifier.padding(
            start = AppTheme.spacing.medium,
            top = AppTheme.spacing.large,
            end = AppTheme.spacing.medium,
            bottom = AppTheme.spacing.small
        ),
        text = text,
        color = color,
    )
}

@Composable
fun ActionBannerTitle(
    text: String,
    color: Color,
    icon: IconType?,
    iconColor: Color
) {
    // With an icon, the start inset is a fixed 14 dp instead of the theme's medium spacing.
    val startPadding = if (icon != null) 14.dp else AppTheme.spacing.medium
    Row(
        modifier = Modifier.padding(
            start = startPadding,
            top = AppTheme.spacing.medium,
            end = AppTheme.spacing.medium,
            bottom = 0.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.large),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            BaseIcon(icon = icon, tint = iconColor)
        }
        TextLabel.title(
            text = text,
            color = color,
        )
    }
}

@Composable
fun BaseActionBanner(
    modifier: Modifier = Modifier,
    level: MessageLevel,
    icon: IconType?,
    title: String?,
    content: String?,
    onClick: (() -> Unit)?,
    actionText: String?,
    actionClick: (() -> Unit)?,
    secondaryText: String?,
    secondaryClick: (() -> Unit)?,
    trailingIcon: IconType?,
) {
    // The card is clickable only when onClick is non-null. The no-op fallback just satisfies the
    // non-null parameter while clicks are disabled.
    Column(
        modifier = modifier
            .clickable(
                enabled = onClick != null,
                onClick = onClick ?: {}
            ),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        if (title != null) {
            ActionBannerTitle(title, titleTextColor(level), icon, titleIconColor(level))
        }

        if (content != null) {
            ActionBannerContent(content, contentTextColor(level))
        }

        // The button row is always composed, even when actionText and secondaryText are both null,
        // so its padding still adds space at the bottom.
        ActionBannerButton(
            modifier = Modifier,
            text = actionText,
            label = secondaryText,
            icon = trailingIcon,
            onClick = actionClick,
            onLabelClick = secondaryClick,
            textColor = buttonContentColor(level),
        )
    }
}

@Composable
fun ActionBanner(
    modifier: Modifier = Modifier,
    content: String? = null,
    title: String? = null,
    secondaryText: String? = null,
    actionText: String? = null,
    icon: IconType? = null,
    showArrow: Boolean = false,
    onClick: (() -> Unit)? = null,
    actionClick: (() -> Unit)? = null,
    secondaryClick: (() -> Unit)? = null,
    backgroundColor: Color = AppTheme.colors.warningAccent,
) {
    // Modifier order matters. The horizontal padding comes before the border and background, so
    // both are inset from the full width, and the clip comes last. The level is always Default, so
    // text colors follow the Default set whatever backgroundColor is.
    BaseActionBanner(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = AppTheme.spacing.large)
            .border(
                width = 1.dp,
                color = AppTheme.colors.border,
                shape = RoundedCornerShape(AppTheme.spacing.medium)
            )
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(AppTheme.spacing.medium)
            )
            .clip(RoundedCornerShape(AppTheme.spacing.medium)),
        MessageLevel.Default,
        icon,
        title,
        content,
        onClick,
        actionText,
        actionClick,
        secondaryText,
        secondaryClick,
        if (showArrow) IconType.ARROW_RIGHT else null,
    )
}

@Composable
fun WarningActionBanner(
    modifier: Modifier = Modifier,
    icon: IconType? = null,
    title: String? = null,
    content: String? = null,
    onClick: (() -> Unit)? = null,
    actionText: String? = null,
    actionClick: (() -> Unit)? = null,
    secondaryText: String? = null,
    secondaryClick: (() -> Unit)? = null,
    trailingIcon: IconType? = null,
) {
    // Unlike ActionBanner, this adds no border or horizontal inset. It uses the warning background
    // and the Warning level.
    BaseActionBanner(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = AppTheme.colors.warningBackground,
                shape = RoundedCornerShape(AppTheme.spacing.medium)
            )
            .clip(RoundedCornerShape(AppTheme.spacing.medium)),
        MessageLevel.Warning,
        icon,
        title,
        content,
        onClick,
        actionText,
        actionClick,
        secondaryText,
        secondaryClick,
        trailingIcon,
    )
}

@Composable
fun buttonContentColor(level: MessageLevel): Color {
    // The when is an expression with no else, so it must cover every MessageLevel. Adding a level
    // means adding a branch here and in the three color functions below.
    return when (level) {
        MessageLevel.Default -> AppTheme.colors.primaryContent
        MessageLevel.Warning -> AppTheme.colors.warningContent
        MessageLevel.Neutral -> AppTheme.colors.warningContent
    }
}

@Composable
fun contentTextColor(level: MessageLevel): Color {
    return when (level) {
        MessageLevel.Default -> AppTheme.colors.bodyText
        MessageLevel.Warning -> AppTheme.colors.warningContent
        MessageLevel.Neutral -> AppTheme.colors.warningContent
    }
}

@Composable
fun titleIconColor(level: MessageLevel): Color {
    return when (level) {
        MessageLevel.Default -> AppTheme.colors.accent
        MessageLevel.Warning -> AppTheme.colors.warningAccent
        MessageLevel.Neutral -> AppTheme.colors.warningAccent
    }
}

@Composable
fun titleTextColor(level: MessageLevel): Color {
    return when (level) {
        MessageLevel.Default -> AppTheme.colors.title
        MessageLevel.Warning -> AppTheme.colors.warningTitle
        MessageLevel.Neutral -> AppTheme.colors.warningTitle
    }
}
