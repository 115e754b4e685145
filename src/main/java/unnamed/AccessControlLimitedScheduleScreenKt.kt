/*
 * Builds a full-screen layout with a back-arrow top bar, an HTML subtitle, a radio item that
 * always shows as selected, and a neutral information banner, with an optional button docked at
 * the bottom. The screen keeps no state of its own. Each action is handed to a caller lambda: the
 * back arrow calls onFinish, the banner action calls onGoToSettings and the docked button calls
 * onPrimaryButton.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

/**
 * showPrimaryButton defaults to true, so callers that leave it out get the bottom dock; passing
 * false leaves the bottomBar slot empty.
 */
@Composable
fun AccessControlLimitedScheduleScreen(
    topBarTitle: String,
    subtitle: String,
    primaryButtonText: String,
    showPrimaryButton: Boolean = true,
    onPrimaryButton: () -> Unit,
    onGoToSettings: () -> Unit,
    onFinish: () -> Unit,
) {
    // The content lambda gets paddings sized to the top and bottom bars, and the Column applies
    // them so its content is not drawn under either bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = topBarTitle,
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onFinish,
            )
        },
        bottomBar = {
            if (showPrimaryButton) {
                PelneTroButtonDock {
                    primaryButton(
                        text = primaryButtonText,
                        onClick = onPrimaryButton,
                    )
                }
            }
        },
    ) { paddings ->
        Column(
            modifier = Modifier.padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The paragraph spacing is used only as the subtitle's vertical padding, while its
            // horizontal padding comes from the screen padding.
            val spacings = AppTheme.spacing.paragraphPadding
            // The subtitle is parsed with AnnotatedString.fromHtml, so HTML markup in the string
            // becomes styled spans rather than literal tags.
            TextLabel.paragraphMediumAnnotatedText(
                modifier = Modifier.padding(horizontal = AppTheme.spacing.screenPadding, vertical = spacings),
                text = AnnotatedString.fromHtml(subtitle),
            )
            // The selection is fixed; clicks are ignored
            CheckboxListItem.pelneTroCompactRadioItem(
                label = stringResource(2132017432),
                checked = true,
                onCheckedChange = { }
            )
            Spacer(Modifier.height(AppTheme.spacing.sectionSpacing))
            // The banner fills the width minus the screen padding on each side, and its only
            // action runs onGoToSettings.
            PelneTroSimpleInformationBanner(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppTheme.spacing.screenPadding),
                text = stringResource(R.string.action_mode_manage_profile),
                bannerType = Severity.NEUTRAL,
                firstActionText = stringResource(R.string.msg_goto_settings),
                firstAction = onGoToSettings,
            )
        }
    }
}
