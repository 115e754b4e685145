/*
 * Shows a Compose screen while an alarm hub connects over Ethernet, and routes the user by what
 * the shared device-settings state reports. At first composition it asks the hub setup view model
 * to wait for the hub, then renders from the network-info result: a progress screen while pending,
 * the connecting screen on success, and a jump to reconnection on failure. When the connecting
 * screen reports a secure connection, the stored primary connection type decides between the
 * success and reconnection routes. Dismissing finishes the hosting activity.
 */
package com.bradalia.luna.alarms.deviceSettings.AlarmEthernetSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.hub_setup.HubSetupViewModel
import com.bradalia.luna.alarms.hub_setup.HubSetupViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ConnectingToServerScreen
import unnamed.EthernetConnectingFragmentDirections
import unnamed.NetworkType
import unnamed.ProgressScreen
import unnamed.toTitleCase

class EthernetConnectingToServerFragment : BaseFragment() {

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance; the
     * factory lambda is only used when no instance exists yet.
     */
    private val deviceSettingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel> {
        createDeviceSettingsViewModelFactory()
    }

    private val hubSetupViewModel by activityViewModels<HubSetupViewModel> {
        createHubSetupViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class's returned view is ignored; a ComposeView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                val hubState = deviceSettingsViewModel.getAlarmHubFlow().collectAsState()
                // Only filled in the Success branch; the secure-connection callback reads it later
                // to decide the route.
                val connectionState = remember { mutableStateOf("") }
                // Read once and kept by remember, so later emissions of the resources flow do not
                // change the image shown.
                val imageState = remember { mutableStateOf(deviceSettingsViewModel.getDeviceResourcesStateFlow().value.mainImageUrls.productImage) }
                val alarmState = deviceSettingsViewModel.getAlarmStateFlow().collectAsState()
                // Until the flow delivers a value, the initial progress result sends composition
                // to the else branch and the progress screen.
                val networkState = deviceSettingsViewModel.getNetworkInfoStateFlow().collectAsState(OperationResult.Progress.newInitializationProgress())
                val isSettingsProgressClosedState = remember { mutableStateOf(false) }

                // Keyed on Unit, so it runs once with the hub value current at first composition
                // and is not restarted when the hub flow emits again.
                LaunchedEffect(Unit) {
                    hubSetupViewModel.waitForHubOnline(hubState.value)
                }

                when (val networkInfo = networkState.value) {
                    is OperationResult.Success -> {
                        // Title-cased before storing, so the callback compares the title-cased
                        // form against the Ethernet type value.
                        connectionState.value = networkInfo.value.primaryConnection.toTitleCase()
                        ConnectingToServerScreen(
                            productImageUrl = imageState.value,
                            operationResult = alarmState.value,
                            isConnected = isSettingsProgressClosedState.value,
                            hub = hubState.value,
                            hubSetupViewModel = hubSetupViewModel,
                            onSecureConnectionEstablished = {
                                // Only an Ethernet primary connection counts as a successful setup
                                if (connectionState.value == NetworkType.ETHERNET.value) {
                                    navigateToSuccess()
                                } else {
                                    onSecureConnectionEstablishError()
                                }
                            },
                            onDismissSetup = ::onDismissSetup,
                            onSecureConnectionEstablishError = ::onSecureConnectionEstablishError,
                        )
                    }
                    is OperationResult.Failure -> {
                        // Wrapped in an effect so navigation runs as a side effect and is not
                        // repeated on every recomposition while the failure stays current.
                        LaunchedEffect(Unit) {
                            onSecureConnectionEstablishError()
                        }
                    }
                    else -> {
                        // Covers progress results and any result that is neither Success nor
                        // Failure.
                        ProgressScreen(productImageUrl = imageState.value, onDismissSetup = ::onDismissSetup)
                    }
                }
            }
        }
    }

    private fun navigateToSuccess() {
        findNavController().navigate(EthernetConnectingFragmentDirections.toSuccess())
    }

    private fun onSecureConnectionEstablishError() {
        findNavController().navigate(EthernetConnectingFragmentDirections.toReconnection())
    }

    private fun onDismissSetup() {
        // Ends the whole hosting activity rather than popping just this destination.
        requireActivity().finish()
    }

    private fun createDeviceSettingsViewModelFactory(): ViewModelProvider.Factory = AlarmDeviceSettingsViewModelFactory()

    private fun createHubSetupViewModelFactory(): ViewModelProvider.Factory = HubSetupViewModelFactory()
}
