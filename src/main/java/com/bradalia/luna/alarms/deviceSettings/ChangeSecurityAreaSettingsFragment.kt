/*
 * Hosts a Compose screen for a hub's security area settings inside a fragment. Hub and area data
 * come from a view model shared across the host activity, so state set by other screens of that
 * activity is seen here. The areas are requested once, confirmed hub changes go to updateDevice,
 * and back pops the navigation stack.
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
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.ChangeSecurityAreaSettingsScreen

class ChangeSecurityAreaSettingsFragment: BaseFragment() {

    /**
     * Activity scope shares one instance with the activity's other fragments; the factory is used
     * only when no instance exists yet.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        AlarmDeviceSettingsViewModelFactory()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply { setContent {
            // collectAsState turns each flow into Compose state, so new emissions recompose the
            // screen.
            val alarmHub = viewModel.getAlarmHubFlow().collectAsState()
            val securityAreas = viewModel.getSecurityAreasFlow().collectAsState()

            // Keyed on Unit, so the effect starts once when the content enters composition and is
            // not restarted on recomposition: loads the hub's security areas into the flow above.
            LaunchedEffect(Unit) {
                viewModel.getSecurityAreas(alarmHub.value.alarmId)
            }
            ChangeSecurityAreaSettingsScreen(
                alarmHub = alarmHub.value,
                securityAreasResponse = securityAreas.value,
                onConfirm = { hub -> viewModel.updateDevice(hub) },
                onBack = ::onNavigateBack
            )
        } }
    }

    /**
     * Returns to the previous destination on the navigation back stack.
     */
    private fun onNavigateBack() {
        findNavController().popBackStack()
    }
}
