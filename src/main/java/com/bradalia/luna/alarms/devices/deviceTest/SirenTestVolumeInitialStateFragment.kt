/*
 * Hosts a Compose screen for the siren volume test step and navigates on the outcome of the device
 * test. Both view models are scoped to the activity, so the device and the test result are shared
 * with the other test fragments. Pressing Continue sets a loading flag and asks the test view
 * model to test the current device. The screen then follows the result flow into the complete or
 * server-error destination. Skipping takes a separate path whose target depends on the settings
 * view model's visibility check.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AlarmTestNavigations
import unnamed.SirenTestVolumeInitialStateScreen

class SirenTestVolumeInitialStateFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // The initial Progress value is neither Success nor Failure, so the effect does not
            // navigate before the first real result arrives.
            val result by testViewModel.getTestResultFlow().collectAsState(OperationResult.Progress.newInitializationProgress())
            // Held only across recompositions; it drives isLoading and is never set from the
            // result flow.
            var showPinCodeScreen by remember { mutableStateOf(false) }
            val deviceResources by settingsViewModel.getDeviceResourcesStateFlow().collectAsState()

            // Navigation runs as an effect keyed on the result, so it fires once for each new
            // Success or Failure result.
            LaunchedEffect(result) {
                if (result is OperationResult.Success) {
                    findNavController().navigate(AlarmTestNavigations.toAlarmTestComplete())
                } else if (result is OperationResult.Failure) {
                    // Clears the loading state so the screen no longer shows progress if the user
                    // navigates back after the error.
                    showPinCodeScreen = false
                    findNavController().navigate(
                        AlarmTestNavigations.toAlarmTestServerError(
                            false,
                            true
                        )
                    )
                }
            }

            SirenTestVolumeInitialStateScreen(
                isLoading = showPinCodeScreen,
                imageUrl = deviceResources.mainImageUrls.productImage,
                onContinue = {
                    showPinCodeScreen = true
                    onContinueClicked()
                },
                onSkip = {
                    onSkipClicked()
                },
            )
        }
        return composeView
    }

    /**
     * The factory lambda runs only when the activity has no instance of this view model yet.
     */
    private val settingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel>(
        factoryProducer = { AlarmDeviceSettingsViewModelFactory() },
    )

    private val testViewModel by activityViewModels<AlarmDeviceTestViewModel>(
        factoryProducer = { AlarmDeviceTestViewModelFactory() }
    )

    private fun onContinueClicked() {
        // Reads the device as it is at click time; later changes to the flow do not affect this
        // test call.
        val device = settingsViewModel.getAlarmDeviceFlow().value
        testViewModel.testAlarmDevice(
            type = AugDeviceType.toServerString(device.deviceType),
            testDevice = device.deviceType.toQueryString(),
            alarmId = device.alarmId,
            deviceId = device.getID(),
        )

    }

    private fun onSkipClicked() {
        // When visible, hub test mode is turned off before moving to the server test; otherwise
        // navigation goes straight to the device test.
        if (settingsViewModel.isVisible()) {
            testViewModel.setAlarmHubTestMode(
                alarmId = settingsViewModel.getAlarmDeviceFlow().value.alarmId,
                enabled = false,
            )
            findNavController().navigate(AlarmTestNavigations.toAlarmTestServer())
        } else {
            findNavController().navigate(AlarmTestNavigations.toAlarmTestDevice())
        }
    }
}
