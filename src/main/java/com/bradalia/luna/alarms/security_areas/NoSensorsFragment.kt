/*
 * Shows the Compose screen for a security area that has no sensors, using the view model shared
 * across the activity. The navigation argument isFromSettings is handed to the screen as
 * isFreshInstall. Back goes through an explicit action to the security area settings screen rather
 * than popping the back stack.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import unnamed.NoSensorsFragmentDirections
import unnamed.showNoSensorsScreen

class NoSensorsFragment : BaseFragment() {

    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }
    private val navArgs by navArgs<NoSensorsFragmentArgs>()

    private fun onNavigateBack() {
        findNavController().navigate(NoSensorsFragmentDirections.actionSecurityAreaSettings())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // The current status bar colour is read from the activity's window each time this
                // content composes, and it is passed to the screen.
                val statusBarColor = requireActivity().window.statusBarColor
                showNoSensorsScreen(
                    viewModel = viewModel,
                    statusBarColor = statusBarColor,
                    isFreshInstall = navArgs.isFromSettings,
                    onNavigateBack = ::onNavigateBack
                )
            }
        }
    }
}
