package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
public fun ErrorAlarmIsArmedScreen(
    onConfirm: () -> Unit,
    onOpenStore: () -> Unit
) {
    // remember keeps this flag across recompositions, so the confirmation dialog stays open until
    // it is dismissed.
    val showQuitDeviceSetUpConfirmation = remember { mutableStateOf(false) }
    if (showQuitDeviceSetUpConfirmation.isShowing()) {
        quitDeviceSetUpConfirmationDialog(
            onDisarm = onConfirm,
            onDismiss = { showQuitDeviceSetUpConfirmation.hideDialog() }
        )
    }

    // Close never leaves directly: it only opens the confirmation dialog, and onConfirm runs only
    // when the user disarms there.
    errorScreen(
        title = stringResource(id = R.string.appupdate_title_alarm_is_armed),
        instructions = stringResource(id = R.string.appupdate_alarm_is_armed_description),
        showReportIssue = true,
        showHomeTab = false,
        showOpenUrl = false,
        close = stringResource(id = R.string.words_close),
        onClickClose = { showQuitDeviceSetUpConfirmation.showDialog() },
        onUpdateApplication = onOpenStore,
    )
}

private fun MutableState<Boolean>.isShowing(): Boolean {
    return value
}

private fun MutableState<Boolean>.setShowing(showing: Boolean) {
    value = showing
}

private fun MutableState<Boolean>.hideDialog() {
    setShowing(false)
}

private fun MutableState<Boolean>.showDialog() {
    setShowing(true)
}
