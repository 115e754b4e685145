/*
 * Shows the break-in sensor's sensitivity screen as a Compose view bound to the device-settings
 * view model the activity shares. Saving first records the level in the view model's pending
 * request, then puts in a copy of the sensor with that level, then pops back to the previous
 * screen.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.ui.BaseFragment
import unnamed.BreakInSensorSensitivityScreen

/**
 * The break-in sensor's sensitivity that BreakInSensorSettingsFragment's sensitivity row opens
 * (BreakInSensorSettingsFragmentDirections.actionToSensorSettings): unnamed.BreakInSensorSensitivityScreen
 * over the activity's shared device; a changed level is staged and sent as the motion sensor's
 * sensitivity screen does it ("sensitivity").
 */
class BreakInSensorSensitivityFragment : BaseFragment() {

    /**
     * activityViewModels scopes this to the activity, so this fragment edits the same device and
     * request as the other device-settings fragments; the factory is used only when the activity
     * has no instance yet.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by super is not used; this fragment's view is the ComposeView.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // Each emission of the device flow recomposes the screen; the cast below throws
                // ClassCastException if the shared device is not a BreakInSensor.
                val device by viewModel.getAlarmDeviceFlow().collectAsState()
                BreakInSensorSensitivityScreen(
                    breakInSensor = device as BreakInSensor,
                    onNavigateBack = { findNavController().popBackStack() },
                    saveAndNavigateBack = { level, sensor ->
                        viewModel.request.addProperty("sensitivity", level)
                        viewModel.updateDevice(sensor.copy(sensitivity = level))
                        findNavController().popBackStack()
                    },
                )
            }
        }
    }
}
