/*
 * Shows the keypad firmware update screen and drives it from the view model's state flow. The
 * update starts once on first composition, and every change in the collected result is turned into
 * local UI state: download progress for a bar, flags that switch to a spinner while waiting or
 * reconnecting, and an error flag plus its cause for the error screen. A lifecycle effect suspends
 * reconnection on pause and resumes it on resume. The error screen's callbacks either reset
 * progress or start the update again, and back presses are swallowed.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.bradalia.ble2.FirmwareUpdateException
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppTheme
import unnamed.KeypadUpdateErrorScreen
import unnamed.MainTheme
import unnamed.PelneTroProgressBar
import unnamed.PelneTroProgressSpinner
import unnamed.TextLabel.paragraphSmallResText

@Composable
internal fun KeypadUpdatingScreen(viewModel: KeypadUpdatingViewModel, onDone: () -> Unit = {}, onDismiss: () -> Unit = {}, onFailed: () -> Unit = {}) {

    // Takes the Downloading progress converted to Float and is set back to 0 on failure.
    var progress by remember { mutableStateOf(0f) }
    // This flag and showReconnecting are set true only by view states and cleared only on failure,
    // so the spinner stays up even if a later Downloading state arrives.
    var showProgress by remember { mutableStateOf(false) }
    var showReconnecting by remember { mutableStateOf(false) }
    var shouldShowErrorDialog by remember { mutableStateOf(false) }

    // Error shown by the error dialog; replaced by the actual cause when the update fails
    var dummyErrorOverlay by remember { mutableStateOf<Throwable>(Throwable("Keypad updating error")) }

    val updateResult by viewModel.viewState.collectAsState()

    // Starts the update process when the screen is launched
    LaunchedEffect(Unit) {
        viewModel.updateFirmware()
    }

    // Keyed on the result, so the block reruns only when the emitted value changes; an equal value
    // emitted again does not run it a second time.
    LaunchedEffect(updateResult) {
        when (val result = updateResult) {

            is OperationResult.Progress -> {
            }

            is OperationResult.Failure -> {
                // The caller is told of the failure before the local flags are cleared and the
                // error dialog is requested.
                onFailed()
                progress = 0f
                shouldShowErrorDialog = true
                showReconnecting = false
                showProgress = false
                // A failure without a cause still gives the error screen a concrete throwable to
                // show.
                dummyErrorOverlay = result.cause ?: FirmwareUpdateException.Unknown
            }

            is OperationResult.Success -> {
                when (val status = result.value) {
                    is KeypadUpdatingViewModel.ViewState.Downloading -> progress = status.progress.toFloat()
                    is KeypadUpdatingViewModel.ViewState.WaitingToReconnect -> showProgress = true
                    is KeypadUpdatingViewModel.ViewState.Reconnecting -> showReconnecting = true
                    is KeypadUpdatingViewModel.ViewState.Completed -> onDone()
                }
            }
        }
    }

    // These are remembered per view model, so the lifecycle effect receives the same function
    // references on every recomposition.
    val suspendReconnection = remember(viewModel) { viewModel::suspendReconnection }
    val resumeReconnection = remember(viewModel) { viewModel::resumeReconnection }

    DisposableEffectWithLifecycle(
        onResume = resumeReconnection,
        onPause = suspendReconnection
    )

    // Prevent back button from doing anything.
    BackHandler(onBack = {})

    MainTheme {
        Surface {
            Scaffold(
                topBar = {},
                content = {
                    Column(
                        modifier
                        = Modifier
                            .padding(it)
                            .padding(
                                horizontal = AppTheme.dimensions.horizontalPadding,
                            )
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Once either flag is set, the spinner replaces the progress bar, and
                        // showReconnecting decides which labels it uses.
                        if (showProgress || showReconnecting) {
                            ProgressSpinnerContent(
                                isReconnecting = showReconnecting,
                            )
                        } else {
                            ProgressBarContent(progress = progress)
                        }
                    }
                }
            )
        }

        // The error screen is told it is updating exactly when no error dialog is requested.
        KeypadUpdateErrorScreen(
            isUpdating = !shouldShowErrorDialog,
            error = dummyErrorOverlay,
            onTryAgain = remember(viewModel) {
                {
                    // The flag is cleared before the view model resets progress, so a later
                    // onAnimatedEnd call is free to restart the update.
                    shouldShowErrorDialog = false
                    viewModel.resetProgress()
                }
            },
            onUpdateLater = onDismiss,
            onAnimatedEnd = remember(viewModel) {
                {
                    // Only restart the update while no error dialog is shown
                    if (!shouldShowErrorDialog) {
                        // The remembered lambda reads the delegated state when it is called, so it
                        // sees the current dialog flag rather than the value it had when it was
                        // created.
                        viewModel.updateFirmware()
                    }
                }
            }
        )
    }
}

/**
 * Shows the determinate bar with its accessibility label, with a warning text centred below it.
 */
@Composable
private fun ProgressBarContent(progress: Float) {
    PelneTroProgressBar(
        modifier = Modifier.padding(bottom = AppTheme.dimensions.itemSpacing),
        progress = progress,
        text = stringResource(R.string.progress_bar_accessibility_label_keypad_update),
    )
    paragraphSmallResText(
        textAlign = TextAlign.Center,
        textResId = R.string.keypad_dont_use_update_text
    )
}

@Composable
private fun ProgressSpinnerContent(isReconnecting: Boolean) {
    // The accessibility label changes between the reconnecting and in-progress texts to match
    // isReconnecting.
    val progressSpinnerAccessibilityLabel = stringResource(
        if (isReconnecting) R.string.progress_spinner_accessibility_label_keypad_update_reconnecting else R.string.progress_spinner_accessibility_label_keypad_update_in_progress
    )

    PelneTroProgressSpinner(
        modifier = Modifier.padding(bottom = AppTheme.dimensions.itemSpacing),
        text = progressSpinnerAccessibilityLabel,
    )

    // Outside reconnection this shows the same warning text as the progress bar view.
    paragraphSmallResText(
        textAlign = TextAlign.Center,
        textResId = if (isReconnecting) R.string.keypad_reconnection_text else R.string.keypad_dont_use_update_text
    )
}
