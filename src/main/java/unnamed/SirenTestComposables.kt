package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object SirenTestComposables {
  /**
   * Shows only the top bar, titled with the search-state string.
   */
  val content: @Composable () -> Unit = {
    AppTopBar(title = stringResource(R.string.available_locks_search_state))
  }
}
