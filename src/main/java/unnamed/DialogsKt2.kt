/*
 * Shows a two-button alert for a failed BLE connection, with the lock name inserted into the body
 * text.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * Both callbacks default to no-ops, so callers can leave out buttons they don't handle.
 */
@Composable fun BleConnectionFailedDialog(
    lockName: String,
    onFirstButton: () -> Unit = {},
    onSecondButton: () -> Unit = {}
) {
    // The right "try again" button triggers onFirstButton and the left "cancel" button triggers
    // onSecondButton, so the parameter order does not match the on-screen order.
    PelneTroAlertDialog(
        title = stringResource(R.string.ble_connection_failed),
        text = stringResource(R.string.ble_connection_failed_body, lockName),
        rightButtonText = stringResource(R.string.try_again),
        leftButtonText = stringResource(R.string.cancel_text),
        onRightClick = onFirstButton,
        onLeftClick = onSecondButton,
    )
}
