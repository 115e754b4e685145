/*
 * Shows a Compose screen inside a fragment and passes it the activity-scoped view model, the
 * current status bar colour and three navigation callbacks. Going back pops the back stack.
 * Opening security areas navigates to the home screen for the selected area's alarm id.
 * Reassigning clears the selected sensors, sets the exiting flag and pops.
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
import unnamed.screenDirect

class SecurityAreaDevicesFragment : BaseFragment() {

    // Set once sensors are being reassigned so the security area home is no longer opened.
    private var exiting: Boolean = false
    /**
     * Scoped to the activity, so fragments of the same activity that request it this way share the
     * selection state.
     */
    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val statusColor = requireActivity().window.statusBarColor
                screenDirect(
                    viewModel,
                    statusColor,
                    ::onNavigateBack,
                    ::onNavigateToSecurityAreas,
                    ::onReassignSensors
                )
            }
        }
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    fun onNavigateToSecurityAreas() {
        // Nothing happens when the selected area has no alarm id, or once exiting is set.
        viewModel.selectedSecurityArea.alarmId?.let {
            if (!exiting) {
                findNavController().navigate(
                    SecurityAreaDevicesFragmentDirections.actionSecurityAreaHome(
                        it
                    )
                )
            }
        }
    }

    fun onReassignSensors() {
        // Set before popping, so a later call to onNavigateToSecurityAreas during the exit does
        // not navigate.
        exiting = true
        viewModel.clearSelectedSensors()
        findNavController().popBackStack()
    }
}
