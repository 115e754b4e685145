/*
 * Shows a Compose screen that loads an alarm hub's details and lets the user choose how the hub
 * reaches the internet. On start it asks the settings view model for the details of the alarm id
 * held in the setup data, then renders whatever the alarm state flow emits. Choosing Wi-Fi
 * launches a separate setup activity, and only an OK result from it moves on to the Wi-Fi
 * connection step. Choosing Ethernet, or the screen's connected callback, navigates straight to
 * other destinations, while dismissing finishes the whole activity.
 */
package com.bradalia.luna.alarms.hub_setup.internet_connection

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.alarms.hub_setup.wifi.PhoenixWiFiSetupActivity
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.GetDeviceDetailsScreen
import unnamed.InternetConnectionType

class SelectInternetConnectionTypeFragment : BaseFragment() {

    /**
     * Both view models are activity-scoped, so the setup data and hub state are shared with any
     * other fragment hosted by the same activity.
     */
    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        AlarmDeviceSettingsViewModelFactory()
    }

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the fragment is started; any result other than RESULT_OK leaves the user on this
     * screen.
     */
    private val wifiSetupLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // Wi-Fi setup finished successfully
        if (result.resultCode == Activity.RESULT_OK) {
            findNavController().navigate(SelectInternetConnectionTypeFragmentDirections.toConnectToWiFi(false))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                // The initial value is an initialization progress, so the screen has a state to
                // render before the flow's first emission.
                val state = settingsViewModel.getAlarmStateFlow().collectAsState(OperationResult.Progress.ProgressFactory.newInitializationProgressWithValue())
                // Keyed on Unit, the fetch runs once when this content enters composition, not on
                // every recomposition.
                LaunchedEffect(key1 = Unit) {
                    settingsViewModel.getAlarmHubDetails(setupDataViewModel.getAlarmSetupData().alarmId)
                }

                GetDeviceDetailsScreen(
                    state.value,
                    { onTryAgainClicked() },
                    { onDismissSetup() },
                    { onAlarmHubConnected() },
                    { internetConnectionType ->
                        onInternetConnectionTypeClicked(internetConnectionType)
                    })

                // Disabled handler, back presses keep their default behaviour
                BackHandler(false) {
                }
            }
        }
    }

    private fun onDismissSetup() {
        requireActivity().finish()
    }

    /**
     * Repeats the initial request, and the new outcome reaches the screen through the same state
     * flow collected in onCreateView.
     */
    private fun onTryAgainClicked() {
        settingsViewModel.getAlarmHubDetails(setupDataViewModel.getAlarmSetupData().alarmId)
    }

    private fun onAlarmHubConnected() {
        findNavController().navigate(SelectInternetConnectionTypeFragmentDirections.actionWithoutArgumentsSecond())
    }

    private fun navigateToEthernetCable() {
        findNavController().navigate(SelectInternetConnectionTypeFragmentDirections.actionWithoutArguments())
    }

    private fun onInternetConnectionTypeClicked(internetConnectionType: InternetConnectionType) {
        when (internetConnectionType) {
            InternetConnectionType.Wifi -> launchWifiSetup()
            InternetConnectionType.Ethernet -> navigateToEthernetCable()
        }
    }

    /**
     * The setup activity gets the alarm id and serial from the shared setup data, and its result
     * comes back through wifiSetupLauncher.
     */
    private fun launchWifiSetup() {
        wifiSetupLauncher.launch(
            PhoenixWiFiSetupActivity.createIntent(
                requireActivity(),
                setupDataViewModel.getAlarmSetupData().alarmId,
                setupDataViewModel.getAlarmSetupData() as AlarmHub,
                true,
                "CONNECT_COMMAND",
                setupDataViewModel.getAlarmSetupData().serial
            )
        )
    }
}
