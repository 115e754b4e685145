package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * The 400 Bio lock stored the fingerprint (the twin of RegisterPandoraFingerprintSuccessScreen):
 * Continue goes on, Get help shows only when there is a help action, and the close button (shown
 * when the flow comes from setup) quits it.
 */
@Composable
fun RegisteredScreen(
    productImageUrl: String?,
    shouldShowSkipSection: Boolean,
    onGetHelpClicked: (() -> Unit)?,
    onClickNext: () -> Unit,
    onClickQuit: () -> Unit,
) {
    FingerprintSetupIntroScreen(
        modifier = Modifier,
        title = stringResource(R.string.fingerprint_toolbar_title_add_complete),
        productImageUrl = productImageUrl,
        content = stringResource(R.string.success_fingerprint_registered),
        showBackButton = false,
        showCloseButton = shouldShowSkipSection,
        showDoubleButtons = onGetHelpClicked != null,
        primaryButtonText = stringResource(R.string.global_continue),
        secondaryButtonText = stringResource(R.string.get_help),
        closeAction = onClickQuit,
        primaryAction = onClickNext,
        secondaryAction = { onGetHelpClicked?.invoke() },
    )
}
