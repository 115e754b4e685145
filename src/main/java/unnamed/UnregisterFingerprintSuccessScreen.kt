package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * onClick defaults to doNothing, so clicking has no effect unless the caller supplies a handler.
 */
@Composable
fun UnregisterFingerprintSuccessScreen(
    onClick: () -> Unit = ::doNothing
) {
    FingerprintSetupIntroScreen(
        Modifier,
        stringResource(R.string.successfully_removed_fingerprint_body),
        null,
        true,
        stringResource(R.string.successfully_removed_fingerprint_title),
        false,
        false,
        false,
        stringResource(R.string.save_button_text),
        null,
        null,
        null,
        onClick,
        null,
        null,
        null,
        false,
        null,
        null,
        null,
        null
    )
}

/**
 * Shared no-op used as the default callback.
 */
fun doNothing() = Unit
