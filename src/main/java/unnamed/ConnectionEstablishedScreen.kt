/*
 * Shows the connection-established title, the message variant without a last port, and one
 * Continue button that calls onContinue.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Connection Established screen.
 */
@Composable
fun ConnectionEstablishedScreen(onContinue: () -> Unit) {
    SingleButtonInformationScreen(
        title = stringResource(R.string.connection_established_title),
        infoMessage = stringResource(R.string.connection_established_sub_title_no_last_port),
        primaryButtonText = stringResource(R.string.lbl_continue),
        onPrimaryClick = onContinue,
    )
}
