/*
 * Shows the success screen with the hub's product image and goes on to keypad setup when Continue
 * is pressed. A full database sync starts when the fragment is created, before any view exists.
 * While the screen is composed, back presses are consumed, so Continue is the only way forward.
 */
package com.bradalia.luna.alarms.hub_setup.internet_connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.ui.BaseFragment
import unnamed.HubSuccessfullySetupFragmentDirections
import unnamed.HubSuccessfullySetupScreen

class HubSuccessfullySetupFragment: BaseFragment() {

    /**
     * Shared with the other setup screens through the activity; it supplies the device resources
     * read below.
     */
    private val viewModel: AlarmDeviceSetupDataViewModel by
    activityViewModels { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // The image URL is read inside setContent, so it comes from the shared view model
                // whenever this content composes.
                val productImage = viewModel.getDeviceResources().mainImageUrls.productImage
                HubSuccessfullySetupScreen(productImageUrl = productImage) {
                    onContinueClicked()
                }
                // Swallow back presses while this screen is shown
                BackHandler { }
            }
        }
    }

    private fun onContinueClicked() {
        // The generated directions class supplies the action that leads from this screen to keypad
        // setup.
        val action = HubSuccessfullySetupFragmentDirections.actionHubSuccessfullySetupToSetupKeypad()
        findNavController().navigate(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed in onCreate, so it runs once per fragment instance and is not repeated when only
        // the view is recreated; the full sync flags are passed.
        DatabaseSyncService.syncTables(requireContext(), DatabaseSyncService.getFullSyncFlags())
    }
}
