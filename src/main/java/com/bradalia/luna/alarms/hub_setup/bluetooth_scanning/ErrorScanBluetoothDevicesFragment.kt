/*
 * Shows the hub setup error screen as a Compose view inside a fragment and routes its three
 * actions: dismiss closes the hosting activity, retry pops the navigation back stack, and skip
 * sends the setup data's serial with a network-failure guide type to DeviceSerialRouter. Setup
 * data comes from a view model shared at activity scope.
 */
package com.bradalia.luna.alarms.hub_setup.bluetooth_scanning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSerialRouter
import unnamed.ScanBluetoothDevicesFragmentScreen
import unnamed.GuideType

/**
 * This screen is the error screen regarding hub setup
 */
class ErrorScanBluetoothDevicesFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this fragment reads the same setup data the other fragments in
     * that activity use; the factory is built from the activity itself.
     */
    private val viewModel by activityViewModels<AlarmDeviceSetupDataViewModel> { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory =
        AlarmDeviceSetupDataViewModelFactory(requireActivity())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The ComposeView is the fragment's whole view; the result of the super call is ignored.
        return ComposeView(requireContext()).apply {
            setContent {
                ScanBluetoothDevicesFragmentScreen(
                    onDismissSetup = {
                        onDismissSetup()
                    },
                    onRetry = {
                        onTryAgain()
                    },
                    onSkip = {
                        onGetHelp()
                    }
                )
            }
        }
    }

    private fun onDismissSetup() {
        // Closes the hosting activity, not just this screen.
        requireActivity().finish()
    }

    private fun onGetHelp() {
        // Read when the action fires, so the serial reflects the current setup data.
        val alarmDevice = viewModel.getAlarmSetupData()
        DeviceSerialRouter.dispatchBySerial(requireContext(), alarmDevice.serial, GuideType.FAILURE_NETWORK)
    }

    private fun onTryAgain() {
        // If nothing is left to pop, popBackStack returns false and this screen stays shown.
        findNavController().popBackStack()
    }
}
