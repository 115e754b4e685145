package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object SirenTestComposables {
  /**
   * Shows only an icon button description with the search-state string.
   */
  val content: @Composable () -> Unit = {
    IconButton.Description(
        iconContentDescription = stringResource(R.string.available_locks_search_state),
    )
  }
}
