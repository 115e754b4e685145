/*
 * Shows the screen that follows a device's installation, built with Compose inside this fragment
 * and using the product image from the setup view model the activity shares. The screen's back
 * action pops the navigation back stack, and its continue action opens the device test flow.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.NavAlarmDeviceSetupDirections
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceInstalledScreen

class DeviceInstalledFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this fragment reads the same setup data and device resources
     * that earlier setup fragments saw.
     */
    private val viewModel: AlarmDeviceSetupDataViewModel by activityViewModels(
        factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }
    )

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    /**
     * Passes false as the action's only argument.
     */
    fun navigateToDeviceTestIntroFragment() = findNavController().navigate(
        NavAlarmDeviceSetupDirections.actionToNavAlarmTestDevice(false)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is discarded; the ComposeView below is what this fragment
        // shows.
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                DeviceInstalledScreen(
                    imageUrl = viewModel.getDeviceResources().mainImageUrls.productImage,
                    navigateBack = { navigateBack() },
                    navigateToDeviceTestIntroFragment = { navigateToDeviceTestIntroFragment() }
                )
            }
        }
    }
}
