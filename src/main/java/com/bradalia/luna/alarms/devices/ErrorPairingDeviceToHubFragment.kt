/*
 * Shows a Compose error screen after pairing a device with the hub fails, and routes its three
 * actions. Quitting turns test mode off, deletes the device held in the shared setup data and
 * closes the activity. Trying again pops back one destination. Getting help opens a pairing
 * troubleshooting guide chosen by the device serial.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.ErrorPairingDeviceWithHubScreen
import unnamed.DeviceSerialRouter
import unnamed.GuideType

class ErrorPairingDeviceToHubFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the setup data is shared with other fragments in the same
     * activity.
     */
    private val viewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        AlarmDeviceSetupDataViewModelFactory(
            requireActivity()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                ErrorPairingDeviceWithHubScreen(
                    onQuitConfirmed = ::onDismissSetup,
                    onTryAgain = ::onTryAgainClicked,
                    onContactSupport = ::onGetHelpClicked,
                )
            }
        }
    }

    private fun onDismissSetup() {
        // Test mode is turned off for the device id before the device is deleted, and both steps
        // use the same setup data.
        viewModel.toggleTestMode(viewModel.getAlarmSetupData().id, false)
        viewModel.deleteAlarmDevice(viewModel.getAlarmSetupData())
        requireActivity().finish()
    }

    private fun onGetHelpClicked() {
        DeviceSerialRouter.dispatchBySerial(
            requireContext(), viewModel.getAlarmSetupData().serial, GuideType.TROUBLESHOOTING_PAIRING
        )
    }

    private fun onTryAgainClicked() {
        // The view model is left untouched, so the previous screen retries with the same setup
        // data.
        findNavController().popBackStack()
    }

}
