/*
 * Shows the Compose screen for the alarm hub's Ethernet-cable step and wires its three callbacks
 * to navigation. Back pops the back stack, and continue moves to the secure-connection step.
 * Troubleshooting opens the setup guide for a missing LED light on an alarm hub.
 */
package com.bradalia.luna.alarms.hub_setup.internet_connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import unnamed.ConnectEthernetCableFragmentDirections
import unnamed.ConnectEthernetCableScreen
import unnamed.DeviceSetupRouter
import unnamed.GuideType

class ConnectEthernetCableFragment : BaseFragment() {
    private fun navigateBack() {
        findNavController().popBackStack()
    }

    private fun onTroubleShootClicked() {
        DeviceSetupRouter.route(requireContext(), GuideType.NO_LED_LIGHT, AugDeviceType.ALARM_HUB)
    }

    private fun onContinueClicked() {
        findNavController().navigate(ConnectEthernetCableFragmentDirections.actionConnectEthernetCableFragmentToEstablishSecureConnection())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class's onCreateView still runs, but its returned view is discarded; the
        // ComposeView is what the fragment displays.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                ConnectEthernetCableScreen(
                    navigateBack = ::navigateBack,
                    onContinue = ::onContinueClicked,
                    onTroubleShoot = ::onTroubleShootClicked
                )
            }
        }
    }
}
