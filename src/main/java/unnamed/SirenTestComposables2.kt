/*
 * Holds composable lambdas for the siren test screen: a title top bar and a lazy-list item showing
 * volume feedback text.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import unnamed.TextLabel.paragraphMediumText

object SirenTestComposables2 {

  val sirenTestPlaceholder: @Composable () -> Unit = {
    AppTopBar(title = stringResource(R.string.tv_siren_test_title))
  }

  /**
   * LazyItemScope receiver means it only runs inside a lazy list item; padding gives large top,
   * medium bottom and medium horizontal spacing.
   */
  val sirenVolumeFeedbackItem: @Composable LazyItemScope.() -> Unit = {
    paragraphMediumText(
      modifier =
        Modifier.fillMaxWidth()
          .padding(bottom = AppTheme.spacing.medium, top = AppTheme.spacing.large)
          .padding(horizontal = AppTheme.spacing.medium),
      text = stringResource(R.string.tv_siren_test_volume_feedback),
    )
  }
}
