/*
 * Compose placeholders: a container that centers its children on the theme background, and an
 * image placeholder that fills the width at a fixed height with a tinted image icon.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Applied as the image placeholder's height.
 */
private val cardWidth = 240.dp

private val iconSize = 56.dp

private val maxWidth = 325.dp

/**
 * The background is chained after the caller's modifier, so any padding the caller adds sits
 * outside the background.
 */
@Composable
fun placeholderContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) = Column(
    modifier = modifier.background(AppTheme.colors.background),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
    content = content,
)

@Composable
fun imagePlaceholder(
    modifier: Modifier = Modifier,
) = placeholderContainer(
    modifier =
        modifier
            .fillMaxWidth()
            .height(cardWidth),
) {
    // The 56dp icon gets the theme's normal spacing as padding and is centered by the container.
    PelneTroIcon(
        modifier = Modifier.padding(AppTheme.spacing.normal).size(iconSize),
        icon = AppIcon.IMAGE,
        tint = AppTheme.colors.primary,
    )
}
