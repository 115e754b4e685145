package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Draws the icon [iconType] tinted with [tint], as [AppIcon] does. */
@Composable
fun BaseIconFromIcon(
    modifier: Modifier = Modifier,
    iconType: AppIcon,
    tint: Color,
) {
    AppIcon(modifier = modifier, icon = iconType, tint = tint)
}
