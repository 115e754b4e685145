package unnamed

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * The keypad reset screen's sheet for a lost connection (no network, or no keypad connection):
 * the no-connection message of [ResetNoConnectionScreen], whose cancel returns to the device
 * settings; dismissing the sheet lets the next failure open it again.
 */
@Composable
fun ReconnectBottomSheet(
    showBottomSheet: Boolean,
    navController: NavController,
    connectionToKeypadFailure: ConnectionFailureType,
    dismissBottomSheet: () -> Unit,
) {
    PelneTroBottomSheet(isVisible = showBottomSheet, onDismiss = dismissBottomSheet) {
        ResetNoConnectionScreen(
            controller = navController,
            errorType = connectionToKeypadFailure,
            onAction = dismissBottomSheet,
        )
    }
}
