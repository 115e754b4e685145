/*
 * A value holding an index, a Compose Rect and a selected flag.
 */
package unnamed

import androidx.compose.ui.geometry.Rect

internal data class Region(val index: Int, val rect: Rect, val selected: Boolean)
