package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * How ImageContainer lays out its image: HORIZONTAL spans the width at a landscape height (the
 * space kept while it loads); MAX_SIZE fills the space it is given, so it reserves no height.
 */
enum class ImageSize(val height: Dp) {
    HORIZONTAL(200.dp),
    MAX_SIZE(Dp.Unspecified),
}
