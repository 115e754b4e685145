/*
 * Shows the Compose error screen for a failed device add and lets the user either dismiss the
 * setup or try again. It shares the activity-scoped setup view model with the other setup
 * fragments. Dismiss turns off test mode for the alarm, deletes the device using the current setup
 * data and finishes the activity. Retry pops back to the previous screen.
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
import unnamed.ErrorAddingDeviceScreen

class ErrorAddingDeviceFragment : BaseFragment() {

    // Setup data is shared with the hosting activity
    private val viewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).also { composeView ->
            composeView.setContent {
                ErrorAddingDeviceScreen(
                    ::onDismissSetup,
                    ::onTryAgainClicked
                )
            }
        }
    }
    private fun onDismissSetup() {
        // Test mode is turned off while the alarmId is still read from the setup data, before the
        // device is deleted.
        viewModel.toggleTestMode(viewModel.getAlarmSetupData().alarmId, false)
        viewModel.deleteAlarmDevice(viewModel.getAlarmSetupData())
        // Finishing the activity ends the whole setup flow, not just this fragment.
        requireActivity().finish()
    }

    private fun onTryAgainClicked() {
        // Goes back one destination on the back stack and leaves the shared setup data unchanged.
        findNavController().popBackStack()
    }
}
