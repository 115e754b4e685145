package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
public fun PandoraUnregisterFingerprintErrorScreen(
    message: String,
    onResetClicked: () -> Unit = {
        /* no-op */
    },
    onSwitchClicked: (() -> Unit)? = null,
    onSecondaryButtonClicked: () -> Unit = {
        /* no-op */
    },
    isSecondaryButtonEnabled: () -> Boolean = { true }
) {
    // Uses remember rather than rememberSaveable, so an open quit dialog closes on a configuration
    // change such as rotation.
    val (isDialogVisible, setDialogVisible) = remember { mutableStateOf(false) }
    val primaryButtonText = stringResource(id = R.string.common_error_reset)
    val secondaryButtonText = stringResource(id = R.string.common_error_quit)
    /* render the standard error screen */
    val onQuitClicked = { if (isSecondaryButtonEnabled.invoke()) setDialogVisible(true) }
    // The error screen's double dock shows primary + tertiary, its triple dock all three: the
    // optional action (get help) is the third button when given, else quit takes that slot.
    ErrorScreen(
        title = stringResource(id = R.string.auto_error_fingerprint_unable_to_configure_title),
        message = message,
        showCloseAction = false,
        showBackNav = false,
        showTertiary = onSwitchClicked != null,
        primaryText = primaryButtonText,
        secondaryText = secondaryButtonText,
        tertiaryText = if (onSwitchClicked != null) stringResource(id = R.string.all_get_help) else secondaryButtonText,
        onPrimary = onResetClicked,
        onSecondary = onQuitClicked,
        onTertiary = onSwitchClicked ?: onQuitClicked
    )
    /* confirm the user really wants to quit if they tap on secondary option */
    if (isDialogVisible) {
        // The secondary button only sets this flag, and only when isSecondaryButtonEnabled returns
        // true at tap time. Quitting waits for confirmation here.
        QuitConfirmationAlertDialog.showDialog(
            QuitConfirmationAlertDialog.QuitType.UnregisterFingerprintError,
            {
                // This path only hides the dialog, so onSecondaryButtonClicked is never called.
                setDialogVisible(false)
            },
            {
                // The dialog is hidden before the quit callback runs, so it is not left open if
                // the callback navigates away.
                setDialogVisible(false)
                onSecondaryButtonClicked.invoke()
            }
        )
    }
}
