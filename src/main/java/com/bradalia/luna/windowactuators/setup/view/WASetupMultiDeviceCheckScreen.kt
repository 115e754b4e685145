/*
 * Shows a scanning progress screen while the shared setup view model looks for window actuator
 * devices, and turns each view model state into navigation or a dialog. On entry it asks the view
 * model to prepare. A Ready result then starts the device check, and the resulting device list
 * picks the next route. A failure either offers a retry dialog or goes to the no-device route.
 * Leaving the screen resets the view model to idle.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.RegisterDeviceError
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel
import androidx.compose.ui.window.DialogProperties
import unnamed.LoggerProvider
import unnamed.PelneTroAlertDialog
import unnamed.ProgressScreen
import unnamed.QuitConfirmationAlertDialog

private val logger = LoggerProvider.j("WASetupMultiDeviceCheckScreen")

/**
 * Waiting screen in setup while detecting a device.
 */
@Composable
fun WASetupMultiDeviceCheckScreen(
    activityViewModel: WindowActuatorSetupMultiDeviceViewModel,
    controller: NavController = rememberNavController(),
    onFinishActivity: () -> Unit
) {
    // Every new state value restarts the LaunchedEffect keyed on it below.
    val viewState = activityViewModel.viewStateFlow.collectAsState()
    var showDialog by remember { mutableStateOf(false) }
    var errorDialog by remember { mutableStateOf(false) }
    var goBack by remember { mutableStateOf(false) }
    // Registered with enabled set to false, so this callback does not intercept back presses.
    BackHandler(false, onBack = {
        logger.b("back handler at WASetupMultiDeviceCheckScreen")
    })
    WASetupMultiDeviceCheckContent(onQuitSetup = {
        showDialog = true
    })

    // Keyed on Unit, so preparation runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        activityViewModel.prepareForDeviceCheck()
    }

    // Loading states only log. All real transitions come from Success or Failure.
    LaunchedEffect(viewState.value) {
        when (val state = viewState.value) {
            is ViewModelState.Loading -> {
                when (state.tag) {
                    "check_for_device" -> {
                        logger.b("Processing checking for devices")
                    }

                    "prepare_device_check" -> {
                        logger.b("Prepare device check for devices")
                    }

                    else -> {
                        logger.y("viewState processing with no tag in WASetupMultiDeviceCheckScreen")
                    }
                }
            }

            is ViewModelState.Success -> {
                when (val data = state.data) {
                    is WindowActuatorSetupMultiDeviceViewModel.ViewState.Ready -> {
                        // The check starts only after preparation reports Ready. This keeps the
                        // order prepare, then check.
                        activityViewModel.checkingForDevices()
                    }

                    is WindowActuatorSetupMultiDeviceViewModel.ViewState.SelectionDeviceList -> {
                        // An empty list goes to the no-device route. One or more devices leads to
                        // the chooser, for example a list of two opens CHOOSE_DEVICE.
                        if (data.list.isEmpty()) {
                            controller.navigate("MULTI_DEVICE_NO_DEVICE")
                        } else {
                            controller.navigate("CHOOSE_DEVICE")
                        }
                    }

                    else -> {
                        logger.y("viewState success with no data in WASetupMultiDeviceCheckScreen")
                    }
                }
            }

            is ViewModelState.Failure -> {
                logger.d("view model fail ${state.message}")
                // Only OtherError shows the retry dialog. Any other cause, including no cause,
                // goes straight to the no-device route.
                if (state.cause is RegisterDeviceError.OtherError) {
                    errorDialog = true
                } else {
                    controller.navigate("MULTI_DEVICE_NO_DEVICE")
                }
            }
        }
    }

    // The cancel button closes the dialog as its dismiss does, then goes back (the button callback).
    if (errorDialog) PelneTroAlertDialog(
        onRightClick = {
            errorDialog = false
            activityViewModel.checkingForDevices()
        },
        title = stringResource(R.string.dialog_title_error),
        text = stringResource(R.string.universal_setup_network_error_hint),
        rightButtonText = stringResource(R.string.try_again),
        leftButtonText = stringResource(R.string.cancel),
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        onDismissRequest = {
            goBack = true
            errorDialog = false
        },
        onLeftClick = {
            goBack = true
            errorDialog = false
            if (goBack) {
                // goBack is set just above, so this pop runs on every cancel click. Passing false
                // keeps MULTI_DEVICE_INTRO on the stack, and the flag is then cleared.
                controller.popBackStack("MULTI_DEVICE_INTRO", false)
                goBack = false
            }
        }
    )

    // Quitting clears both dialog flags before finishing the activity. Cancelling only hides this
    // dialog.
    if (showDialog) {
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
            onCancel = {
                showDialog = false
            },
            onQuit = {
                showDialog = false
                errorDialog = false
                onFinishActivity.invoke()
            }
        )
    }

    // Resetting on dispose means a later visit starts again from preparation instead of reacting
    // to a stale state.
    DisposableEffect(Unit) {
        onDispose {
            logger.y("WASetupMultiDeviceCheckScreen leave composition")
            activityViewModel.resetToIdle()
        }
    }
}

/**
 * A pure view with no state of its own. The close button is hidden, and onClose is wired to the
 * quit-confirmation flag of the caller.
 */
@Composable
fun WASetupMultiDeviceCheckContent(
    onQuitSetup: () -> Unit
) {
    ProgressScreen(title = stringResource(R.string.wa_hub_setup_multi_device_intro_title),
        progressMessage = stringResource(R.string.wa_scanning_for_device),
        showCloseButton = false,
        onClose = onQuitSetup)
}
