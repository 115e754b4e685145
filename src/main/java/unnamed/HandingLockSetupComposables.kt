package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Composable singletons for the lock handing setup screen. */
internal object HandingLockSetupComposables {

  /**
   * Shows only the top bar with the hands-free lock setup title.
   */
  val screenContent: @Composable () -> Unit = {
    AppTopBar(
      stringResource(R.string.smartspace_handsfree_lock_setup_title),
    )
  }
}
