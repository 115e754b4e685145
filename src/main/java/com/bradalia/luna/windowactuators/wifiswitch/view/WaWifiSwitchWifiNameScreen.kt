/*
 * Shows a Compose screen where the user types a Wi-Fi network name and submits it through
 * WaWifiSwitchViewModel. The typed name stays in local Compose state, and submitting passes it to
 * the view model. When the view model later emits a Success state carrying WifiNameData, the
 * screen navigates to the password route. The hardware back press pops to "SETUP_WIFI" unless the
 * focus flag is set, in which case it only clears focus. The view model's state is reset when the
 * screen leaves composition.
 */
package com.bradalia.luna.windowactuators.wifiswitch.view

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.wifiswitch.viewmodel.WaWifiSwitchViewModel
import com.bradalia.luna.windowactuators.wifiswitch.viewmodel.WaWifiSwitchViewModel.ViewEvent

import unnamed.LoggerProvider
import unnamed.WifiNameScreenUi

private val logger = LoggerProvider.j("WaWifiSwitchWifiNameScreen")

@Composable
fun WaWifiSwitchWifiNameScreen(
    viewModel:WaWifiSwitchViewModel,
    navController: NavController = rememberNavController(),
    onBackHandler: () -> Unit = {},
){
    val viewState by viewModel.viewState.collectAsState()
    // Held with remember, so it starts empty on each entry into composition and does not survive a
    // configuration change.
    val wifiName = remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // True once at least one character is typed, so "" disables submit and "a" enables it.
    val submitEnabled = remember { derivedStateOf { wifiName.value.length > 0 } }


    // Keyed on Unit, so the load runs once per entry into composition and not on recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadWifiName()
    }

    BackHandler {
        if (isFocused) {
            focusManager.clearFocus()
        } else {
            // With inclusive = false, "SETUP_WIFI" stays on the stack and becomes the top
            // destination.
            navController.popBackStack("SETUP_WIFI", inclusive = false)
        }
    }

    /**
     * Reacts to the view states emitted by WaWifiSwitchViewModel.
     */
    LaunchedEffect(viewState){
        // Reruns whenever a new state value is collected. A WifiNameData result goes to
        // "INPUT_PASSWORD/" plus the URI-encoded name, so "My Net/5G" becomes "My%20Net%2F5G" and
        // its slash stays part of a single route segment.
        when(val currentViewState = viewState){
            is ViewModelState.Loading -> {
                when(currentViewState.tag){
                    "get_wifi_name" -> logger.x("viewState processing with GET_WIFI_NAME in WaWifiSwitchWifiNameScreen")
                    else -> { logger.y("viewState processing with no value in WaWifiSwitchWifiNameScreen") }
                }
            }
            is ViewModelState.Success -> when(val viewData = currentViewState.data) {
                is ViewEvent.WifiNameData ->
                    navController.navigate("INPUT_PASSWORD/" + Uri.encode(viewData.wifiName))
                else -> {
                    logger.y("viewState success with no data in WaWifiSwitchWifiNameScreen")
                }
            }
            is ViewModelState.Failure -> {
                logger.y("viewState failure in WaWifiSwitchWifiNameScreen")
            }
        }
    }

    // The UI's own back action pops straight to "SETUP_WIFI" without the focus check, and close
    // defers to the caller.
    WifiNameScreenUi(
        title = stringResource(R.string.all_change_network),
        onBackHandler = {
            navController.popBackStack("SETUP_WIFI", inclusive = false)
        },
        onCloseHandler = onBackHandler,
        wifiName = wifiName.value,
        onWifiNameEntered = { nameEntered ->
            wifiName.value = nameEntered
        },
        onWifiNameRemoved = {
            wifiName.value = ""
        },
        onSubmitName = {
            focusManager.clearFocus()
            viewModel.submitWifiName(wifiName.value)
        },
        submitEnabled = submitEnabled.value,
        isLoading = false
    )

    // The viewState effect runs again on the next entry and acts on whatever state is still held,
    // so the view model's state is cleared when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            logger.x("WaWifiSwitchWifiNameScreen leave composition")
            viewModel.resetState()
        }
    }
}
