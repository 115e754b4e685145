/*
 * Shows a Compose confirmation screen once the secure connection exists, and its continue action
 * navigates to the internet-connection-type step.
 */
package com.bradalia.luna.alarms.hub_setup.secureconnection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.SecureConnectionEstablishedFragmentDirections
import unnamed.ConnectionEstablishedScreen

class SecureConnectionEstablishedFragment : BaseFragment() {

    private fun onContinueClicked() {
        findNavController().navigate(
            SecureConnectionEstablishedFragmentDirections.actionEstablishSecureConnectionToInternetConnectionType()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded, and the fragment's content is the ComposeView
        // built below.
        super.onCreateView(inflater, container, savedInstanceState)
        // requireContext throws IllegalStateException if the fragment is not attached.
        return ComposeView(context = requireContext()).apply {
            setContent {
                ConnectionEstablishedScreen {
                    onContinueClicked()
                }
            }
        }
    }
}
