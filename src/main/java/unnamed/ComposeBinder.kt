/*
 * Sets the shared PIN list composable as a given ComposeView's content.
 */
package unnamed

import androidx.compose.ui.platform.ComposeView

internal object ComposeBinder {
  
  fun bindContent(composeView: ComposeView) {
    composeView.setContent(PinListComposables.content)
  }
}
