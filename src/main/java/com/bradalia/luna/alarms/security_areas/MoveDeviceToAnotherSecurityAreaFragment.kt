/*
 * Shows a Compose screen for choosing the security area of the device held by the settings view
 * model. Both view models are scoped to the activity, so the area list and the device come from
 * state that other screens also use. While the areas load, a spinner modal is shown. Once they
 * load, the selection screen renders with the device's current area preselected. A failure renders
 * nothing. A launched effect watches sensor-update results and fetches the device again after each
 * success.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.PelneTroProgressSpinnerModal
import unnamed.renderSelectSecurityAreaScreen

class MoveDeviceToAnotherSecurityAreaFragment : BaseFragment() {

    /**
     * Activity-scoped, so this reads the same device instance the settings screens loaded; the
     * factory is used only when the activity has no instance yet.
     */
    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }
    private val areasViewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded; the ComposeView below is what the fragment
        // shows.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // Taken from the activity window on each composition and handed to the screen as
                // its background colour.
                val statusBryColor = requireActivity().window.statusBarColor
                val areasState = areasViewModel.securityAreasState.collectAsState()
                val alarmDeviceSettings =
                    settingsViewModel.getAlarmDeviceFlow().collectAsState()
                // Keyed on Unit, so collection starts once when this content enters composition
                // and is cancelled when it leaves; collect never returns on its own.
                LaunchedEffect(Unit) {
                    settingsViewModel.observeDeviceSettings(this@MoveDeviceToAnotherSecurityAreaFragment)
                }
                // Reading State.value here subscribes this block, so each new areas result
                // recomposes it; Failure leaves the view empty.
                when (val securityAreas = areasState.readAreasState()) {
                    is OperationResult.Progress -> {
                        PelneTroProgressSpinnerModal(stringResource(R.string.alarm_add_sensor_progress_spinner_message))
                    }
                    is OperationResult.Success -> {
                        renderSelectSecurityAreaScreen(
                            areasViewModel = areasViewModel,
                            securityAreas = securityAreas.value,
                            selectedAreaIds = alarmDeviceSettings.readSettingsValue().areaIds?.let { it.firstOrNull() } ?: "",
                            device = alarmDeviceSettings.readSettingsValue(),
                            windowBackGroundColor = statusBryColor,
                            navigateBack = this@MoveDeviceToAnotherSecurityAreaFragment::onNavigateBack
                        )
                    }
                    is OperationResult.Failure -> {}
                }
            }
        }
    }

    // ================ LOGIC ================

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }


    /**
     * Keeps the settings' device on the server's record once a move to another area is saved, so
     * the area shown here and in the device's settings follows the move.
     */
    private suspend fun AlarmDeviceSettingsViewModel.observeDeviceSettings(fragment: MoveDeviceToAnotherSecurityAreaFragment) {
        // Every Success emission triggers a fetch, not just the first one.
        fragment.areasViewModel.sensorUpdatesState.collect { result ->
            if (result is OperationResult.Success) {
                // The device is read when the result arrives, so the fetch uses its ids as they
                // are at that moment.
                val device = getAlarmDeviceFlow().value
                getAlarmDeviceDetails(device.alarmId, device.getID(), forceFetch = true)
            }
        }
    }

    /**
     * Unwraps the state so the when above can smart-cast the result.
     */
    private fun State<OperationResult<List<SecurityArea>>>.readAreasState() = value

    private fun State<AlarmDevice>.readSettingsValue() = value
}
