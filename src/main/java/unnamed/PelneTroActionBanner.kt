/*
 * Draws an action banner as one bordered, rounded column. Every colour comes from one message
 * level, fixed to Default, so the title, body, button and arrow share that level's palette. The
 * primary button is drawn only when showPrimaryActionButton is true. The secondary title and the
 * arrow are separate tap targets, each with its own callback.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A banner in two parts: its title, description and (when shown) primary button, then a secondary
 * row (icon and title, running [secondaryAction]) with a link arrow running [secondaryLink].
 */
@Composable
fun PelneTroActionBanner(
    modifier: Modifier = Modifier,
    title: String,
    primaryDescription: String,
    secondaryIcon: IconType?,
    secondaryTitle: String,
    primaryActionButtonLabel: String,
    showPrimaryActionButton: Boolean,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    secondaryLink: () -> Unit,
) {
    // This is fixed here rather than passed in, and each colour helper below reads it, so the
    // banner can show no other level.
    val level = MessageLevel.Default
    // The border and the background use the same shape, so the surface fill stays inside the
    // rounded outline.
    val shape = RoundedCornerShape(AppTheme.spacing.medium)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.spacing.large)
            .border(width = 1.dp, color = AppTheme.colors.border, shape = shape)
            .background(color = AppTheme.colors.surface, shape = shape),
    ) {
        ActionBannerTitle(title, titleTextColor(level), null, titleIconColor(level))
        ActionBannerContent(primaryDescription, contentTextColor(level))
        if (showPrimaryActionButton) {
            ActionBannerButton(Modifier, primaryActionButtonLabel, null, null, primaryAction, null, buttonContentColor(level))
        }
        // Only this inner column is clickable, so taps on the title, description or primary button
        // above never run secondaryAction.
        Column(modifier = Modifier.clickable(onClick = secondaryAction)) {
            ActionBannerTitle(secondaryTitle, titleTextColor(level), secondaryIcon, titleIconColor(level))
        }
        // The arrow is its own click target. Tapping it runs secondaryLink, not secondaryAction,
        // even though it sits right under the secondary title.
        BaseIcon(
            modifier = Modifier
                .padding(AppTheme.spacing.medium)
                .clickable(onClick = secondaryLink),
            icon = IconType.ARROW_RIGHT,
            tint = buttonContentColor(level),
        )
    }
}
