/*
 * Shows an error screen for a lost network or keypad connection with a single cancel button. The
 * button pops the navigation back stack to the DEVICE_SETTINGS destination, and onAction is handed
 * to ErrorScreen only as the secondary handler.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

@Composable
fun ResetNoConnectionScreen(
    enabled: Boolean = false,
    controller: NavController = rememberNavController(),
    errorType: ConnectionErrorType,
    onAction: () -> Unit = { }
) {
    // The when is exhaustive over ConnectionErrorType with no else branch, so any new value needs
    // its own message here.
    val errorMessage = when (errorType) {
        ConnectionErrorType.NO_NETWORK_CONNECTION -> stringResource(R.string.no_network_connection_msg)
        ConnectionErrorType.NO_KEYPAD_CONNECTION -> stringResource(R.string.gps_error_msg)
    }
    ErrorScreen(
        title = stringResource(R.string.oops_header),
        message = errorMessage,
        showCloseAction = false,
        showBackNav = false,
        // The cancel button alone (the first commit's hasCancel, no action button): the tree's
        // ErrorScreen docks a single button as its primary.
        showSecondary = false,
        primaryText = stringResource(R.string.cancel),
        onPrimary = { onCancel(controller) },
        onSecondary = onAction
    )
}

private fun onCancel(controller: NavController) {
    popToDeviceSettings(controller)
}

private fun popToDeviceSettings(controller: NavController) {
    // Passing false keeps DEVICE_SETTINGS itself on the stack. If that route isn't on the back
    // stack, popBackStack returns false and nothing is popped.
    controller.popBackStack("DEVICE_SETTINGS", false)
}
