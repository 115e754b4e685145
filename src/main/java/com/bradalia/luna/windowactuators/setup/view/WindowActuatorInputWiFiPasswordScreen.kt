/*
 * Compose screen where the user enters the password for a given Wi-Fi SSID and follows the hub
 * setup that the password submission starts. Submitting calls model.submitWifi, and the screen
 * then reacts to each state the view model emits: loading tags choose the progress text, while
 * failures and hub results navigate to a matching outcome route. The system back press is
 * swallowed, and model.onLeave runs when the screen leaves composition.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.RegisterHubError
import com.bradalia.luna.windowactuators.model.setup.SetupWifiException
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel
import unnamed.FailureType
import unnamed.LoggerProvider
import unnamed.WindowActuatorWiFiPasswordContent

private val logger = LoggerProvider.j("WindowActuatorInputWiFiPasswordScreen")

@Composable
fun WindowActuatorInputWiFiPasswordScreen(
	model: WindowActuatorSetupHubViewModel = viewModel(),
	controller: NavController = rememberNavController(),
	ssid: String = "",
	onAction: () -> Unit = {}
) {
	val viewState = model.viewState.collectAsState()
	// Drives the content's progress display; only the three known loading tags set it, and a
	// failure or a hub result clears it.
	var isProcessing = remember { mutableStateOf(false) }
	var loadingTextRes: MutableState<Int> = remember { mutableStateOf(R.string.universal_send_info_to_hub_connecting) }

	// The empty handler consumes system back presses, so only the content's up action
	// (popBackStack) leaves this screen.
	BackHandler { /*ignore*/ }

	// Keyed on the state value, so the effect restarts for each newly emitted state; re-emitting
	// an equal state does not rerun it.
	LaunchedEffect(viewState.value) {
		when (val r = viewState.value) {
			is ViewModelState.Failure -> {
				logger.d("view model fail ${r.error}")
				isProcessing.value = false
				// Checks run top to bottom, for example a ConnectNetworkNameError cause navigates
				// to "WIFI_FAILURE/" plus WIFI_SSID_NOT_FOUND.value, and any unmatched cause falls
				// to WIFI_OTHER_ERROR.
				when {
					r.cause is SetupWifiException.Connect5GBWifiNotSupportedError ->
						controller.navigate("WIFI_FAILURE/${FailureType.WIFI_5G_NOT_SUPPORTED.value}")
					r.cause is SetupWifiException.ConnectNetworkNameError ->
						controller.navigate("WIFI_FAILURE/${FailureType.WIFI_SSID_NOT_FOUND.value}")
					// IllegalDeviceError gets its own route; every other RegisterHubError goes to
					// the generic register failure.
					r.cause is RegisterHubError -> when {
						r.cause is RegisterHubError.IllegalDeviceError -> controller.navigate("HUB_ILLEGAL_DEVICE")
						else -> controller.navigate("HUB_REGISTER_FAILURE")
					}
					else -> controller.navigate("WIFI_FAILURE/${FailureType.WIFI_OTHER_ERROR.value}")
				}
			}
			is ViewModelState.Loading -> {
				logger.b("Processing")
				// An unknown tag leaves isProcessing and the text unchanged.
				when (r.tag) {
					"send_network_info" -> {
						isProcessing.value = true
						loadingTextRes.value = R.string.universal_send_info_to_hub_connecting
					}
					"hub_register" -> {
						isProcessing.value = true
						loadingTextRes.value = R.string.universal_send_info_to_hub_registering
					}
					"check_hub" -> {
						isProcessing.value = true
						loadingTextRes.value = R.string.universal_check_hub_status
					}
					else -> logger.b("Types of failures that do not need to be handled")
				}
			}
			is ViewModelState.Success -> {
				when (val data = r.data) {
					is WindowActuatorSetupHubViewModel.UiState.HubConnected -> {
						logger.b("is WindowActuatorSetupHubViewModel.ViewState.HubSuccessAndOnline ")
						isProcessing.value = false
						// The query flag tells the finish route whether the hub came online.
						controller.navigate("HUB_REGISTER_FINISH/?wa_hub_online=true")
					}
					is WindowActuatorSetupHubViewModel.UiState.HubNotConnected -> {
						logger.b("is WindowActuatorSetupHubViewModel.ViewState.HubSuccessAndOffline ")
						isProcessing.value = false
						controller.navigate("HUB_REGISTER_FINISH/?wa_hub_online=false")
					}
					else -> {
						logger.b("Types that do not need to be processed")
					}
				}
			}
		}
	}

	WindowActuatorWiFiPasswordContent(
		isProcessing = isProcessing.value,
		cbSelectingWiFiSsid = ssid,
		cbSubLoadingText = stringResource(id = loadingTextRes.value),
		cbPasswordValid = onAction,
		cbCreatePassword = { model.submitWifi(ssid, it) },
		cbNavigationUp = { controller.popBackStack() }
	)

	// Keyed on Unit, so onDispose runs once, when the screen leaves composition.
	DisposableEffect(key1 = Unit) {
		onDispose {
			logger.y("WindowActuatorInputWiFiPasswordScreen leave composition")
			model.onLeave()
		}
	}
}
