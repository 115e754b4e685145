/*
 * Groups fourteen Dp spacing values into one immutable data class, which Compose may then treat as
 * stable when it is passed to composables.
 */
package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

@Immutable
data class Dimens(
  val spacing4: Dp,
  val spacing8: Dp,
  val spacing12: Dp,
  val spacing16: Dp,
  val spacing20: Dp,
  val spacing24: Dp,
  val spacing28: Dp,
  val spacing32: Dp,
  val spacing40: Dp,
  val spacing48: Dp,
  val spacing64: Dp,
  val spacing80: Dp,
  val spacing96: Dp,
  val spacing160: Dp,
)
