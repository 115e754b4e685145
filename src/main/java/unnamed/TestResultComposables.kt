/*
 * Supplies test result content as a top bar showing the siren test title.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object TestResultComposables {

  val testResultContent: @Composable () -> Unit = {
    AppTopBar(title = stringResource(R.string.tv_siren_test_title))
  }
}
