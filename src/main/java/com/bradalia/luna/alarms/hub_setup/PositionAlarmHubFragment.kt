/*
 * Shows the hub-positioning step of alarm setup as a Compose screen and wires its four callbacks:
 * back pops the navigation stack, continue goes to the hub power step, placement tips opens a
 * guide picked by device serial, and dismiss finishes the activity. The view model is
 * activity-scoped, so this screen shares its setup data with the other fragments in that activity.
 */
package com.bradalia.luna.alarms.hub_setup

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
import unnamed.GuideType
import unnamed.PositionAlarmHubScreen

class PositionAlarmHubFragment: BaseFragment() {
    /**
     * The factory only runs when the activity has no such view model yet; otherwise the existing
     * shared instance is returned.
     */
    private val viewModel: AlarmDeviceSetupDataViewModel by activityViewModels(factoryProducer = ::createViewModelFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                PositionAlarmHubScreen(
                    productImageUrl = viewModel.getDeviceResources().mainImageUrls.productImage,
                    navigateBack = ::navigateBack,
                    onContinue = ::onContinueClicked,
                    onHubPlacementTips = ::onHubPlacementTipsClicked,
                    onDismissSetup = ::dismissSetup
                )
            }
        }
    }

    private fun dismissSetup() {
        // Finishing the activity leaves the whole setup flow, not just this step.
        requireActivity().finish()
    }

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    private fun onContinueClicked() {
        findNavController().navigate(PositionAlarmHubFragmentDirections.actionPositionAlarmHubToPowerAlarmHub())
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val context = requireActivity()
        return AlarmDeviceSetupDataViewModelFactory(context)
    }

    fun onHubPlacementTipsClicked() {
        // The serial comes from the shared setup data, so it must already be stored there when
        // tips are tapped.
        val serial = viewModel.getAlarmSetupData().serial
        val context = requireContext()
        DeviceSerialRouter.dispatchBySerial(context, serial, GuideType.PLACEMENT_TIPS)
    }
}
