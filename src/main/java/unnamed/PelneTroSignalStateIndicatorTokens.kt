package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

// Colors, dimensions and motion timings for PelneTroSignalStateIndicator.
@Immutable
data class PelneTroSignalStateIndicatorTokens(
  // Result-accent colors
  val successColor: Color,
  val warningColor: Color,
  val errorColor: Color,
  val unknownColor: Color,
  val cyclingPillColor: Color,
  val loadingTrackColor: Color,
  // Dimensions
  val trackHeight: Dp,
  val iconSize: Dp,
  val warningDotSize: Dp,
  val warningDotSpacing: Dp,
  // Motion
  val pillCycleMs: Int,
  val resultRevealMs: Int,
  val iconFadeMs: Int,
  val iconFadeDelayMs: Int,
)
