/*
 * Shows network information for the hub held by the activity-scoped view model, which it shares
 * with the network settings fragment. It reads the hub and the network information from the view
 * model's state flows. It asks the view model once to load information for the hub's alarmId, then
 * redraws as the flows emit.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.AlarmSettingsNetworkInformationScreen

class AlarmSettingsNetworkInformationFragment : BaseFragment() {
    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState turns each flow into Compose state, so every new emission
                // recomposes this content and passes fresh values to the screen.
                val alarmHubFlow = viewModel.getAlarmHubFlow().collectAsState()
                val networkInformationValueFlow = viewModel.getNetworkInfoValueFlow().collectAsState()

                // Keyed on Unit, so it starts once when this content enters composition, not on
                // every recomposition: loads the hub's network information into the value flow.
                LaunchedEffect(Unit) {
                    // The alarmId is read only once, when the effect starts; if the hub in the
                    // flow changes later, no reload runs for the new id.
                    viewModel.getAlarmNetworkInformation(alarmHubFlow.value.alarmId)
                }

                val hub = alarmHubFlow.value
                val networkInformation = networkInformationValueFlow.value
                AlarmSettingsNetworkInformationScreen(
                    alarmHub = hub,
                    onNavigateBack = ::onNavigateBack,
                    networkInformation = networkInformation
                )
            }
        }
    }
}
