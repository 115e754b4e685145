/*
 * Drives the Wi-Fi intro step of window actuator setup by connecting a shared content composable
 * to a hub view model and a NavController. The model's state flow is collected into Compose state.
 * Each new value starts a keyed effect that passes successful events to handleUiEvent, which
 * navigates, switches manual mode, shows a rejection dialog or calls the back callback. Permission
 * requests go through an activity result launcher whose result returns to the model.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.UnifiedWiFiIntroContent

private val logger: Logger4 = LoggerProvider.j("WindowActuatorSetupWiFiIntroScreen")

@Composable
fun WindowActuatorSetupWiFiIntroScreen(
    model: WindowActuatorSetupHubViewModel = viewModel(),
    controller: NavController = rememberNavController(),
    onPrimaryAction: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    val uiState = model.uiState().collectAsState()
    // Survives recomposition; only a PermissionDenied event sets it true, and the dialog's dismiss
    // callback writes whatever value it passes.
    val permissionRejectedState = remember {
        mutableStateOf(false)
    }
    // The permission-to-granted map goes to the model unchanged, and the screen reacts only to the
    // event the model then emits.
    val permissionsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = {
            model.onPermissionsResult(it)
        }
    )
    // A system back press only pops the nav stack; the onBack parameter is reached solely through
    // PermissionsRejected.
    BackHandler {
        controller.popBackStack()
    }
    // Keyed on Unit, so loading runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        model.loadInitialState()
    }
    // Reading the value here subscribes composition to the state, so each new value gives the
    // effect below a new key.
    val uiResult = unwrapUiResult(uiState)
    // The effect restarts only when the new value differs from the previous one, so an equal event
    // emitted twice in a row is handled once.
    LaunchedEffect(uiResult) {
        // reads the latest state when the effect runs
        when (val result = unwrapUiResult(uiState)) {
            is ViewModelState.Loading -> {
                logger.b("Processing")
            }

            is ViewModelState.Success -> {
                handleUiEvent(
                    model,
                    controller,
                    onBack,
                    permissionRejectedState,
                    result.data
                )
            }

            is ViewModelState.Failure -> {
                logger.d("view model fail ${result.error}")
            }
        }
    }

    val shouldShowRejectDialog = readFlag(permissionRejectedState)
    UnifiedWiFiIntroContent(
        shouldShowRejectDialog = shouldShowRejectDialog,
        onDismissRejectDialog = {
            setFlag(permissionRejectedState, it)
        },
        onContinue = onPrimaryAction,
        onRequestPermissions = {
            permissionsLauncher.launch(
                WindowActuatorSetupHubViewModel.permissions()
            )
        },
        onContinueWithManualSetup = {
            model.onManualSetup()
        },
        onBackClick = {
            controller.popBackStack()
        },
        onCancel = {
            model.onCancel()
        }
    )
    // onLeave runs whenever this composable leaves composition, whatever the cause.
    DisposableEffect(key1 = Unit) {
        onDispose {
            logger.y("WindowActuatorSetupWiFiIntroScreen leave composition")
            model.onLeave()
        }
    }
}

private fun handleUiEvent(
    model: WindowActuatorSetupHubViewModel,
    controller: NavController,
    onSkip: () -> Unit,
    permissionRejectedState: MutableState<Boolean>,
    uiEvent: WindowActuatorSetupHubViewModel.UiEvent
) {
    // Only these four event types act. PermissionsRejected calls the caller's onBack, which does
    // nothing by default.
    when (uiEvent) {
        is WindowActuatorSetupHubViewModel.UiEvent.PermissionDenied -> {
            setFlag(permissionRejectedState, true)
        }

        is WindowActuatorSetupHubViewModel.UiEvent.PermissionGranted -> {
            // jump to wifi name page
            model.setManualMode(true)
            controller.navigate("WIFI_NAME")
        }

        is WindowActuatorSetupHubViewModel.UiEvent.PermissionsRejected -> {
            // skip page
            onSkip()
        }

        is WindowActuatorSetupHubViewModel.UiEvent.ManualPermissionGranted -> {
            // This branch turns manual mode off and opens the list route, while PermissionGranted
            // turns it on and opens the name route.
            model.setManualMode(false)
            controller.navigate("WIFI_LIST")
        }

        else -> {
            logger.b("Types that do not need to be processed")
        }
    }
}

private fun unwrapUiResult(uiState: State<ViewModelState<WindowActuatorSetupHubViewModel.UiEvent>>): ViewModelState<WindowActuatorSetupHubViewModel.UiEvent> {
    return uiState.value
}

private fun readFlag(permissionRejectedState: MutableState<Boolean>): Boolean {
    return permissionRejectedState.value
}

/**
 * Writing the flag recomposes readers such as the readFlag call that drives the dialog.
 */
private fun setFlag(
    permissionRejectedState: MutableState<Boolean>,
    value: Boolean
) {
    permissionRejectedState.value = value
}
