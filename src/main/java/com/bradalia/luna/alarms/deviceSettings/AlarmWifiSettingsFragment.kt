/*
 * Shows the alarm hub's Wi-Fi details in a Compose screen and routes the user from there. On first
 * composition it asks the activity-scoped view model to fetch network information for the current
 * hub. It then renders the SSID and signal level from either the cached or the freshly succeeded
 * result. Tapping the hub either requests Bluetooth permissions or launches the Wi-Fi setup
 * activity, and an OK result from that activity moves on to the connect screen.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import unnamed.NetworkInformationResponse
import com.bradalia.luna.alarms.hub_setup.wifi.PhoenixWiFiSetupActivity
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.AlarmWifiSettingsScreen
import unnamed.BluetoothPermissionHelper
import unnamed.NetworkType
import unnamed.toTitleCase

/**
 * Fragment displaying the Alarm Hub's Wi-Fi settings. Switches to PhoenixWiFiSetupActivity to
 * modify the Wi-Fi password.
 */
class AlarmWifiSettingsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment in it that uses activityViewModels gets this same
     * instance and its hub and network state.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        AlarmDeviceSettingsViewModelFactory()
    }

    /**
     * Registered as a property initializer so it exists before the fragment reaches the started
     * state, as the Activity Result API requires.
     */
    private val wifiSetupLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Runs only on RESULT_OK; a cancelled setup leaves the user on this screen.
            findNavController().navigate(
                AlarmWifiSettingsFragmentDirections.actionToConnectToWiFi(true)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // Each emission of these flows recomposes the content below.
                val hub by viewModel.getAlarmHubFlow().collectAsState()
                val networkInfoState by viewModel.getNetworkInfoStateFlow().collectAsState()
                // Re-read from the view model's cached value on every recomposition, then possibly
                // replaced below for this pass only.
                var networkInformation: NetworkInformationResponse? = viewModel.networkInfo

                // Keyed on Unit, so the fetch runs once per entry into composition and uses the
                // hub value seen then; a null hub at that moment means no fetch.
                LaunchedEffect(Unit) {
                    hub?.let { hub ->
                        viewModel.getAlarmNetworkInformation(hub.alarmId)
                    }
                }

                // The fetched response replaces the cached one only when their primaryConnection
                // values differ, so a matching result keeps the cached SSID and signal level.
                if (networkInfoState is ViewModelResult.Success) {
                    if (
                        networkInformation?.primaryConnection !=
                        (networkInfoState as ViewModelResult.Success<NetworkInformationResponse>).value.primaryConnection
                    ) {
                        networkInformation =
                            (networkInfoState as ViewModelResult.Success<NetworkInformationResponse>).value
                    }
                }

                AlarmWifiSettingsScreen(
                    hub = hub,
                    onBackClick = ::onNavigateBack,
                    onDoneClick = {
                        networkInformation?.primaryConnection
                            ?.toTitleCase()
                            .let {
                                // The connection string is title-cased before comparison, so it
                                // must match NetworkType.WIFI.value in that form; any other
                                // connection type makes Done do nothing.
                                if (it == NetworkType.WIFI.value) {
                                    navigateToNetworkInformation()
                                }
                            }
                    },
                    onHubClick = ::onWifiPasswordClicked,
                    initialName = networkInformation?.wifiSsid.orEmpty(),
                    initialMode = networkInformation?.wifiSignalLevel ?: 0
                )
            }
        }
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun navigateToNetworkInformation() {
        findNavController().navigate(
            AlarmWifiSettingsFragmentDirections.actionToWifiSettingsDone()
        )
    }

    private fun onWifiPasswordClicked(alarmHub: AlarmHub) {
        // A new helper is created on each tap.
        val blePermissionHelper = BluetoothPermissionHelper()
        when {
            // When permissions are missing, only the request is made; the user must tap again
            // after granting them to reach setup.
            blePermissionHelper.hasMissingBlePermissions(requireActivity()) -> {
                blePermissionHelper.requestBlePermissions(requireActivity())
            }
            else -> {
                // Starts setup with the connect command, and the result comes back to
                // wifiSetupLauncher.
                wifiSetupLauncher.launch(
                    PhoenixWiFiSetupActivity.createIntent(
                        activity = requireActivity(),
                        deviceId = alarmHub.alarmId,
                        device = alarmHub,
                        fromSetup = true,
                        command = "CONNECT_COMMAND",
                        deviceSerialNumber = alarmHub.serial
                    )
                )
            }
        }
    }
}
