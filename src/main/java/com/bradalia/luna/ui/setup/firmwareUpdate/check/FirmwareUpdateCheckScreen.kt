package com.bradalia.luna.ui.setup.firmwareUpdate.check

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateData

import unnamed.FirmwareUpdateSingletons
import unnamed.UpdateErrorType

@Composable
fun FirmwareUpdateCheckScreen(
    viewModel: FirmwareUpdateCheckViewModel,
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    navigateToUpdate: (updates: List<FirmwareUpdateData>) -> Unit,
    navigateToError: (error: UpdateErrorType) -> Unit,
    navigateToUpToDate: () -> Unit
) {
    val viewState by viewModel.getUiState().collectAsState()

    // Keyed on the status, so navigation fires once per distinct status; recomposing with an equal
    // status does not navigate again. The status found on entering, the one that led away when back
    // returns here from the error or update screen, does not navigate again either.
    val statusOnEntry = remember { viewState.status }
    LaunchedEffect(viewState.status) {
        when (val status = viewState.status.takeIf { it !== statusOnEntry }) {
            is FirmwareUpdateCheckViewState.Status2.Success -> {
                // A successful check with no updates goes to the up-to-date route.
                if (status.updates.isNotEmpty()) {
                    navigateToUpdate(status.updates)
                } else {
                    navigateToUpToDate()
                }
            }
            is FirmwareUpdateCheckViewState.Status2.Failure -> {
                navigateToError(status.error)
            }
            else -> {}
        }
    }

    // Runs the update check each time the screen reaches the STARTED state
    LaunchedEffect(true) {
        // The check is cancelled when the owner drops below STARTED and started again on return,
        // so coming back to the screen repeats it.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.checkForUpdates()
        }
    }

    Scaffold(modifier = Modifier.fillMaxSize(),
             topBar = FirmwareUpdateSingletons.title,
             content = FirmwareUpdateSingletons.progressContent)
}
