/*
 * Shows the progress screen while a fingerprint is removed, in two variants that share one layout.
 * The bio variant keeps only local flags and hands retry to its caller. The view-model variant
 * loads the device resource first, then starts the removal and reacts to each state it collects.
 * Both pass a loading flag, a banner flag and a retry callback into
 * FingerprintUnregisteringScreen, which draws the intro screen with an error banner.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.UnregisterPandoraFingerprintViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner

/**
 * Variant with no view model: retry clears the banner, turns loading back on, then runs the
 * caller's onTertiaryAction.
 */
@Composable
fun Unregister400BioFingerprintUnregisteringScreen(
    productImageUrl: String,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onTertiaryAction: () -> Unit = {},
    bannerColor: Int
) {
    // Local banner flag; in this function only the retry and dismiss callbacks write it, and both
    // set it to false.
    val isConfirmationVisible = remember { mutableStateOf(false) }
    // True from the start: the fragment starts the removal when this screen opens.
    val isEnabledState = remember { mutableStateOf(true) }

    FingerprintUnregisteringScreen(
        isBioMode = true,
        productImageUrl = productImageUrl,
        onPrimaryAction = onPrimaryAction,
        onSecondaryAction = onSecondaryAction,
        onTertiaryAction = {
            isConfirmationVisible.value = false
            isEnabledState.value = true
            onTertiaryAction()
        },
        onConfirmationDialogDismissed = { isConfirmationVisible.value = false },
        isConfirmationDialogVisible = isConfirmationVisible.value,
        isEnabled = isEnabledState.value,
        bannerColor = bannerColor,
    )
}

/**
 * Variant driven by the view model: one effect starts loading, and a second turns each collected
 * state into flag changes and callbacks.
 */
@Composable
fun UnregisterPandoraFingerprintUnregisteringScreen(
    viewModel: UnregisterPandoraFingerprintViewModel,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onError: (UnregisterError) -> Unit = {},
    onFinished: () -> Unit = {},
    bannerColor: Int
) {
    // Each new value from uiState recomposes this function and restarts the effect keyed on it.
    val uiState by viewModel.uiState.collectAsState()
    // Starts false, so no progress shows until a DeviceResource state arrives.
    val isEnabledState = remember { mutableStateOf(false) }
    // Holds the image URL from the DeviceResource state in remembered state, so recomposition
    // reads the value the effect set.
    val productImageUrl = remember { mutableStateOf("") }
    val isConfirmationVisible = remember { mutableStateOf(false) }

    // Keyed on Unit, so the load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadDeviceResource()
    }

    // Keyed on uiState, so this block reruns only when a value not equal to the previous one is
    // collected.
    LaunchedEffect(uiState) {
        when (val result = uiState) {
            is ViewModelResult.Success -> {
                when (val state = result.value) {
                    is UnregisterPandoraFingerprintViewModel.ViewState.DeviceResource -> {
                        productImageUrl.value = state.productImageUrl
                        // The lock and keypad are loaded now, so the unregister can start.
                        isEnabledState.value = true
                        // The removal is requested only after DeviceResource, giving the order
                        // load, DeviceResource, removal, then Finished.
                        viewModel.unregisteringFingerprint()
                    }
                    is UnregisterPandoraFingerprintViewModel.ViewState.Finished -> {
                        // Loading is cleared before control passes to onFinished.
                        isEnabledState.value = false
                        onFinished()
                    }
                    is UnregisterPandoraFingerprintViewModel.ViewState.Idle -> {
                        isEnabledState.value = false
                    }
                }
            }
            is ViewModelResult.Progress -> Unit
            is ViewModelResult.Failure -> {
                // Every failure stops loading; only the cause decides what happens next.
                isEnabledState.value = false
                val error = uiState as ViewModelResult.Failure

                // Bluetooth errors, with BluetoothDisconnect matched by equality rather than type,
                // go to onError. A network error shows the retry banner and keeps the screen.
                // EntryPinsError is reported as a network failure. Any other cause leaves loading
                // off with no banner.
                when (error.cause) {
                    is ConnectionErrors.BluetoothConnectionError, BluetoothDisconnect -> {
                        onError(UnregisterError.UnregisteringBluetoothConnectionError)
                    }
                    is ConnectionErrors.NetworkError -> {
                        isConfirmationVisible.value = true
                    }
                    is EntryPinsError -> {
                        onError(UnregisterError.UnregisteringNetworkFailure)
                    }
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }

    // Retry hides the banner, turns loading back on and calls unregisteringFingerprint again
    // directly, without reloading the device resource.
    FingerprintUnregisteringScreen(
        isBioMode = false,
        productImageUrl = productImageUrl.value,
        onPrimaryAction = onPrimaryAction,
        onSecondaryAction = onSecondaryAction,
        onTertiaryAction = {
            isConfirmationVisible.value = false
            isEnabledState.value = true
            viewModel.unregisteringFingerprint()
        },
        onConfirmationDialogDismissed = { isConfirmationVisible.value = false },
        isConfirmationDialogVisible = isConfirmationVisible.value,
        isEnabled = isEnabledState.value,
        bannerColor = bannerColor,
    )
}

/**
 * Shared layout: isBioMode only picks the title, isEnabled becomes the intro screen's loading
 * flag, and the banner is drawn after the intro screen in the same Scaffold content.
 */
@Composable
fun FingerprintUnregisteringScreen(
    isBioMode: Boolean,
    productImageUrl: String,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onTertiaryAction: () -> Unit = {},
    onConfirmationDialogDismissed: (Boolean) -> Unit,
    isConfirmationDialogVisible: Boolean,
    isEnabled: Boolean,
    bannerColor: Int
) {
    MainTheme {
        Surface {
            // innerPadding goes only to the intro screen; the banner gets no padding modifier.
            Scaffold { innerPadding ->
                FingerprintSetupIntroScreen(
                    modifier = Modifier.padding(innerPadding),
                    content = stringResource(R.string.welcome_can_i_help),
                    productImageUrl = productImageUrl,
                    title = stringResource(if (isBioMode) R.string.unregistering_fingerprint_biomode else R.string.unregistering_fingerprint),
                    showBackButton = false,
                    primaryAction = onPrimaryAction,
                    secondaryAction = onSecondaryAction,
                    isLoading = { isEnabled },
                    progressBarText = stringResource(R.string.unregister_fingerprint_loading),
                )
                // The banner's visibility comes only from isConfirmationDialogVisible. Its dismiss
                // callback receives a Boolean that both callers ignore. Its button retries through
                // onTertiaryAction.
                PelneTroNegativeBanner(
                    text = stringResource(R.string.unregister_fingerprint_error_banner),
                    action = stringResource(R.string.try_again),
                    isVisible = isConfirmationDialogVisible,
                    backgroundColor = Color(bannerColor),
                    showActionButton = true,
                    showLeadingIcon = true,
                    onDismiss = onConfirmationDialogDismissed,
                    onActionPressed = onTertiaryAction,
                )
            }
        }
    }
}
