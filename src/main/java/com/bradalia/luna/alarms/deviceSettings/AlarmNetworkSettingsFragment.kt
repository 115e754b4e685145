/*
 * Hosts the network settings Compose screen and turns its callbacks into navigation. Wi-Fi,
 * Ethernet and network information each navigate through a generated directions action, and back
 * pops the stack. The screen also gets the activity-scoped device settings view model, so it
 * shares that state with other fragments of the same activity.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.AlarmNetworkSettingsScreen
import unnamed.NetworkSettingsDirections

class AlarmNetworkSettingsFragment : BaseFragment() {

    // Intentionally does nothing.
    private fun onCellularConnectionClicked() {
    }

    private fun onEthernetClicked() {
        val action = NetworkSettingsDirections.actionToEthernetSettings()
        findNavController().navigate(action)
    }

    private fun onNavigateBack() {
        // Returns to the previous destination; the Boolean saying whether anything was popped is
        // ignored.
        findNavController().popBackStack()
    }

    private fun onWifiClicked() {
        val action = NetworkSettingsDirections.actionToWifiSettings()
        findNavController().navigate(action)
    }

    private fun navigateToEthernetNetworkInfoScreen() {
        val action = NetworkSettingsDirections.actionToNetworkInformationFragment()
        findNavController().navigate(action)
    }

    /**
     * Scoped to the host activity, so every fragment under that activity that asks for this type
     * gets one shared instance; the factory runs only when no instance exists yet.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                // Callbacks are passed positionally, so their order must match the screen's
                // parameter order; all are no-argument references, so a swap would still compile.
                AlarmNetworkSettingsScreen(
                    ::onNavigateBack,
                    ::onWifiClicked,
                    ::onCellularConnectionClicked,
                    ::onEthernetClicked,
                    ::navigateToEthernetNetworkInfoScreen,
                    viewModel
                )
            }
        }
    }
}
