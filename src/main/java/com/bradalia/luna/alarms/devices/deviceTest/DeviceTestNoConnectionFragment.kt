/*
 * Shows a Compose screen for a device test that found no connection, offering retest, help and
 * dismiss actions. Dismissing sets a pending flag and asks the hub to turn test mode off. A
 * LaunchedEffect watches the hub test-mode flow, and when it reports Success with false while the
 * flag is set, it clears the flag and navigates onward. The device from the settings view model
 * supplies the alarm id and serial that the callbacks use.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.DeviceSerialRouter
import unnamed.DeviceTestNoConnectionFragmentDirections
import unnamed.DeviceTestNoConnectionScreen
import unnamed.GuideType

class DeviceTestNoConnectionFragment : BaseFragment() {

    /**
     * Activity-scoped and built by the factory, so this fragment shares the instance with other
     * fragments of the same activity.
     */
    private val testViewModel: AlarmDeviceTestViewModel by activityViewModels {
        AlarmDeviceTestViewModelFactory()
    }

    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val composeView = ComposeView(requireContext())

        composeView.setContent {
            // Starting from a Progress value keeps the effect's Success branch idle until the flow
            // emits a real result.
            val testModeState = testViewModel.getAlarmHubTestModeFlow()
                .collectAsState(ViewModelResult.Progress.newInitializationProgressStart())

            // Set to true only by onDismiss and reset once the hub confirms test mode is off; it
            // also drives the progress indicator.
            val (retestRequested, setRetestRequested) = remember {
                mutableStateOf(false)
            }

            // Once the hub reports test mode as off after a request from this screen, move on to
            // the next step
            LaunchedEffect(testModeState.value, retestRequested) {
                when (val result = testModeState.value) {
                    is ViewModelResult.Success -> {
                        // A Success arriving while no request is pending is ignored, as is test
                        // mode still on. Clearing the flag re-keys the effect, and that re-run
                        // takes no action.
                        if (retestRequested && !result.value) {
                            setRetestRequested(false)
                            navigateToNextStep()
                        }
                    }
                    else -> {}
                }
            }

            val deviceState = settingsViewModel.getAlarmDeviceFlow()
                .collectAsState()

            val device = deviceState.value
            val isDeviceTestable = when (device.deviceType) {
                AugDeviceType.INDOOR_CONTACT,
                AugDeviceType.OUTDOOR_CONTACT -> true
                AugDeviceType.BREAK_IN_SENSOR -> (device as BreakInSensor).reedEnabled
                else -> false
            }

            DeviceTestNoConnectionScreen(
                showProgress = retestRequested,
                onRetest = this::onRetestClicked,
                onGetHelp = {
                    startNoConnectionTest(deviceState.value)
                },
                onDismiss = {
                    setRetestRequested(true)
                    testViewModel.setAlarmHubTestMode(
                        deviceState.value?.alarmId ?: "",
                        false
                    )
                }
            )
        }
        return composeView
    }

    private fun navigateToNextStep() {
        // The settings view model's visibility picks the destination: the including-test-device
        // intro, or the global device-ready screen.
        if (settingsViewModel.isVisible()) {
            findNavController().navigate(
                DeviceTestNoConnectionFragmentDirections.actionNavAlarmTestDeviceToIncludingTestDeviceIntro()
            )
        } else {
            findNavController().navigate(
                DeviceTestNoConnectionFragmentDirections.actionGlobalDeviceReadyToUse()
            )
        }
    }

    private fun onRetestClicked() {
        // Retest pops back to the previous destination instead of navigating forward.
        findNavController().popBackStack()
    }

    /**
     * A null device sends an empty serial to the router with the testing-no-connection guide type.
     */
    fun startNoConnectionTest(device: AlarmDevice?) {
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            device?.serial ?: "",
            GuideType.TESTING_NO_CONNECTION
        )
    }

}
