package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object InstallationGuideComposables {
  /**
   * Top bar of the installation guide screen (InstallationGuideScreen): its title only.
   */
  val topBar = @Composable {
    AppTopBar(
      stringResource(R.string.universal_installation_guide),
    )
  }
}
