package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The design system's base list row: the heading, then a trailing control the caller draws (it
 * gets the modifier to size it with, and trailingColor as its content color). The density sets
 * the row's vertical padding; the placeholder is the leading slot (PlaceholderKind.NONE: none).
 */
@Composable
fun baseListItem(
    heading: String,
    placeholder: PlaceholderKind = PlaceholderKind.NONE,
    density: DensityLevel = DensityLevel.STANDARD,
    trailingColor: Color = AppTheme.colors.onSurfaceSecondary,
    trailing: @Composable (Modifier) -> Unit,
) {
    val verticalPadding = when (density) {
        DensityLevel.COMPACT -> AppTheme.spacing.smallerSpacing
        DensityLevel.MEDIUM -> AppTheme.spacing.small
        DensityLevel.STANDARD -> AppTheme.spacing.medium
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = heading,
            modifier = Modifier.weight(1f),
            style = AppTypography.bodyLarge,
            color = AppTheme.colors.onSurface,
        )
        CompositionLocalProvider(LocalContentColor provides trailingColor) {
            trailing(Modifier)
        }
    }
}
