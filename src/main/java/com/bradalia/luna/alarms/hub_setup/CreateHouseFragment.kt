/*
 * Hosts the Compose form for creating a house during hub setup and turns its three callbacks into
 * navigation. Once a house is saved, it navigates to the alarm-creation destination with the new
 * house's ID and name. Back pops a single destination, and quitting finishes the host activity.
 */
package com.bradalia.luna.alarms.hub_setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.CreateHouseScreen

class CreateHouseFragment : BaseFragment() {

    private fun navigateBack() {
        // Returns to whichever destination is below this one on the navigation back stack.
        findNavController().popBackStack()
    }

    private fun navigateToDeviceRegisteredScreen(houseId: String, houseName: String) {
        findNavController().navigate(
            CreateHouseFragmentDirections.toCreateUserAlarm(
                houseId, houseName
            )
        )
    }

    private fun onDismissSetup() {
        // Ends the whole activity rather than one screen, so quitting leaves every fragment hosted
        // by it.
        requireActivity().finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The super view is discarded; the ComposeView is what gets shown.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                CreateHouseScreen(
                    onHouseSaved = { houseId, houseName ->
                        navigateToDeviceRegisteredScreen(houseId, houseName)
                    },
                    onBackPressed = {
                        navigateBack()
                    },
                    onAttemptQuitRegistrationClicked = {
                        onDismissSetup()
                    }
                )
            }
        }
    }
}
