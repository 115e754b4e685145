/*
 * Shows a neutral dialog explaining that firmware updates apply automatically, with one button
 * that calls the caller's onGotIt; it can be hosted from Compose or from a ComposeView.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource

@Composable
fun OtaAutomaticUpdatesStep(onGotIt: () -> Unit) {
    // The empty dismiss handler ignores dismiss requests, so only the button reaches onGotIt.
    PelneTroInformationalDialog(
        title = stringResource(R.string.ota_apply_automatically),
        content = stringResource(R.string.ota_auto_apply_updates_instructions),
        icon = AppIcon.FIRMWARE_PATCH,
        type = AlertSeverity.NEUTRAL,
        buttons = {
            primaryButton(
                modifier = Modifier.padding(AppTheme.spacing.medium).fillMaxWidth(),
                text = stringResource(R.string.got_it),
                onClick = onGotIt,
            )
        },
        onDismissRequest = {},
    )
}

/**
 * setContent replaces whatever this view showed before.
 */
fun ComposeView.showAutomaticUpdatesStep(onGotIt: () -> Unit) = setContent { OtaAutomaticUpdatesStep(onGotIt) }
