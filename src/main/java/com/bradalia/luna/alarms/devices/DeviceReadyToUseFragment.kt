/*
 * Shows the last setup screen as Compose content and decides where the flow goes when its button
 * is tapped. The alarm id is read once when the view is created. It comes from the settings view
 * model when that model reports visible, and from the setup data view model otherwise. A
 * firmware-update flag is rebuilt from the settings model's update flow on each recomposition.
 * completeSetup reads that flag only at click time, so a result that arrives after the screen
 * appears still decides the branch.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.ota.AlarmOtaUpdateActivity
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.DeviceReadyToUseFragmentDirections
import unnamed.DeviceReadyToUseScreen

/**
 * If the settings view model is visible, we navigate to the alarm test device step.
 * If a firmware update is available, we navigate directly to a separate activity for OTA upgrades.
 * If not, we turn test mode off and close the activity.
 */
class DeviceReadyToUseFragment : BaseFragment() {

    /**
     * Both view models are scoped to the host activity, so this fragment shares each instance with
     * the activity's other fragments. Each factory runs only when no instance exists yet.
     */
    private val settingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel> {
        AlarmDeviceSettingsViewModelFactory()
    }
    private val setupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    /**
     * The branches are checked in order, so a visible settings model wins even when an update is
     * available. For example, visible false with update true opens the OTA activity for the setup
     * data's hub.
     */
    private fun completeSetup(isFirmwareUpdateAvailable: Boolean, alarmId: String) {
        when {
            settingsViewModel.isVisible() -> {
                val direction = DeviceReadyToUseFragmentDirections.actionNavAlarmTestDevice()
                findNavController().navigate(direction)
            }

            isFirmwareUpdateAvailable -> {
                val hostActivity = requireActivity()
                val nextActivity = AlarmOtaUpdateActivity.createIntent(
                    requireContext(),
                    setupDataViewModel.getAlarmHub(),
                )
                // The OTA activity is started before this one finishes, so the setup activity is
                // gone from the back stack behind the upgrade screen.
                hostActivity.startActivity(nextActivity)
                hostActivity.finish()
            }

            else -> {
                // This runs only when neither settings nor an update takes over. It switches test
                // mode off for this alarm before the activity closes.
                setupDataViewModel.toggleTestMode(alarmId, enabled = false)
                requireActivity().finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The base class result is discarded, and the ComposeView built below becomes the
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            val productImage: String
            val alarmId: String
            // These are one-time reads of the current values, so later emissions do not change the
            // alarmId passed to the button.
            if (settingsViewModel.isVisible()) {
                productImage = settingsViewModel.getDeviceResourcesStateFlow().value.mainImageUrls.productImage
                alarmId = settingsViewModel.getAlarmDeviceFlow().value.alarmId
            } else {
                productImage = setupDataViewModel.getDeviceResources().mainImageUrls.productImage
                alarmId = setupDataViewModel.getAlarmSetupData().alarmId
            }
            setContent {
                val firmwareUpdateOperationResult by settingsViewModel.getFirmwareUpdateFlow().collectAsState()
                val isFirmwareUpdateAvailable = remember { mutableStateOf(false) }
                val alarmDeviceState = remember { mutableStateOf(settingsViewModel.getAlarmDeviceFlow().value) }

                // Only a Success result supplies the flag. Any other result type maps to false, so
                // the OTA branch is taken only after a successful check that reported true.
                isFirmwareUpdateAvailable.value = if (firmwareUpdateOperationResult is ViewModelResult.Success<*>) {
                    (firmwareUpdateOperationResult as ViewModelResult.Success<Boolean>).value
                } else {
                    false
                }

                // The Unit key checks the hub's firmware (read by the action below) and starts
                // observation once when this content enters composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    settingsViewModel.checkForFirmwareUpdate(alarmId)
                    settingsViewModel.getAlarmDeviceFlow().collect { alarmDeviceState.value = it }
                }

                // The lambda reads isFirmwareUpdateAvailable.value when the button is clicked, not
                // when it is composed.
                DeviceReadyToUseScreen(
                    onClick = {
                        completeSetup(
                            isFirmwareUpdateAvailable.value,
                            alarmId,
                        )
                    },
                )
            }
        }
    }

}
