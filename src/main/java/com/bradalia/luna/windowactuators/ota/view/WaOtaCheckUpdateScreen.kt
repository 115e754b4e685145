/*
 * Shows a progress screen while the window-actuator update check runs, and routes the user to the
 * next screen once the check finishes. The screen starts the check through the shared view model,
 * watches its state, and navigates by route string depending on which success state arrives. On
 * failure it shows a blocking dialog to retry or finish the activity. When the screen leaves
 * composition, it resets the view model's UI state.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import androidx.compose.ui.window.DialogProperties
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PelneTroAlertDialog
import unnamed.ProgressScreen

private val logger: Logger4 = LoggerProvider.j("WaOtaCheckUpdateScreen")

@Composable
@Preview
fun WaOtaCheckUpdateContent(
    errorShown: Boolean = false,
    onRetry: () -> Unit = {},
    onUpdateLater: () -> Unit = {}
) {
    rememberCoroutineScope()

    ProgressScreen(
        title = stringResource(id = R.string.all_checking_updates),
        progressMessage = stringResource(id = R.string.wa_ota_update_checking_updates),
    )

    // The dialog turns off back press and outside taps, so it closes only through Try again or
    // Update later.
    if (errorShown) PelneTroAlertDialog(
        title = stringResource(id = R.string.dialog_title_error),
        text = stringResource(id = R.string.wa_ota_update_checking_failure_hint),
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        rightButtonText = stringResource(id = R.string.try_again),
        onRightClick = onRetry,
        leftButtonText = stringResource(id = R.string.all_update_later),
        onLeftClick = onUpdateLater,
    )
}

@Composable
fun WaOtaCheckUpdateScreen(
    activityViewModel: WaOtaUpdateViewModel,
    controller: NavController = rememberNavController(),
    onFinishActivity: () -> Unit,
) {
    val result = activityViewModel.state.collectAsState()
    // This is local to the composition, so it starts hidden on each new entry and only the retry
    // handler clears it.
    val errorShown = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Back presses are consumed and only logged, so the user cannot leave by going back while the
    // check runs.
    BackHandler {
        // ignore
        logger.b("back handler at WaOtaCheckUpdateScreen")
    }

    // A Unit key makes this run once per entry into composition, not on recomposition or state
    // changes.
    LaunchedEffect(key1 = Unit) {
        // just for initial entry
        activityViewModel.checkingForUpdates()
    }

    // This effect restarts on each change of state value, so one navigation fires per distinct
    // matching state.
    LaunchedEffect(key1 = result.value) {
        when (val r = result.value) {
            is ViewModelState.Loading -> {
                logger.b("WaOtaCheckUpdateScreen Processing")
            }

            is ViewModelState.Success -> {
                when (val uiStates = r.data) {
                    is WaOtaUpdateViewModel.UiState.NoDevices -> {
                        controller.navigate("UPDATE_COMPLETE")
                    }

                    is WaOtaUpdateViewModel.UiState.ReadyToUpdate -> {
                        controller.navigate("UPDATES_AVAILABLE")
                    }

                    is WaOtaUpdateViewModel.UiState.Upgrading -> {
                        controller.navigate("UPDATING")
                    }

                    else -> {
                        logger.b("Types that do not need to be processed")
                    }
                }
            }

            is ViewModelState.Failure -> {
                logger.d("WaOtaCheckUpdateScreen view model fail ${r.error}")
                errorShown.value = true
            }
        }
    }

    DisposableEffect(key1 = Unit) {
        onDispose {
            logger.y("WaOtaCheckUpdateScreen leave composition")
            // Runs only on disposal, so the reset happens after navigating away or after the
            // activity finishes.
            activityViewModel.resetUiState()
        }
    }

    WaOtaCheckUpdateContent(
        errorShown = errorShown.value,
        onRetry = {
            scope.launch {
                // The dialog is hidden right away, leaving the progress screen, and the new check
                // starts about 400 ms later.
                errorShown.value = false
                delay(400)
                activityViewModel.checkingForUpdates()
            }
        },
        onUpdateLater = {
            onFinishActivity()
        },
    )
}
