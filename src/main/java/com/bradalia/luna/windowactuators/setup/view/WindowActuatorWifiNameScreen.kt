/*
 * Compose screen where the user types a Wi-Fi name and confirms it. The typed text lives in local
 * state and enables Next once it is non-empty. Next passes the text to the screen's own view
 * model, whose uiState flow this screen collects. A Success carrying WifiNameData stores the name
 * in the shared hub view model, then navigates to the password route with the name encoded into
 * the path. Back and quit pop the back stack to SETUP_WIFI and HUB_GUIDE, and leaving composition
 * resets the screen view model's state.
 */
package com.bradalia.luna.windowactuators.setup.view

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorWifiNameViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorWifiNameViewModelFactory

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.WindowActuatorWifiNameContent

private val logger: Logger = LoggerFactory.getLogger("WindowActuatorWifiNameScreen")

/**
 * Screen for wifi name input.
 */
@Composable
fun WindowActuatorWifiNameScreen(
    activityViewModel: WindowActuatorSetupHubViewModel,
    navController: NavController = rememberNavController(),
) {
    // A new factory is built on every recomposition, but viewModel() returns the instance already
    // held by the current ViewModelStoreOwner and only uses the factory to create the first one.
    val factory = WindowActuatorWifiNameViewModelFactory()
    val viewModel = viewModel<WindowActuatorWifiNameViewModel>(factory = factory)
    // Each newly collected value recomposes the screen and restarts the keyed LaunchedEffect
    // below.
    val viewState by viewModel.uiState.collectAsState()

    // Backing state for wifi name.
    // Will be restored on recompositions.
    val wifiName = remember { mutableStateOf("") }

    // Focus handling.
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }

    // Backing state for focus.
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Backing state for quit confirmation dialogue.
    val quitDialogShown = remember { mutableStateOf(false) }

    // Next is enabled once any text has been entered.
    val nextEnabled = remember {
        // Recomputed only when wifiName changes: "" gives false, while "a" or even " " gives true,
        // since whitespace is not trimmed.
        derivedStateOf {
            if (wifiName.value.isNotEmpty()) {
                true
            } else {
                false
            }
        }
    }

    // Reset viewState on composition
    LaunchedEffect(key1 = Unit) {
        // The Unit key makes this run once each time the screen enters composition, not on every
        // recomposition.
        activityViewModel.resetViewState()
    }

    // Clear focus first if focused, otherwise go back to the wifi setup screen.
    BackHandler {
        if (isFocused) {
            focusManager.clearFocus()
        } else {
            // With inclusive = false, SETUP_WIFI stays on the stack and becomes visible; if it is
            // not on the stack, nothing is popped.
            navController.popBackStack(route = "SETUP_WIFI", inclusive = false)
        }
    }

    // Runs once per distinct state value, so the navigation below fires once for each new Success.
    LaunchedEffect(key1 = viewState) {
        when (val state = viewState) {
            is ViewModelState.Failure -> {
                logger.info("viewState failure in WindowActuatorWifiNameScreen")
            }
            is ViewModelState.Loading -> when (state.tag) {
                "get_wifi_name" -> {
                    logger.info("viewState processing with GET_WIFI_NAME in WindowActuatorWifiNameScreen")
                }
                else -> {
                    logger.info("viewState processing with no value in WindowActuatorWifiNameScreen")
                }
            }
            is ViewModelState.Success -> {
                when (val data = state.data) {
                    is WindowActuatorWifiNameViewModel.UiState.WifiNameData -> {
                        // On success store wi-fi name in the shared data.
                        activityViewModel.setWifiName(data.wifiName)

                        // Uri.encode keeps the name a single path segment, for example "My Net/5G"
                        // becomes "My%20Net%2F5G".
                        navController.navigate("INPUT_PASSWORD/${Uri.encode(data.wifiName)}")
                    }
                    else -> {
                        logger.info("viewState success with no data in WindowActuatorWifiNameScreen")
                    }
                }
            }
        }
    }

    WindowActuatorWifiNameContent(
        onBackClick = {
            navController.popBackStack(route = "SETUP_WIFI", inclusive = false)
        },
        onCloseClick = { quitDialogShown.value = true },
        wifiName = wifiName.value,
        onWifiNameChange = { wifiName.value = it },
        onClearClick = { wifiName.value = "" },
        onNextClick = {
            focusManager.clearFocus()
            viewModel.getWifiName(wifiName.value)
        },
        nextEnabled = nextEnabled.value,
        quitDialogShown = quitDialogShown.value,
        onQuitConfirm = {
            // Leave setup by returning to Guide screen after clearing back stack up to setup start.
            navController.popBackStack("HUB_GUIDE", inclusive = false)
        },
        onQuitDismiss = {
            // Just return to setup screen.
            quitDialogShown.value = false
        }
    )

    DisposableEffect(Unit) {
        onDispose {
            logger.info("WindowActuatorWifiNameScreen leave composition")
            // Clears the last state so that, if the view model is still alive when the screen
            // returns, an old WifiNameData Success cannot trigger the navigation above again.
            viewModel.resetState()
        }
    }
}
