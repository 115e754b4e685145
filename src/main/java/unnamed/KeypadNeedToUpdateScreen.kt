/*
 * Shows a centred help screen saying the keypad firmware must be updated before the user can
 * continue, with a single Retry button. The system back gesture and the back icon both call the
 * same onBack, and the primary button calls onRetry. If the caller passes neither, the defaults do
 * nothing.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

@Composable
fun KeypadNeedToUpdateScreen(
    testTag: String = "",
    firmwareVersion: String,
    onRetry: () -> Unit = { ignoreRetry() },
    onBack: () -> Unit = { ignoreBack() }
) {
    // Catches the system back press so it runs onBack instead of the default back navigation.
    BackHandler(onBack = onBack)
    SingleButtonInformationScreen(
        title = stringResource(R.string.transact_header_help_and_support),
        primaryButtonText = stringResource(R.string.transact_navigation_retry),
        showBackIcon = true,
        onBackClick = onBack,
        onPrimaryClick = onRetry,
        information = {
            Column(
                modifier = it.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Puts firmwareVersion into the localized update message.
                TextLabel.labelSmallText(
                    textAlign = TextAlign.Center,
                    text = stringResource(R.string.transact_keys_update_firmware_from_next_screen, firmwareVersion),
                )
                TextLabel.paragraphMediumResText(
                    modifier = Modifier.padding(top = AppTheme.spacing.medium),
                    textAlign = TextAlign.Center,
                    textResId = R.string.transact_keys_update_firmware_to_continue,
                )
            }
        },
    )
}

/**
 * No-op defaults, so the screen can be shown without wiring up retry or back.
 */
private fun ignoreRetry() {}

private fun ignoreBack() {}
