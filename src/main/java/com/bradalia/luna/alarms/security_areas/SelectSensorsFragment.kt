/*
 * Shows a Compose screen for picking sensors to add to the selected security area. Every time the
 * fragment resumes it asks the activity-scoped SecurityAreasViewModel to load all alarm devices.
 * The content observes that result, keeps only area sensor types and passes them to
 * SelectSensorsScreen. Done calls addSensors for the selected area, and a Success on
 * sensorUpdatesState then navigates to the area's devices.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.SelectSensorsFragmentDirections
import unnamed.SelectSensorsScreen

class SelectSensorsFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the selected area and loaded device lists are shared with the
     * other security-area fragments there; the factory only matters when no instance exists yet.
     */
    private val viewModel: SecurityAreasViewModel by activityViewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory = SecurityAreasViewModelFactory()

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onAddSensors() {
        findNavController().navigate(SelectSensorsFragmentDirections.actionSecurityAreaDevices())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the screen each time the flow emits a new load result.
                val alarmDevicesState by viewModel.alarmDevicesState.collectAsState()
                val alarmDevicesResult = alarmDevicesState
                // Loading or failed results render as an empty list, not an error; the hub's sensors
                // of the types an area holds are offered.
                val alarmDeviceList = if (alarmDevicesResult is ViewModelResult.Success) {
                    alarmDevicesResult.value.filter { it.deviceType in AREA_SENSOR_TYPES }
                } else {
                    emptyList()
                }
                // Done adds the chosen sensors to the area; once they are in, the area's sensors are shown.
                LaunchedEffect(Unit) {
                    viewModel.sensorUpdatesState.collect { if (it is ViewModelResult.Success) onAddSensors() }
                }
                SelectSensorsScreen(
                    model = viewModel,
                    sensors = alarmDeviceList,
                    onBack = { onNavigateBack() },
                    onDone = { viewModel.addSensors(viewModel.selectedSecurityArea.areaId) },
                )
            }
        }
    }

    private companion object {
        /**
         * Six types make up the set; any device whose deviceType is not in it is dropped from the
         * list.
         */
        val AREA_SENSOR_TYPES = setOf(
            AugDeviceType.INDOOR_CONTACT, AugDeviceType.OUTDOOR_CONTACT, AugDeviceType.ALARM_PIR_INDOOR,
            AugDeviceType.ALARM_PIR_OUTDOOR, AugDeviceType.BREAK_IN_SENSOR, AugDeviceType.SMOKE_SENSOR
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list when the user comes back to this screen.
        viewModel.getAllAlarmDevices(alarmId = viewModel.alarmId)
    }
}
