package unnamed

import androidx.compose.ui.layout.ContentScale

/** How a design-system image container fits its picture. MAX_SIZE: as large as the box allows, whole. */
enum class ImageScale(val contentScale: ContentScale) {
    MAX_SIZE(ContentScale.Fit),
}
