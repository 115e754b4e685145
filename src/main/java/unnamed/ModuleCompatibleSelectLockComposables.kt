/*
 * Holds a lazy-list item body that shows the connected string as a medium paragraph, padded on
 * each side from the app theme's spacing.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

internal object ModuleCompatibleSelectLockComposables {
  /**
   * Typed as a LazyItemScope extension, so it can only run inside a lazy list item.
   */
  val content: @Composable LazyItemScope.() -> Unit = {
    TextLabel.paragraphMediumText(
        modifier = Modifier.padding(
            start = AppTheme.spacing.horizontalPadding,
            top = AppTheme.spacing.topPadding,
            end = AppTheme.spacing.horizontalPadding,
            bottom = AppTheme.spacing.bottomPadding
        ),
        text = stringResource(R.string.connected)
    )
  }
}
