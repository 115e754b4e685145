package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Connection Established screen.
 */
@Composable
fun ConnectionEstablishedScreen(onContinue: () -> Unit) {
    InformationMessageScreenWithDoubleButton(
        topContent = stringResource(R.string.connection_established_title),
        messageBody = stringResource(R.string.connection_established_sub_title_no_last_port),
        primaryButtonText = stringResource(R.string.lbl_continue),
        isPrimaryButtonVisible = true,
        onPrimaryButton = onContinue,
    )
}
