/*
 * Shows the security areas of the alarm being set up in a Compose screen and records the one the
 * user picks. The fragment-scoped view model loads the areas for the alarm id held in the
 * activity-scoped setup data, so that id must already be set by an earlier step. Picking an area
 * writes it into the shared setup data before navigating to the device location step.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.ui.BaseFragment
import unnamed.ChooseSecurityAreaScreen

class ChooseSecurityAreaFragment : BaseFragment() {

    /**
     * Scoped to this fragment, unlike the setup data below, so the loaded area state lives only as
     * long as this screen.
     */
    val viewModel: ChooseSecurityAreaViewModel by viewModels {
        ChooseSecurityAreaViewModelFactory()
    }

    // Shared with the other setup steps through the hosting activity
    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // Recomposes the screen whenever the view model emits a new area state.
                val securityAreaState by viewModel.securityAreaState.collectAsState()
                // Keyed on Unit, so the load runs once when the content first composes, not on
                // every recomposition.
                LaunchedEffect(Unit) {
                    viewModel.getSecurityAreas(setupDataViewModel.getAlarmSetupData().alarmId)
                }
                ChooseSecurityAreaScreen(
                    securityAreaState,
                    onConfirm = ::onDismissSetup,
                    onRetry = ::onTryAgainClicked,
                    onBack = ::onBackClicked,
                    onAreaSelected = ::onContinueClicked
                )
            }
        }
    }

    /**
     * Confirming ends the whole setup activity rather than moving to another step.
     */
    private fun onDismissSetup() {
        requireActivity().finish()
    }

    /**
     * Repeats the initial load, reading the alarm id from the shared setup data again.
     */
    private fun onTryAgainClicked() {
        viewModel.getSecurityAreas(setupDataViewModel.getAlarmSetupData().alarmId)
    }

    private fun onBackClicked() {
        findNavController().popBackStack()
    }

    private fun onContinueClicked(securityArea: SecurityArea) {
        // Replaces any earlier selection with a list holding only this area.
        setupDataViewModel.getAlarmSetupData().areaIds = listOf(securityArea.areaId ?: "")
        findNavController().navigate(
            ChooseSecurityAreaFragmentDirections.actionSecurityAreaFragmentToDeviceLocationFragment()
        )
    }
}
