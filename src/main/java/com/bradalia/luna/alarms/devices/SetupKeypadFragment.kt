/*
 * Hosts the keypad-setup Compose screen inside a fragment and turns its three callbacks into
 * navigation. Dismissing opens KeychainActivity and closes the current activity. Setting up later
 * moves to the other-device destination in the navigation graph. Setting up the device only closes
 * the activity. The callbacks are passed by position, so their order must match
 * SetupKeypadScreen's parameter order.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import unnamed.SetupKeypadScreen
import unnamed.SetupKeypadToOtherDeviceDirections

class SetupKeypadFragment: BaseFragment() {
    private fun onDismissSetup() {
        // The new activity is started before finish() is called, while requireActivity() still
        // returns a live activity to build the intent from.
        startActivity(KeychainActivity.createIntent(requireActivity(), true))
        requireActivity().finish()
    }

    private fun navigateToOtherDevice() {
        findNavController().navigate(
            SetupKeypadToOtherDeviceDirections.toOtherDevice()
        )
    }

    private fun onSetupDevice() {
        requireActivity().finish()
    }

    /**
     * Unlike the other two callbacks, this one keeps the activity open and stays inside the
     * navigation flow.
     */
    private fun onSetupLater() {
        navigateToOtherDevice()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; the ComposeView returned below is the fragment's whole
        // view.
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                SetupKeypadScreen(
                    ::onDismissSetup,
                    ::onSetupLater,
                    ::onSetupDevice
                )
            }
        }
    }
}
