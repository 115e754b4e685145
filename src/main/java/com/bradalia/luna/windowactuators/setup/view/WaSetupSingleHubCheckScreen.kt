package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.compose.ui.window.DialogProperties
import unnamed.PelneTroAlertDialog
import unnamed.ProgressScreen
import unnamed.QuitConfirmationAlertDialog

private val logger: Logger = LoggerFactory.getLogger("WaSetupSingleHubCheckScreen")

/**
 * Handles the Hub check step of the SINGLE DEVICE setup flow
 * Possible next step: No Hubs, One Hub ready, Hub Selection
 */
@Composable
fun WaSetupSingleHubCheckScreen(
    activityViewModel: WindowActuatorSetupSingleDeviceViewModel,
    controller: NavController = rememberNavController(),
    onFinishActivity: () -> Unit
) {
    val viewState: State<ViewModelState<WindowActuatorSetupSingleDeviceViewModel.SetupState>> = activityViewModel.stateFlow.collectAsState()
    val isErrorDialogShown = remember { mutableStateOf(false) }
    // Set only when the error dialog is dismissed, and it gates the retry call.
    val isPendingOnErrorRetry = remember { mutableStateOf(false) }
    val isQuitDialogShown: MutableState<Boolean> = remember { mutableStateOf(false) }

    // Swallows the system back press, so back does nothing on this screen; leaving goes only
    // through the quit dialog or navigation.
    BackHandler {
        logger.debug("back handler at WaSetupSingleHubCheckScreen")
    }

    // Always drawn beneath any dialog, so it shows while the check is running.
    ProgressScreen(
        title = stringResource(id = R.string.wa_hub_guide_screen_device_setup),
        progressMessage = "",
    )

    if (isErrorDialogShown.value) PelneTroAlertDialog(
        title = stringResource(id = R.string.dialog_title_error),
        text = stringResource(id = R.string.universal_setup_network_error_hint),
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        rightButtonText = stringResource(id = R.string.try_again),
        onLeftClick = {
            // Show the quit dialog
            isQuitDialogShown.value = true
        },
        onRightClick = {
            // The dialog closes on its button as on a dismiss, which arms the retry.
            isPendingOnErrorRetry.value = true
            isErrorDialogShown.value = false
            // Make sure this is only triggered once when retry is possible.
            if (isPendingOnErrorRetry.value) {
                logger.debug("isPendingOnErrorRetry")
                // User pressed the "try again" button, retry hub discovery
                activityViewModel.checkingForHubs()
                // Clearing the flag means repeated taps on the button start at most one check per
                // dismissal.
                isPendingOnErrorRetry.value = false
            }
        },
        onDismissRequest = {
            isPendingOnErrorRetry.value = true
            isErrorDialogShown.value = false
        }
    )

    if (isQuitDialogShown.value) {
        QuitConfirmationAlertDialog.showDialog(
            QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
            onCancel = {
                isQuitDialogShown.value = false
            },
            onQuit = {
                isQuitDialogShown.value = false
                isErrorDialogShown.value = false
                // User canceled device registration
                onFinishActivity()
            }
        )
    }

    // The Unit key runs this once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        // Start the hub check when the screen enters composition
        activityViewModel.checkingForHubs()
    }

    // Re-runs whenever the collected state changes, so each new state is handled once; an equal
    // state does not relaunch the effect.
    LaunchedEffect(viewState.value) {
        when (val result = viewState.value) {
            is ViewModelState.Loading -> handleProcessingState(result)
            is ViewModelState.Success -> navigateOnSuccess(controller, result)
            is ViewModelState.Failure -> handleViewModelFailure(isErrorDialogShown, result)
        }
    }

    DisposableEffect(Unit) {
        // Runs when the screen leaves composition, such as after navigating away, so the view
        // model can react to the screen being gone.
        onDispose {
            logger.info("WaSetupSingleHubCheckScreen leave composition")
            activityViewModel.resetViewState()
        }
    }
}

/**
 * Tells us we have failed for some reason. We'll just try again, after displaying a dialog.
 */
private fun handleViewModelFailure(
    isErrorDialogShown: MutableState<Boolean>,
    result: ViewModelState.Failure
) {
    logger.error("view model fail ${result.error}")
    // The dialog stays up until dismissed, which also arms the retry.
    isErrorDialogShown.value = true
}

/**
 * Processing state is only logged, as we expect this to happen quick
 */
private fun handleProcessingState(state: ViewModelState.Loading) {
    // Only the "check_for_hub" tag is recognised; any other tag just gets an info log.
    if (state.tag == "check_for_hub") {
        logger.debug("Processing checking for hub")
    } else {
        logger.info("viewState processing with no tag in WaSetupSingleHubCheckScreen")
    }
}

/**
 * This method handles the various situations and navigate through to the proper SetupScreen's composable
 */
private fun navigateOnSuccess(
    controller: NavController,
    state: ViewModelState.Success<WindowActuatorSetupSingleDeviceViewModel.SetupState>
) {
    when (state.data) {
        // There are no hubs on this account to even try to setup a device. Goto the screen with instructions
        is WindowActuatorSetupSingleDeviceViewModel.SetupState.NoHub -> {
            // These routes must exist in the controller's graph, or navigate throws an
            // IllegalArgumentException.
            controller.navigate("GUIDE_HUB_SETUP")
        }
        // There's one hub that is selected for this device
        is WindowActuatorSetupSingleDeviceViewModel.SetupState.HubFound -> {
            controller.navigate("SINGLE_DEVICE_INTRO")
        }
        // Goto screen to handle picking a hub
        is WindowActuatorSetupSingleDeviceViewModel.SetupState.MultipleHubs -> {
            controller.navigate(
                "CHOOSE_HUB"
            )
        }
        else -> logger.info("viewState success with no data in WaSetupSingleHubCheckScreen")
    }
}
