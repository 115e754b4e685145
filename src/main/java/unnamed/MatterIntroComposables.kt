/*
 * Groups an intro body and an intro footer composable in one object.
 */
package unnamed

import androidx.compose.runtime.Composable

object MatterIntroComposables {

  val introBody = @Composable {
  }
  val introFooter = @Composable {
  }
}
