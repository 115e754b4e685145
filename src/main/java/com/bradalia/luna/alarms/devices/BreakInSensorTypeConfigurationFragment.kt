/*
 * Shows a Compose screen for setting a break-in sensor's reed switch and sensitivity. It reads the
 * sensor from the setup model, writes the chosen values into the settings model's request, then
 * asks that model to update the device. A local flag turns on the screen's progress overlay,
 * either right after submitting or when the settings model's refresh state emits true. Both models
 * are scoped to the host activity, so they outlive this fragment's view.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.ui.BaseFragment
import kotlinx.coroutines.flow.collectLatest
import unnamed.BreakInSensorTypeConfigurationScreen

class BreakInSensorTypeConfigurationFragment : BaseFragment() {

    val setupViewModel: AlarmDeviceSetupDataViewModel by activityViewModels { createSetupViewModelFactory() }
    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels { createSettingsViewModelFactory() }

    private fun createSetupViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    private fun createSettingsViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            setContent {
                // remember keeps the flag across recompositions but not across a configuration
                // change, so a recreated view starts without the overlay.
                val breakInSensorConfigured = remember { mutableStateOf(false) }

                LaunchedEffect(Unit) {
                    // The settings model's refresh result (true once the sensor's settings are
                    // saved and re-read) marks the configuration done.
                    settingsViewModel.refreshState.collectLatest { state ->
                        if (state) {
                            breakInSensorConfigured.value = true
                        }
                    }
                }

                // The cast throws if the setup data is not a BreakInSensor, and it runs again on
                // every recomposition.
                val alarmDevice = setupViewModel.getAlarmSetupData() as BreakInSensor

                BreakInSensorTypeConfigurationScreen(sensor = alarmDevice, showOverlayProgress = breakInSensorConfigured.value)  { device, isReedEnabled, sensitivity ->
                    settingsViewModel.request.addProperty("reedEnabled", isReedEnabled)
                    settingsViewModel.request.addProperty("sensitivity", sensitivity)
                    settingsViewModel.updateDevice(device)
                    // This shows the overlay at once instead of waiting for the refresh state to
                    // emit true.
                    breakInSensorConfigured.value = true
                }
            }
        }
    }
}
