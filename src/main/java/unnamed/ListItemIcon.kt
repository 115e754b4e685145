package unnamed

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

/** The leading icon of a list item, at the app's icon size and tint. */
@Composable
fun ListItemIcon(
    modifier: Modifier = Modifier,
    painter: Painter,
    contentDescription: String?,
) {
    Icon(painter = painter, contentDescription = contentDescription, modifier = modifier.size(AppTheme.dimensions.iconSize), tint = AppTheme.colors.iconTint)
}
