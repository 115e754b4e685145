/*
 * Shows a progress screen while the view model checks for hubs, then sends the user on according
 * to the result. The check starts once when the screen enters composition. An effect keyed on the
 * collected view state navigates to one of three routes on Success, or raises an error dialog on
 * Failure. Retry in that dialog runs the check again, while dismissing it opens a quit
 * confirmation that can finish the activity. Leaving composition resets the view model to idle.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel

import androidx.compose.ui.window.DialogProperties
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PelneTroAlertDialog
import unnamed.ProgressScreen
import unnamed.QuitConfirmationAlertDialog

private val logger: Logger4 = LoggerProvider.j("WASetupMultiHubCheckScreen")

/**
 * A screen that shows progress while checking for hubs
 */
@Composable
fun WASetupMultiHubCheckScreen(
    activityViewModel: WindowActuatorSetupMultiDeviceViewModel,
    controller: NavController = rememberNavController(),
    onFinishActivity: () -> Unit
) {
    // Each new value of the flow recomposes the screen and restarts the state-keyed LaunchedEffect
    // below.
    val viewModelState = activityViewModel.viewStateFlow.collectAsState()

    // Only the Failure branch sets this to true; retry or quit clears it.
    val showError = remember { mutableStateOf(false) }
    // when user presses retry before the error dialog is fully dismissed, the retry is handled afterwards
    val isPendingOnErrorRetry = remember { mutableStateOf(false) }
    val showQuitDialog = remember { mutableStateOf(false) }

    // With enabled set to false this handler never intercepts back presses, so the log line does
    // not run.
    BackHandler(enabled = false) {
        logger.b("back handler at WASetupMultiHubCheckScreen")
    }
    val titleText = stringResource(id = R.string.wa_hub_guide_screen_device_setup)
    val subTitleText = stringResource(id = R.string.wa_hub_setup_check_for_hubs)
    // Passing false keeps the close button hidden on the progress screen.
    val hasClosed = false
    ProgressScreen(
        title = titleText,
        progressMessage = subTitleText,
        showCloseButton = hasClosed
    )

    val dialogContent = stringResource(id = R.string.dialog_title_error) // dialog error title
    val dialogBody = stringResource(id = R.string.universal_setup_network_error_hint) // dialog error body
    val continueLabel = stringResource(id = R.string.try_again)

    val hasClosable = true
    // A back press dismisses the dialog through onDismissRequest, which opens the quit
    // confirmation; tapping outside does nothing because dismissOnClickOutside is false.
    if (showError.value) PelneTroAlertDialog(
        title = dialogContent,
        text = dialogBody,
        properties = DialogProperties(dismissOnBackPress = hasClosable, dismissOnClickOutside = false),
        rightButtonText = continueLabel,
        onDismissRequest = { showQuitDialog.value = true },
        onRightClick = {
            // The dialog closes on its button first, which arms the retry.
            isPendingOnErrorRetry.value = true
            showError.value = false
            if (isPendingOnErrorRetry.value) {
                logger.b("isPendingOnErrorRetry")
                // The retried check reports back through viewStateFlow, so its outcome is handled
                // by the state effect below.
                activityViewModel.checkingForHubs()
                isPendingOnErrorRetry.value = false
            }
        }
    )

    if (showQuitDialog.value) {
        // Cancel hides only this dialog and leaves showError untouched, so the error dialog stays
        // up. Quit clears both flags before finishing the activity.
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
            onCancel = { showQuitDialog.value = false },
            onQuit = {
                showQuitDialog.value = false
                showError.value = false
                onFinishActivity()
            }
        )
    }

    // The Unit key makes the initial hub check run once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        activityViewModel.checkingForHubs()
    }

    // Relaunches whenever the state value changes and branches on its type; states other than
    // Loading, Success and Failure are ignored.
    LaunchedEffect(viewModelState.value) {
        when (val viewState = viewModelState.value) {
            is ViewModelState.Loading -> {
                // Only the "check_for_hub" tag is expected here; any other tag is just logged.
                if (viewState.tag == "check_for_hub") {
                    logger.b("Processing checking for hub")
                } else {
                    logger.y("viewState processing with no tag in WASetupMultiHubCheckScreen")
                }
            }

            is ViewModelState.Success -> {
                val viewStateData = viewState.data

                // For example, MultipleHubs navigates to "CHOOSE_HUB". Any other data type is only
                // logged, so the progress screen stays shown.
                when (viewStateData) {
                    is WindowActuatorSetupMultiDeviceViewModel.ViewState.NoHubsFound -> controller.navigate("GUIDE_HUB_SETUP")
                    is WindowActuatorSetupMultiDeviceViewModel.ViewState.SingleHubOnline -> controller.navigate("MULTI_DEVICE_INTRO")
                    is WindowActuatorSetupMultiDeviceViewModel.ViewState.MultipleHubs -> controller.navigate("CHOOSE_HUB")
                    else -> {
                        logger.y("viewState success with no data in WASetupMultiHubCheckScreen")
                    }
                }
            }

            is ViewModelState.Failure -> {
                logger.d("view model fail ${viewState.error}")
                showError.value = true
            }

            else -> Unit
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            logger.y("WASetupMultiHubCheckScreen leave composition")
            // Runs when the screen leaves composition, for example after one of the navigations
            // above, and returns the shared view model to idle.
            activityViewModel.resetToIdle()
        }
    }
}
