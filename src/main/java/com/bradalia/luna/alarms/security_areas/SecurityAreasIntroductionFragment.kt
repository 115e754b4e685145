/*
 * Shows the security areas introduction as a Compose screen and, on creation, loads the current
 * hub's areas into an activity-scoped view model that the later steps share. The hub id comes from
 * the device settings view model, which must already hold a hub. Continue opens the area naming
 * step, and both back and the secondary button pop the back stack.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.SecurityAreasIntroductionScreenWithButtons

class SecurityAreasIntroductionFragment : BaseFragment() {

    /**
     * Activity-scoped, so the naming and selection fragments get this same instance; the factory
     * runs only when the instance is first created.
     */
    private val areasViewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }
    private val deviceSettingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        AlarmDeviceSettingsViewModelFactory()
    }

    /**
     * onCreate runs once per fragment instance, so the areas request is not repeated when the view
     * is rebuilt from the back stack.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reached from the settings list's "Create area" too: the naming and sensor screens read the
        // hub's areas (and the area a new one is added beside) from the shared view model.
        areasViewModel.alarmId = deviceSettingsViewModel.getAlarmHubFlow().value.alarmId
        // Uses the id assigned on the line above, so these two lines must stay in this order.
        areasViewModel.getAlarmHubSecurityAreas(areasViewModel.alarmId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                SecurityAreasIntroductionScreenWithButtons(
                    onPrimaryClick = ::onContinueClicked,
                    onBackClick = ::onNavigateBack,
                    onSecondaryClick = ::onNavigateBack
                )
            }
        }
    }

    private fun onContinueClicked() {
        findNavController().navigate(
            SecurityAreaHomeFragmentDirections
                .actionNameSecurityArea()
        )
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }
}
