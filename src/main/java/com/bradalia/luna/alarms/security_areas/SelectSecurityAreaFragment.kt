/*
 * Lists the hub's security areas other than the selected one and routes the user on from the
 * choice. Picking an area opens either the removal screen or the move-sensors warning, depending
 * on the shared removeSecurityArea flag, and the sensors callback opens the no-sensors or the
 * sensors screen. The area list and the flag both come from the activity-scoped view model that
 * earlier screens set up, and securityAreasState must already be a Success when the view is
 * created.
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
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.renderSelectSecurityAreaScreen

class SelectSecurityAreaFragment : BaseFragment() {

    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }
    private val args by navArgs<SelectSecurityAreaFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The list is filtered once per view creation, so later state changes reach it only when
        // the view is rebuilt. Areas match by hubFirmwareAreaId: with areas A, B and C and B
        // selected, A and C are offered.
        return ComposeView(requireContext()).apply {

            // Offer every area except the one currently selected
            val areas = (viewModel.securityAreasState.value as ViewModelResult.Success<List<SecurityArea>>).value.filter { securityArea ->
                viewModel.selectedSecurityArea.hubFirmwareAreaId != securityArea.hubFirmwareAreaId
            }

            setContent {
                renderSelectSecurityAreaScreen(
                    nextAreaColor = requireActivity().window.statusBarColor,
                    viewModel = viewModel,
                    areas = areas,
                    showBanner = args.showBanner,
                    clearSelected = ::onNavigateBack,
                    navigateToSensors = ::onMoveSensors,
                    onSecurityAreaSelected = ::onContinueClicked,
                )
            }
        }
    }

    private fun onNavigateBack() {
        // Clears the removal flag so that on a later visit a selection leads to the move-sensors
        // warning again.
        viewModel.removeSecurityArea = false
        findNavController().popBackStack()
    }

    private fun onContinueClicked(securityAreaName: String, securityAreaId: String) {
        if (viewModel.removeSecurityArea) {
            findNavController().navigate(
                SelectSecurityAreaFragmentDirections.actionRemoveArea(securityAreaName, securityAreaId)
            )
        } else {
            findNavController().navigate(
                SelectSecurityAreaFragmentDirections.actionMoveSensorsWarning(securityAreaName, securityAreaId)
            )
        }
    }

    /**
     * True means every sensor was selected, which leads to the no-sensors screen; both actions
     * pass true as their argument.
     */
    private fun onMoveSensors(allSensorsSelected: Boolean) {
        if (allSensorsSelected) {
            findNavController().navigate(
                SelectSecurityAreaFragmentDirections.actionNoSensors(true)
            )
        } else {
            findNavController().navigate(
                SelectSecurityAreaFragmentDirections.actionSensors(true)
            )
        }
    }
}
