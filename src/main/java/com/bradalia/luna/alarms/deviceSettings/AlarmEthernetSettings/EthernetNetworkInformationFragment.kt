/*
 * Shows the current alarm hub's ethernet network details on a Compose screen whose data comes from
 * a view model shared across the activity. On first composition it asks the view model to load
 * network information for the hub's alarm id. It then reads the hub, the network info and an
 * enabled flag back from three view model flows, so the screen redraws as they change. While the
 * flag is true, a progress spinner modal is drawn.
 */
package com.bradalia.luna.alarms.deviceSettings.AlarmEthernetSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.AlarmSettingsNetworkInformationScreen
import unnamed.PelneTroProgressSpinnerModal

/**
 * Fragment that shows the ethernet network information of the alarm hub.
 *
 * @see BaseFragment For base fragment functionality
 */
class EthernetNetworkInformationFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so this state outlives the fragment and is shared with
     * anything else in that activity that requests this view model.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

    /** Initializes ComposeView with network information screen. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()
        return ComposeView(context).apply {

            setContent {
                // Each collectAsState call recomposes this content when its flow emits.
                val currentAlarmHub = viewModel.getAlarmHubFlow().collectAsState()
                val networkInfoValue = viewModel.getNetworkInfoValueFlow().collectAsState()
                val isEnabled = viewModel.getEnabledFlow().collectAsState()

                // Keyed on Unit, so the load runs once per composition lifetime and is not
                // repeated if the hub flow later emits another alarm.
                LaunchedEffect(Unit) {
                    viewModel.getAlarmNetworkInformation(currentAlarmHub.value.alarmId)
                }

                if (isEnabled.value) {
                    PelneTroProgressSpinnerModal(stringResource(R.string.DEVICE_PROVISIONING_AP_NEXT_BUTTON_TEXT))
                }

                val alarm = currentAlarmHub.value

                // The screen receives the back callback as a function reference, so its back
                // action pops the navigation stack.
                AlarmSettingsNetworkInformationScreen(
                    alarm,
                    this@EthernetNetworkInformationFragment::onNavigateBack,
                    networkInfoValue.value
                )
            }
        }
    }

    /**
     * Pops the back stack.
     */
    private fun onNavigateBack() {
        findNavController().popBackStack()
    }


}
