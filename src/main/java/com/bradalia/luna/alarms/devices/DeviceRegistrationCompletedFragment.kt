/*
 * Shows the registration-completed screen with the device's public name, and moves to the
 * remove-battery step when the user taps done. Device data comes from the activity-scoped setup
 * view model, which is shared with the host activity's other fragments. A null public name is
 * passed to the screen as an empty string.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceRegistrationCompletedFragmentDirections
import unnamed.DeviceRegistrationCompletedScreen

class DeviceRegistrationCompletedFragment : BaseFragment() {

    private val setupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    /**
     * The screen's onDone calls this, and it navigates through the generated direction to the
     * remove-battery tab.
     */
    private fun onContinueSetUp(){
        val direction = DeviceRegistrationCompletedFragmentDirections.actionDeviceSetupCompletedToRemoveBatteryTab()
        findNavController().navigate(direction)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class result is discarded, and the returned ComposeView is the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            // The view model reads inside setContent run again whenever this content recomposes,
            // not just once at view creation.
            setContent {
                val productImage =
                        setupDataViewModel.getDeviceResources().mainImageUrls.productImage
                // The tree's screen shows the device's name (its public name) where this version
                // showed the product image.
                DeviceRegistrationCompletedScreen(
                    deviceName = setupDataViewModel.getDeviceResources().publicName ?: "",
                    onDone = ::onContinueSetUp)

                // Because it is disabled, this handler does not intercept back presses, so system
                // back behaves as it would without it.
                BackHandler(enabled = false) {
                    /*no-op*/
                }
            }
        }
    }
}
