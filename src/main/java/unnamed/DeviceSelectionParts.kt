package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Where PelneTroDeviceSelectionLayout puts its items: from the left edge, or centred. */
enum class ItemAlignment { START, CENTER }

/** Palette colours of the device selection layout. */
object ConnectivityColors {
    /** The slider under the selected item: the theme's selected-item colour. */
    @Composable
    fun sliderColor(): Color = AppTheme.colors.selectedItemColor
}
