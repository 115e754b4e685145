/*
 * Hosts the Compose screen for renaming the selected security area. It passes the screen the
 * activity-shared view model, the current name and the activity's status bar colour. A failure
 * pops back to the previous screen, and a success navigates to the security area settings
 * destination.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.ui.BaseFragment
import unnamed.EditAreaNameFragmentDirections
import unnamed.EditAreaNameScreen

class EditAreaNameFragment : BaseFragment() {
    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onNavigateToSecurityAreaSettings() {
        findNavController().navigate(EditAreaNameFragmentDirections.actionSecurityAreaSettings())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // Read inside setContent, so the colour comes from the window at composition time.
                val statusBarColor = requireActivity().window.statusBarColor
                EditAreaNameScreen(
                    securityAreasViewModel = viewModel,
                    areaName = viewModel.selectedSecurityArea.name?: "",
                    areaColor = statusBarColor,
                    onEditAreaAddedFailure = ::onNavigateBack,
                    onEditAreaAddedSuccessfully = ::onNavigateToSecurityAreaSettings,
                )
            }
        }
    }
}
