/*
 * Holds a reusable composable lambda that draws the XMARK icon.
 */
package unnamed

import androidx.compose.runtime.Composable

object ComposableSingletons {
  val closeIconContent: @Composable () -> Unit = @Composable {
    PelneTroIcon(icon = IconType.XMARK)
  }
}
