/*
 * Drives the single-device registration step of window actuator setup from the view model's setup
 * state stream. Setup starts once when the screen enters composition and is released when it
 * leaves. Each new state can show the selected device image, go to the finish or failure route, or
 * raise a duplicate-name dialog. Two private handlers split the success and failure cases and
 * report back through callbacks that write the screen's remembered state. Cancelling the dialog
 * sets a flag that the dismiss callback reads to pop back to the intro route.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.RegisterDeviceError
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel.SetupViewState

import unnamed.LoggerProvider
import unnamed.MessageDialog
import unnamed.RemoteImage

private val logger = LoggerProvider.j("WaSetupSingleRegisterDeviceScreen")

@Composable
fun WaSetupSingleRegisterDeviceScreen(
    activityViewModel: WindowActuatorSetupSingleDeviceViewModel,
    controller: NavController = rememberNavController(),
    onAttemptQuitRegistrationClicked: () -> Unit,
) {
    // collectAsState turns the setup stream into Compose state, so each emission recomposes the
    // screen and restarts the effect keyed on its value.
    val uiState = activityViewModel.setupState().collectAsState()
    // Starts empty, so the image has no model until a SelectedDeviceImageUrl success arrives.
    var deviceSelectedImageUrl by remember { mutableStateOf("") }
    var showDeviceNameDuplicateError by remember { mutableStateOf(false) }
    // Set only when the user cancels the dialog, so that the pop happens in onDismissed after the
    // dialog has closed.
    var shouldPopToIntro by remember { mutableStateOf(false) }

    // Keyed on Unit, so startSetup runs once per entry into composition and not on recomposition.
    LaunchedEffect(Unit) {
        activityViewModel.startSetup()
    }

    // Restarts only when a state that is not equal to the previous one is emitted, so an equal
    // repeated state is not handled twice.
    LaunchedEffect(uiState.value) {
        when (val state = uiState.value) {
            is ViewModelState.Loading -> logger.b("Processing")
            is ViewModelState.Success<SetupViewState> -> {
                handleRegisterSuccess(activityViewModel, controller, state) { imageUrl
                    ->
                    deviceSelectedImageUrl = imageUrl
                }
            }

            is ViewModelState.Failure -> {
                logger.d("view model fail ${state.error}")
                handleRegisterFailure(controller, state) { errorShow ->
                    showDeviceNameDuplicateError = errorShow
                }
            }
        }
    }

    RemoteImage(
        model = deviceSelectedImageUrl,
        contentScale = ContentScale.FillWidth,
        contentDescription = stringResource(id = R.string.wa_hub_setup_registering_hint)
    )

    MessageDialog(
        title = stringResource(id = R.string.dialog_title_error),
        message = stringResource(id = R.string.wa_device_name_already_exists_hint),
        cancelable = true,
        show = showDeviceNameDuplicateError,
        showPositiveButton = true,
        showNegativeButton = false,
        showNeutralButton = false,
        isDestructive = false,
        positiveButtonText = stringResource(id = R.string.try_again),
        onPositiveButtonClicked = onAttemptQuitRegistrationClicked,
        // Returns to the intro once the dialog closes after the user cancelled it
        onDismissed = {
            if (shouldPopToIntro) {
                // With inclusive set to false, the intro destination stays on the back stack as
                // the visible screen.
                controller.popBackStack("SINGLE_DEVICE_INTRO", false)
                // Reset so that a later dismissal without a cancel does not pop again.
                shouldPopToIntro = false
            }
        },
        onCanceledByUser = {
            shouldPopToIntro = true
            showDeviceNameDuplicateError = false
        }
    )

    DisposableEffect(Unit) {
        // Pairs releaseSetup with the startSetup call made on entry.
        onDispose {
            logger.y("WaSetupSingleRegisterDeviceScreen leave composition")
            activityViewModel.releaseSetup()
        }
    }
}

/**
 * An image URL goes to the caller's setter, and Finished navigates to the finish route. Any other
 * payload is only logged.
 */
private fun handleRegisterSuccess(
    activityViewModel: WindowActuatorSetupSingleDeviceViewModel,
    controller: NavController,
    state: ViewModelState.Success<SetupViewState>,
    setDeviceSelectedImageUrlChanged: (selectedIamgeUrl: String) -> Unit
) {
    when (val value = state.value) {
        is SetupViewState.SelectedDeviceImageUrl -> {
            setDeviceSelectedImageUrlChanged(value.imageUrl)
            // Runs after the URL has been copied into screen state, so the shown image does not
            // depend on the view model keeping it.
            activityViewModel.clearSelectedDeviceImage()
        }

        is SetupViewState.Finished -> {
            controller.navigate("DEVICE_REGISTER_FINISH")
        }

        else -> {
            logger.b("handle success with no value in WaSetupSingleRegisterDeviceScreen")
        }
    }
}

/**
 * Only DuplicateDeviceNameError keeps the user on this screen, by showing the dialog. Every other
 * cause navigates to the failure route. The callback only ever sets true, and onCanceledByUser
 * clears the flag.
 */
private fun handleRegisterFailure(
    controller: NavController,
    state: ViewModelState.Failure,
    setShowDeviceNameDuplicateErrorChanged: (showDuplicateNameError: Boolean) -> Unit
) {
    if (state.cause is RegisterDeviceError.DuplicateDeviceNameError) {
        setShowDeviceNameDuplicateErrorChanged(true)
    } else {
        controller.navigate("DEVICE_REGISTER_FAILURE")
    }
}
