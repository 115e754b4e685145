/*
 * Shows the keypad-scanning screen while a view model searches over Bluetooth, and turns each scan
 * result into navigation callbacks. On first composition the scan is started once. The collected
 * result flow is then handed, by result kind, to three private handlers, which pick a callback by
 * state type or by string tag. The back button never leaves directly: it raises a quit
 * confirmation dialog whose visibility is held in local remembered state. Callers must hold both
 * the Bluetooth connect and scan permissions.
 */
package unnamed

import android.Manifest
import androidx.activity.compose.BackHandler
import androidx.annotation.RequiresPermission
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.bradalia.luna.R
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

@RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
@Composable
fun ScanningForDeviceScreen(
    model: ScanKeypadViewModel = viewModel(),
    onKeypadFound: (BleDevice) -> Unit = {},
    onBack: () -> Unit = {},
    onMessage: (String) -> Unit = {},
    onDismiss: () -> Unit = {},
    onOwnedByCurrentUser: (SetupResourcesResponse) -> Unit = {},
    onOwnedByAnotherUser: (SetupResourcesResponse) -> Unit = {},
    onRetry: () -> Unit = {},
    onQuit: () -> Unit = {},
    setupResponse: SetupResourcesResponse? = null,
) {
    // The flag is remembered so it survives recomposition, and it is destructured into its current
    // value and a setter used by the back handler and the dialog.
    val (showQuitDialog, setShowQuitDialog) = remember { mutableStateOf(false) }
    val scanResult by model.getScanResultsFlow().collectAsState()

    // Keyed on Unit, so the scan is requested only once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        model.checkAndScanForKeypad()
    }

    // Route each new scan result to the matching callback.
    LaunchedEffect(scanResult) {
        // The effect restarts only when the collected value changes by equality, so a repeated
        // equal result does not fire its callback a second time.
        when (val viewState = scanResult) {
            is OperationResult.Progress -> handleProgressState(onRetry, viewState)
            is OperationResult.Success -> handleSuccessState(
                onKeypadFound,
                onOwnedByCurrentUser,
                onOwnedByAnotherUser,
                viewState
            )
            is OperationResult.Failure -> handleFailureState(onBack, onDismiss, onMessage, viewState)
        }
    }

    // While this screen is composed, system back presses are intercepted here, so onBack is
    // reached only through failure results, never through the back button.
    BackHandler {
        setShowQuitDialog(true)
    }

    AppTheme {
        Surface {
            Scaffold(topBar = { AppTopBar(title = stringResource(R.string.setup_scan_title)) }) { padding ->
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ProductImage(
                        modifier = Modifier.padding(
                            bottom = AppDimens.spacing.medium
                        ),
                        imageUrl = (setupResponse?.deviceBrandedImageURL),
                        scale = (ContentScale.Crop)
                    )

                    PelneTroProgressSpinner(
                        text = stringResource(id = R.string.scanning_for_keypad)
                    )
                }
            }
        }
    }

    if (showQuitDialog) {
        // Confirming closes the dialog and calls onQuit, while dismissing it only closes the dialog.
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
            onQuit = {
                setShowQuitDialog(false)
                onQuit()
            },
            onCancel = { setShowQuitDialog(false) }
        )
    }
}

private fun handleFailureState(
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onMessage: (String) -> Unit,
    viewState: OperationResult.Failure
) {
    // Failures are told apart only by their tag string. A failed scan and a scan with no keypad
    // both go back, and multiple keypads dismiss. A linked keypad forwards the error message only
    // when it is non-null. Any other tag is just logged, and no callback runs.
    when (viewState.tag) {
        "error_scan_failed" -> onBack()
        "error_no_keypad_found" -> onBack()
        "error_linked_keypad_found" -> viewState.error.message?.let { msg -> onMessage(msg) }
        "error_multiple_keypads_found" -> onDismiss()
        else -> logger.error("Unexpected Failure")
    }
}

private fun handleProgressState(
    onRetry: () -> Unit,
    viewState: OperationResult.Progress<*>
) {
    // Any other progress value is ignored, so only this exact string triggers a retry.
    if (viewState.value == "error_initialization") {
        onRetry()
    }
}

private fun handleSuccessState(
    onKeypadFound: (BleDevice) -> Unit,
    onOwnedByCurrentUser: (SetupResourcesResponse) -> Unit,
    onOwnedByAnotherUser: (SetupResourcesResponse) -> Unit,
    viewState: OperationResult.Success<ScanKeypadViewModel.ScanState>
) {
    // Each known state passes its payload to its own callback. Any other ScanState throws
    // IllegalStateException through error(), which is raised inside the effect's coroutine.
    when (viewState.value) {
        is ScanKeypadViewModel.ScanState.KeypadFound -> {
            onKeypadFound(
                (viewState.value as ScanKeypadViewModel.ScanState.KeypadFound).foundKeypadResult
            )
        }
        is ScanKeypadViewModel.ScanState.OwnedByCurrentUser -> {
            onOwnedByCurrentUser((viewState.value as ScanKeypadViewModel.ScanState.OwnedByCurrentUser).getSetupResources())
        }
        is ScanKeypadViewModel.ScanState.OwnedByAnotherUser -> {
            onOwnedByAnotherUser((viewState.value as ScanKeypadViewModel.ScanState.OwnedByAnotherUser).getSetupResources())
        }
        else -> {
            error("Error: Illegal View State on Scanned Keypad (${viewState.value})")
        }
    }
}

/**
 * Used only to record failure tags that none of the known cases match.
 */
private val logger = LogFactory.getLogger("ScanningForDeviceScreen")
