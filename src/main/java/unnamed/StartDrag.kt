/*
 * Start of a drag for one pointer, with an optional offset that defaults to null.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId

data class StartDrag(
  val id: PointerId,
  val offset: Offset? = null,
)
