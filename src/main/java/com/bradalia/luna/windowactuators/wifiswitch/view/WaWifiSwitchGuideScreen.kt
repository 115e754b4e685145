/*
 * Shows the network-change guide for a window actuator and fills its Wi-Fi name slot from the view
 * model's state. The view model is loaded once when the screen enters composition and released
 * when it leaves. In between, each new state is logged or, on success, handed to setWifiName, and
 * GuideContent reads the result on recomposition. The system back gesture and the guide's back
 * button both call onBack, and the primary button calls onContinue.
 */
package com.bradalia.luna.windowactuators.wifiswitch.view

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.wifiswitch.viewmodel.WaWifiSwitchViewModel
import unnamed.GuideContent
import unnamed.LoggerProvider

private val LOGGER = LoggerProvider.j("WaWifiSwitchGuideScreen")

@Composable
fun WaWifiSwitchGuideScreen(
    model: WaWifiSwitchViewModel = viewModel(),
    onBack: () -> Unit = {},
    onContinue: () -> Unit = {}
) {
    val uiState: ViewModelState<WaWifiSwitchViewModel.ViewEvent> by model.uiState.collectAsState()
    // Starts empty, so the guide shows a blank name until a matching success event arrives.
    val wifiName = remember { mutableStateOf("") }
    BackHandler {
        onBack.invoke()
    }
    LaunchedEffect(Unit) {
        model.load()
    }
    // Keyed on uiState, so the effect restarts for every new state value.
    LaunchedEffect(uiState) {
        when (val state = uiState) {
            is ViewModelState.Loading -> {
                LOGGER.b("Processing")
            }

            is ViewModelState.Success -> {
                wifiName.setWifiName(state.data)
            }

            is ViewModelState.Failure -> {
                LOGGER.d("view model fail ${state.reason}")
            }
        }
    }
    GuideContent(
        title = stringResource(R.string.all_change_network),
        description = stringResource(R.string.wa_wifi_switch_guide_hint),
        showWifiName = true,
        primaryButtonText = stringResource(R.string.all_continue),
        onBackClick = onBack,
        onPrimaryButtonClick = onContinue,
        wifiName = wifiName.getWifiNameValue(),
        contentScale = ContentScale.FillWidth
    )
    // Cleanup is tied to this screen leaving composition, so re-entering the screen calls load
    // again after release.
    DisposableEffect(Unit) {
        onDispose {
            LOGGER.x("WaWifiSwitchGuideScreen leave composition")
            model.release()
        }
    }

}

/**
 * Only HubImageUrl events change the stored text; every other event is logged and leaves the
 * previous value in place.
 */
private fun MutableState<String>.setWifiName(event: WaWifiSwitchViewModel.ViewEvent) {
    when (event) {
        is WaWifiSwitchViewModel.ViewEvent.HubImageUrl -> {
            value = event.url
        }

        else -> {
            LOGGER.b("Types that do not need to be processed")
        }
    }
}

private fun MutableState<String>.getWifiNameValue(): String {
    return value
}
