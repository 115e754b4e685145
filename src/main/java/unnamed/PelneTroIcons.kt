/*
 * Compose helpers that draw a drawable as a tinted Material Icon. BaseIcon takes either a raw
 * resource id or an AppIcon, whose resId it reads, and hands the painter, description, modifier
 * and tint to Icon. PelneTroDeviceItemIcon clips a rounded box, fills it with the theme surface,
 * pads it and sizes the icon to the space left inside. PelneTroIcon is BaseIcon with no content
 * description.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Applied after clip and background, so the surface colour also fills this inset around the icon.
 */
private val SurfaceIconPadding = 5.dp

@Composable
fun BaseIcon(
        modifier: Modifier = Modifier,
        @DrawableRes resId: Int,
        contentDescription: String? = null,
        tint: Color
) {
    // The arguments are positional, so they must stay in Icon's painter, description, modifier,
    // tint order.
    Icon(
            painterResource(resId),
            contentDescription,
            modifier,
            tint,
    )
}

@Composable
fun BaseIcon(
        modifier: Modifier = Modifier,
        icon: AppIcon,
        contentDescription: String? = null,
        tint: Color
) {
    Icon(
            painterResource(icon.resId),
            contentDescription,
            modifier,
            tint,
    )
}

/** Draws the icon on a rounded surface, sized to the available height. */
@Composable
fun PelneTroDeviceItemIcon(
        modifier: Modifier = Modifier,
        @DrawableRes resId: Int,
        tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
) {
    // BoxWithConstraints exposes the height left after padding, which the inner icon uses for its
    // size.
    BoxWithConstraints(
            modifier
                    .clip(RoundedCornerShape(AppTheme.shapes.cornerRadius))
                    .background(AppTheme.colors.surface)
                    .padding(SurfaceIconPadding),
            contentAlignment = Alignment.Center
    ) {
        // For example, a 40.dp tall modifier leaves maxHeight at 30.dp after 5.dp padding on each
        // side, giving a square 30.dp icon.
        BaseIcon(Modifier.size(maxHeight), resId, null, tint)
    }
}

@Composable
fun PelneTroDeviceItemIcon(
        modifier: Modifier = Modifier,
        icon: AppIcon,
        tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
) {
    // Same layout as the resource-id overload, reading the drawable from the AppIcon instead.
    BoxWithConstraints(
            modifier
                    .clip(RoundedCornerShape(AppTheme.shapes.cornerRadius))
                    .background(AppTheme.colors.surface)
                    .padding(SurfaceIconPadding),
            contentAlignment = Alignment.Center
    ) {
        BaseIcon(Modifier.size(maxHeight), icon, null, tint)
    }
}

/**
 * The tint defaults to the ambient content colour at the ambient alpha, matching Material's own
 * Icon default.
 */
@Composable
fun PelneTroIcon(
        modifier: Modifier = Modifier,
        icon: AppIcon,
        tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
) {
    // The null description means accessibility services read no label for this icon.
    BaseIcon(modifier, icon, null, tint)
}
