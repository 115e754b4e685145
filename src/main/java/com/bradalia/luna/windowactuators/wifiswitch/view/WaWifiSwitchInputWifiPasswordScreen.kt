/*
 * A Compose screen takes a Wi-Fi password for the given SSID and sends it through the view model.
 * It then reacts to the view model's state: a loading state tagged "send_network_info" shows a
 * connecting message, an Idle success goes to the success route, and a failure goes to a failure
 * route keyed by a FailureType value. A pairing-mode failure instead opens an error dialog on this
 * screen. Remembered flags drive the progress display and the dialog, and the view model is told
 * when the screen leaves composition.
 */
package com.bradalia.luna.windowactuators.wifiswitch.view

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
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.SetupWifiException
import com.bradalia.luna.windowactuators.wifiswitch.viewmodel.WaWifiSwitchViewModel
import unnamed.ErrorDialog
import unnamed.FailureType
import unnamed.LoggerProvider
import unnamed.WaWifiPasswordContent

private val logger = LoggerProvider.j("WaWifiSwitchInputWifiPasswordScreen")

@Composable
fun WaWifiSwitchInputWifiPasswordScreen(
    waWifiSwitchViewModel: WaWifiSwitchViewModel = viewModel(),
    navController: NavController = rememberNavController(),
    ssid: String = "",
    onBackClick: () -> Unit = {
    },
) {

    // collectAsState turns the view model's state stream into Compose State, so the LaunchedEffect
    // below sees each new value.
    val state = waWifiSwitchViewModel.getViewState().collectAsState()
    var isConnecting by remember { mutableStateOf(false) }
    // Holds a string resource id rather than text; stringResource resolves it when the content is
    // composed.
    var connectingInfo by remember { mutableStateOf(R.string.universal_send_info_to_hub_connecting) }
    var pendingFailureErrorDialog by remember { mutableStateOf(false) }
    // These two flags record which dialog button was pressed, so onDismiss can decide what to do
    // afterwards.
    val isPendingOnErrorClose =
        remember { mutableStateOf(false) }
    val isPendingOnErrorRetry =
        remember { mutableStateOf(false) }
    // Because it is enabled with true, the system back press is intercepted while this screen is
    // composed, so leaving goes through the content's back or close callbacks.
    BackHandler (true) {
        // Back presses are consumed without any action on this screen
    }

    // The effect is keyed on the state value, so it restarts only when a value not equal to the
    // previous one arrives, and each result is handled once.
    LaunchedEffect(state.value) {
        when (val result = state.value) {

            is ViewModelState.Success -> {
                when (result.value) {
                    is WaWifiSwitchViewModel.ViewState.Idle -> {
                        logger.b("is WaWifiSwitchInputWifiPasswordScreen.ViewState.SynchronizedDatabase ")
                        isConnecting = false
                        // Progress is cleared before navigating so the connecting indicator is not
                        // left on.
                        navController.navigate("WIFI_SUCCESS")
                    }

                    else -> {
                        logger.b("Types that do not need to be processed")
                    }
                }
            }

            is ViewModelState.Failure -> {
                logger.d("view model fail " + result.error)
                isConnecting = false
                // The exception type picks the route, for example Connect5GBWifiNotSupportedError
                // gives "WIFI_FAILURE/" followed by FailureType.WIFI_5G_NOT_SUPPORTED.value.
                when (result.cause) {
                    is SetupWifiException.Connect5GBWifiNotSupportedError -> {
                        navController.navigate("WIFI_FAILURE/" + FailureType.WIFI_5G_NOT_SUPPORTED.value)
                    }

                    is SetupWifiException.ConnectNetworkNameError -> {
                        navController.navigate("WIFI_FAILURE/" + FailureType.WIFI_SSID_NOT_FOUND.value)
                    }

                    is SetupWifiException.PairingModeError -> {
                        // Unlike the other failures, this one keeps the user on this screen and
                        // shows the error dialog.
                        pendingFailureErrorDialog = true
                    }

                    else -> {
                        navController.navigate("WIFI_FAILURE/" + FailureType.WIFI_OTHER_ERROR.value)
                    }
                }
            }

            is ViewModelState.Loading -> {
                logger.b("Processing")
                // Only the "send_network_info" tag shows progress; other loading tags leave the UI
                // unchanged.
                when (result.tag) {
                    "send_network_info" -> {
                        isConnecting = true
                        connectingInfo = R.string.universal_send_info_to_hub_connecting
                    }

                    else -> {
                        logger.b("Types of failures that do not need to be handled")
                    }
                }
            }
        }
    }

    // The submitted password is sent with the ssid parameter, which is an empty string when the
    // caller passes none.
    WaWifiPasswordContent(
        title = stringResource(id = R.string.all_change_network),
        isConnecting = isConnecting,
        ssid = ssid,
        message = stringResource(id = connectingInfo),
        onSubmitPassword = { waWifiSwitchViewModel.sendNetworkInfo(ssid, password = it) },
        onBackClick = {
            navController.popBackStack()
        },
        onClose = onBackClick
    )

    // Both buttons hide the dialog by clearing pendingFailureErrorDialog and set one of the
    // pending flags.
    ErrorDialog(
        title = stringResource(id = R.string.dialog_title_error),
        message = stringResource(id = R.string.wa_wifi_failure_not_in_pairing_mode),
        titleVisible = true,
        visibility = pendingFailureErrorDialog,
        cancalBtnVisible = true,
        progress = false,
        iconVisible = false,
        confirmContent = stringResource(id = R.string.try_again),
        onConfirmClick = {
            isPendingOnErrorClose.value = true
            pendingFailureErrorDialog = false
        },
        onDismiss = {
            if (isPendingOnErrorClose.value) {
                logger.b("isPendingOnErrorClose")
                isPendingOnErrorClose.value = false
                // The close path ends in the same onBackClick callback that the content uses for
                // onClose.
                onBackClick()
            } else if (isPendingOnErrorRetry.value) {
                logger.b("isPendingOnErrorRetry")
                // The retry path only clears its flag, so the user stays here to enter the
                // password again.
                isPendingOnErrorRetry.value = false
            }
        },
        onCancelClick = {
            isPendingOnErrorRetry.value = true
            pendingFailureErrorDialog = false
        }
    )

    // The Unit key makes this effect run once while the screen is composed; onDispose lets the
    // view model react when the screen leaves.
    DisposableEffect(Unit) {
        onDispose {
            logger.x("WindowActuatorInputWiFiPasswordScreen leave composition")
            waWifiSwitchViewModel.onScreenDisposed()
        }
    }
}
