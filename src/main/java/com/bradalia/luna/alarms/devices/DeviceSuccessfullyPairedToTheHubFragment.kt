/*
 * Shows a Compose confirmation screen with the paired device's product image, then routes the
 * Continue tap by the device serial. Data comes from the activity-scoped setup view model, so
 * earlier setup steps must have filled it before this screen opens. onCreateView renders
 * DeviceConnectedContent with the image URL and passes onContinueClicked as its callback; that
 * method matches the serial against device type values and picks one of three navigation actions.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceConnectedContent
import unnamed.DeviceType2 as DeviceType

class DeviceSuccessfullyPairedToTheHubFragment : BaseFragment() {

    // Setup data is shared with the hosting activity
    private val viewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is not used; the ComposeView below becomes the fragment's
        // view.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).also { composeView ->
            composeView.setContent {
                DeviceConnectedContent(
                    viewModel.getDeviceResources().mainImageUrls.productImage,
                    ::onContinueClicked
                )
            }
        }
    }

    private fun onContinueClicked() {
        // The match is a substring check, and SHOCK is tested first, so a serial containing both
        // the SHOCK and KEYPAD_ALARM values goes to actionOnlySecond.
        if (viewModel.getAlarmSetupData().serial.contains(DeviceType.SHOCK.value)) {
            findNavController().navigate(
                DeviceSuccessfullyPairedToTheHubFragmentDirections.actionOnlySecond()
            )
        } else if (viewModel.getAlarmSetupData().serial.contains(DeviceType.KEYPAD_ALARM.value)) {
            // Keypad alarms go on to code creation on this device's hub for the current user, with
            // both flags passed as false.
            findNavController().navigate(
                DeviceSuccessfullyPairedToTheHubFragmentDirections.actionDeviceSuccessfullyPairedWithHubToCreateACodeFragment(
                    viewModel.getAlarmSetupData().alarmId,
                    User.currentUser().userID,
                    false,
                    false,
                )
            )
        } else {
            // Any serial containing neither value falls through to this default route.
            findNavController().navigate(
                DeviceSuccessfullyPairedToTheHubFragmentDirections.actionOnlyFirst()
            )
        }
    }
}
