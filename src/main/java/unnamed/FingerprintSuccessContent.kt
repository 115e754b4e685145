package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * The invite-fingerprint flow's success page, as RegisterPandoraFingerprintSuccessScreen is the
 * keypad flow's: the product image, "fingerprint registered" and continue. A help link for a
 * fingerprint that doesn't unlock adds the get-help button; during a device setup the close action
 * quits the setup.
 */
@Composable
fun FingerprintSuccessContent(
    productImageUrl: String?,
    isDeviceSetup: Boolean,
    onFingerprintNotUnlock: (() -> Unit)?,
    onBack: () -> Unit,
    onFinish: () -> Unit,
) {
    FingerprintSetupIntroScreen(
        modifier = Modifier,
        title = stringResource(R.string.fingerprint_toolbar_title_add_complete),
        productImageUrl = productImageUrl,
        content = stringResource(R.string.success_fingerprint_registered),
        showBackButton = false,
        showCloseButton = isDeviceSetup,
        showDoubleButtons = onFingerprintNotUnlock != null,
        primaryButtonText = stringResource(R.string.global_continue),
        secondaryButtonText = stringResource(R.string.get_help),
        closeAction = onBack,
        primaryAction = onFinish,
        secondaryAction = { onFingerprintNotUnlock?.invoke() },
    )
}
