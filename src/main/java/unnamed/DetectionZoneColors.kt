/*
 * Holds colours for grid lines, selection and border, each with a default.
 */
package unnamed

import androidx.compose.ui.graphics.Color

public data class DetectionZoneColors(
  val gridLines: Color = Color.White,
  val selection: Color = Color14,
  val border: Color = Color.White,
)
