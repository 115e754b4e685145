/*
 * Hosts a Compose screen that warns before sensors are moved to a security area. The fragment
 * builds a ComposeView and passes everything the screen needs: the shared view model, the status
 * bar colour, the target area from navigation arguments, and four navigation callbacks. The
 * composable decides which callback to call.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.ui.BaseFragment
import unnamed.showMoveSensorsWarning

class MoveSensorsWarningFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so this instance and its state are shared with other fragments
     * there. The factory runs only if no instance exists yet.
     */
    private val viewModel: SecurityAreasViewModel by activityViewModels { createViewModelFactory() }

    /**
     * Supplies securityAreaName and securityAreaId, which are forwarded unchanged to the
     * composable.
     */
    private val args: MoveSensorsWarningFragmentArgs by navArgs()

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return SecurityAreasViewModelFactory()
    }

    private fun navigateToSelectSecurityArea() {
        // Each navigate helper passes a fixed boolean literal to its generated action.
        findNavController().navigate(MoveSensorsWarningFragmentDirections.actionSelectSecurityArea(true))
    }

    private fun navigateToRemoveAreaNoSensors() {
        findNavController().navigate(MoveSensorsWarningFragmentDirections.actionRemoveAreaNoSensors(false))
    }

    private fun navigateToSensors() {
        findNavController().navigate(MoveSensorsWarningFragmentDirections.actionSensors(true))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is ignored; the returned ComposeView is this fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // Read during composition rather than from observable state, so a later colour
                // change alone triggers no recomposition.
                val statusBarColor = requireActivity().window.statusBarColor
                showMoveSensorsWarning(
                    viewModel = viewModel,
                    statusBarColor = statusBarColor,
                    newSecurityAreaName = args.securityAreaName,
                    newSecurityAreaId = args.securityAreaId,
                    navigateToSensors = ::navigateToSensors,
                    navigateToSelectSecurityArea = ::navigateToSelectSecurityArea,
                    navigateToRemoveAreaNoSensors = ::navigateToRemoveAreaNoSensors,
                    navigateBack = ::navigateBack
                )
            }
        }
    }
}
