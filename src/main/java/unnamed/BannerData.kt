package unnamed

import androidx.compose.ui.graphics.Color

/**
 * Immutable data class representing the visual styling of a banner.
 *
 * @property backgroundColor Banner background fill color
 * @property borderColor Banner border stroke color
 * @property iconTint Icon tint color
 * @property textColor Banner text color
 * @property buttonColor Button color; defaults to [iconTint]
 */
data class BannerData(
    val backgroundColor: Color,
    val borderColor: Color,
    val iconTint: Color,
    val textColor: Color,
    val buttonColor: Color = iconTint,
)
