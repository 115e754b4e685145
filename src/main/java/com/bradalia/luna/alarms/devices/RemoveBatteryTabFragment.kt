/*
 * Shows the Compose screen for the remove-battery step of device setup. The screen gets its
 * product image from the activity-scoped setup view model, and continuing moves to hub pairing.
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
import unnamed.RemoveBatteryTabDirections
import unnamed.RemoveBatteryTabScreen

class RemoveBatteryTabFragment : BaseFragment() {
    /**
     * The view model is scoped to the activity, so this fragment shares it, and the device
     * resources it holds, with other fragments of the same activity.
     */
    private val viewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    private fun onContinueClicked() {
        // Uses the generated directions action, so the pairing destination comes from the
        // navigation graph.
        findNavController().navigate(RemoveBatteryTabDirections.actionRemoveBatteryTabToPairingDeviceWithHub())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The superclass result is discarded; the ComposeView below is the only view returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // The image URL is read from the view model when the screen is composed.
                RemoveBatteryTabScreen(
                    onContinue = { onContinueClicked() },
                    productImageUrl = viewModel.getDeviceResources().mainImageUrls.productImage
                )
            }
        }
    }
}
