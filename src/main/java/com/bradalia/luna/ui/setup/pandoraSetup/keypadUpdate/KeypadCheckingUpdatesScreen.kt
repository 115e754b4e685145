/*
 * Runs a keypad firmware update check when the screen first composes, and passes the result to the
 * caller's callbacks. The view model's uiState is collected. A success reports whether an update
 * is needed, an initialization failure navigates back, and a check failure sets the local
 * errorShown flag so the error screen leaves its updating mode. When no update is needed and
 * enforceMinDelay is set, the report waits until MIN_LOADER_DURATION_MS has passed since the check
 * began.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.bradalia.ble2.FirmwareUpdateException
import unnamed.MainTheme
import unnamed.KeypadUpdateErrorScreen
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun KeypadCheckingUpdatesScreen(
    viewModel: KeypadCheckingUpdatesViewModel,
    enforceMinDelay: Boolean = false,
    onNavigateBack: () -> Unit = {},
    onUpdateNeeded: (needed: Boolean) -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsState()
    var errorShown by remember { mutableStateOf(false) }
    // Set once by the first effect; the no-update delay is measured from this value.
    var checkStartTime by remember { mutableStateOf(0L) }
    val coroutineScope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        checkStartTime = System.currentTimeMillis()
        viewModel.checkUpdate()
    }
    // Re-runs on every uiState change; Progress does nothing, so only finished results act.
    LaunchedEffect(uiState) {
        when (val state = uiState) {
            is OperationResult.Progress -> Unit
            is OperationResult.Success -> {
                when (val result = state.value) {
                    is KeypadCheckingUpdatesViewModel.CheckUpdateState.CheckUpdateCompleted -> {
                        // Launched in the composable's scope, not this effect's, so a later
                        // uiState change that cancels the effect does not cancel the pending delay
                        // and callback.
                        coroutineScope.launch {
                            // Only a no-update result is padded; an update-needed result is
                            // reported at once.
                            if (!result.needUpdate && enforceMinDelay) {
                                delay(minDelayRemaining(checkStartTime))
                            }
                            onUpdateNeeded(result.needUpdate)
                        }
                    }
                }
            }
            is OperationResult.Failure -> {
                when (state.cause) {
                    KeypadCheckingUpdatesViewModel.CheckingUpdateError.Initialization -> {
                        onNavigateBack()
                    }
                    FirmwareUpdateException.CheckUpdateFailure -> {
                        errorShown = true
                    }
                }
            }
        }
    }
    MainTheme {
        Surface { }
        // isUpdating is the inverse of errorShown; onTryAgain clears the flag and calls
        // resetState, and onAnimatedEnd starts a new check only while no error is shown.
        KeypadUpdateErrorScreen(
            isUpdating = !errorShown,
            error = FirmwareUpdateException.CheckUpdateFailure,
            onTryAgain = {
                errorShown = false
                viewModel.resetState()
            },
            onAnimatedEnd = {
                if (!errorShown) {
                    viewModel.checkUpdate()
                }
            },
            onUpdateLater = onNavigateBack,
        )
    }
}

/** Minimum time (ms) between starting the update check and reporting that no update is needed. */
private const val MIN_LOADER_DURATION_MS = 1000L

private fun minDelayRemaining(checkStartTime: Long): Long {
    val elapsed = System.currentTimeMillis() - checkStartTime
    // Example: a check started at 1000 with the clock now at 1350 gives 350 elapsed, so it waits
    // 650 ms; 1000 or more elapsed gives 0.
    return if (elapsed >= MIN_LOADER_DURATION_MS) 0L else MIN_LOADER_DURATION_MS - elapsed
}
