/*
 * Shows the result of a break-in sensor connection test as a Compose screen, with the connection
 * quality taken from the navigation arguments and the product image from the device resources.
 * Both view models are scoped to the activity, so device details and hub test mode are shared with
 * the other screens of the test flow. The screen's three actions continue, open a help guide, or
 * navigate back to retest. Continuing also happens on its own once the test-mode flow reports
 * Success with false.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.AlarmTestNavDirections
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.BreakInSensorConnectionTestScreen

class BreakInSensorConnectionTestResultFragment : BaseFragment() {
    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels()

    private val testViewModel: AlarmDeviceTestViewModel by activityViewModels { AlarmDeviceTestViewModelFactory() }

    private val args: BreakInSensorConnectionTestResultFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val content = ComposeView(requireActivity())
        content.setContent {
            // Starting from a Progress value means the auto-continue check below does nothing
            // until the flow emits a real result.
            val testMode by testViewModel.getAlarmHubTestModeFlow().collectAsState(ViewModelResult.Progress.started())
            val deviceResources by settingsViewModel.getDeviceResourcesStateFlow().collectAsState()
            val finish = remember { mutableStateOf(false) }

            // Once test mode has been switched off, move on automatically
            if (testMode is ViewModelResult.Success) {
                // The explicit cast is needed because a delegated property is not smart-cast, and
                // only a false value counts as test mode being off.
                if (!(testMode as ViewModelResult.Success<Boolean>).value) {
                    finish.value = false
                    onContinue()
                }
            }

            // Each action is passed as a function reference, so the screen itself holds no
            // navigation logic.
            BreakInSensorConnectionTestScreen(
                imageUrl = deviceResources.mainImageUrls.productImage,
                connectionQuality = args.connectionStatus,
                onPrimaryAction = ::onContinue,
                onSecondaryAction = ::onGetHelp,
                onTertiaryAction = ::onRetest
            )
        }
        return content
    }

    private fun onContinue() {
        // When this check is true, hub test mode is switched off for the current alarm id before
        // returning to the test intro; otherwise it goes straight to the global ready-to-use
        // destination.
        if (settingsViewModel.isVisible()) {
            testViewModel.setAlarmHubTestMode(settingsViewModel.getAlarmDeviceFlow().value.alarmId, false)
            findNavController().navigate(AlarmTestNavDirections.actionNavAlarmTestDeviceToTestDeviceIntro())
        } else {
            findNavController().navigate(AlarmTestNavDirections.actionGlobalDeviceReadyToUse())
        }
    }

    private fun onGetHelp() {
        // The guide is chosen from the device serial, together with the no-connection testing
        // guide type.
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            settingsViewModel.getAlarmDeviceFlow().value.serial,
            GuideType.TESTING_NO_CONNECTION
        )
    }

    private fun onRetest() {
        findNavController().navigate(AlarmTestNavDirections.actionNavAlarmTestRetest())
    }
}
