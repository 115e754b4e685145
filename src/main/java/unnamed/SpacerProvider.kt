/*
 * Supplies item composables for a lazy list that introduce the integrations section. titleItem
 * shows a description paragraph followed by a section title. spacerItem shows only a section
 * header. Both items pad their text with spacing16 on each side and end with spacer8, which keeps
 * the following list item close.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

object SpacerProvider {

  /**
   * The description sits between spacer28 and spacer40, which sets the title apart from the text
   * above it.
   */
  val titleItem: @Composable LazyItemScope.() -> Unit = {
    verticalSpacer28()
    TextLabel.paragraphMediumText(
      text = stringResource(R.string.external_integrations_description),
      modifier = Modifier.padding(horizontal = AppTheme.spacing.spacing16),
    )
    verticalSpacer40()
    TextLabel.headerSmallResText(
      textResId = R.string.external_integrations_title,
      modifier = Modifier.padding(horizontal = AppTheme.spacing.spacing16),
    )
    verticalSpacer8()
  }
  /**
   * A header-only variant that uses the same top and bottom spacers as titleItem.
   */
  val spacerItem: @Composable LazyItemScope.() -> Unit = {
    verticalSpacer28()
    TextLabel.headerSmallResText(
      textResId = R.string.connected_action_destinations_spacer,
      modifier = Modifier.padding(horizontal = AppTheme.spacing.spacing16),
    )
    verticalSpacer8()
  }
}
