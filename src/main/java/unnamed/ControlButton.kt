/*
 * Draws a round, tappable control for the camera screen, with an optional caption under it. One
 * background and tint pair is chosen from isActive and showAlt, then shared by the circle and its
 * icon; enabled both dims the whole column and turns the click on or off.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

/**
 * A round control of the camera screen: its icon, highlighted while [isActive], on the dark
 * background when [showAlt], with [showText] as a label below when given.
 */
@Composable
fun ControlButton(
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    enabled: Boolean,
    iconResLeft: AppIcon,
    showAlt: Boolean = false,
    showText: String? = null,
    onClick: () -> Unit,
) {
    // isActive is checked first, so a button that is both active and alt still gets primary.
    val background = when {
        isActive -> AppTheme.colors.primary
        showAlt -> AppTheme.colors.overlay
        else -> AppTheme.colors.surfaceVariant
    }
    // Primary and overlay backgrounds both get onPrimary; only the default surfaceVariant pairs
    // with the icon colour.
    val tint = if (isActive || showAlt) AppTheme.colors.onPrimary else AppTheme.colors.icon
    // A disabled control fades to 40% alpha, caption included, while staying in the layout.
    Column(
        modifier = modifier.alpha(if (enabled) 1f else 0.4f),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small),
    ) {
        // Only the 56dp circle takes clicks; the caption below does not.
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(background, CircleShape)
                .clickable(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            AppIcon(modifier = Modifier.padding(AppTheme.spacing.small), icon = iconResLeft, tint = tint)
        }
        // With no caption the column has one child, so spacedBy adds no gap.
        showText?.let { Text(text = it, style = AppTypography.labelSmall, color = AppTheme.colors.textPrimary) }
    }
}
