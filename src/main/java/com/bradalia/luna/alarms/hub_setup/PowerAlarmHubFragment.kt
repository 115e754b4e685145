/*
 * Shows the power-hub setup step as a Compose screen and turns its callbacks into navigation,
 * exit, help and Bluetooth permission actions. The activity-scoped view model supplies the hub's
 * public name and the serial used to pick a help guide. Back pops only this destination, while
 * exit closes the whole setup activity.
 */
package com.bradalia.luna.alarms.hub_setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.BluetoothPermissionHelper
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.PowerAlarmHubFragmentDirections
import unnamed.PowerAlarmHubScreen

class PowerAlarmHubFragment : BaseFragment() {
    // Shared with the hosting activity so setup data survives across the setup screens
    private val viewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        AlarmDeviceSetupDataViewModelFactory(
            requireActivity()
        )
    }

    private fun onBackPressed() {
        findNavController().popBackStack()
    }

    private fun onDismissSetup() {
        // Finishing the activity ends every setup screen at once, not just this fragment.
        requireActivity().finish()
    }

    private fun onContinueClicked() {
        findNavController().navigate(PowerAlarmHubFragmentDirections.actionPowerAlarmHubToScanBleDevices())
    }

    private fun onGetHelpClicked() {
        // The help guide is chosen from the serial held in the shared setup data, together with
        // the no-LED-light guide type.
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            viewModel.getAlarmSetupData().serial,
            GuideType.NO_LED_LIGHT
        )
    }

    fun onRequestBlePermissions() {
        val permissionsHelper = BluetoothPermissionHelper()
        // Only prompt when some Bluetooth permissions are still missing
        if (permissionsHelper.hasMissingBlePermissions(requireActivity())) {
            permissionsHelper.requestBlePermissions(requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // Both onProceed and onContinue lead to the BLE scan destination, and onConfirmed
                // only starts the permission check. A null public name is shown as an empty
                // string.
                PowerAlarmHubScreen(
                    hubName = viewModel.getDeviceResources().publicName ?: "",
                    onBack = { onBackPressed() },
                    onExit = { onDismissSetup() },
                    onProceed = { onContinueClicked() },
                    onContinue = { onContinueClicked() },
                    onConfirmed = { onRequestBlePermissions() }
                )

            }
        }
    }
}
