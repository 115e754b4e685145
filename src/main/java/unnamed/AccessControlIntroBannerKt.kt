/*
 * Shows the access control intro as an action banner with fixed texts and icon; callers pass only
 * the two click handlers, which default to no-ops.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun AccessControlIntroBanner(
  firstAction: () -> Unit = {},
  secondAction: () -> Unit = {},
) {
  // secondAction drives both the secondary action and the secondary link.
  PelneTroActionBanner(
    title = stringResource(R.string.access_control_intro_h1),
    primaryDescription = stringResource(R.string.access_control_intro_description),
    secondaryIcon = IconType.NAV_TAB_ACCESS_ACTIVE,
    secondaryTitle = stringResource(R.string.access_control_intro_secondary_title),
    primaryActionButtonLabel = stringResource(R.string.form_continue),
    showPrimaryActionButton = true,
    primaryAction = firstAction,
    secondaryAction = secondAction,
    secondaryLink = secondAction,
  )
}
