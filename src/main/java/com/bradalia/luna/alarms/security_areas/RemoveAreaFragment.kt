/*
 * Shows the Compose screen for removing a security area. It shares the activity-scoped view model,
 * so the pending and selected areas set by other screens can be read here. Before rendering, it
 * finds the pending area in the loaded list to decide whether sensors can be removed. It then
 * passes the area name and id from the navigation arguments, plus two navigation callbacks, to the
 * screen.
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
import unnamed.renderRemoveAreaScreen

class RemoveAreaFragment : BaseFragment() {

    private val viewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }
    private val args: RemoveAreaFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // This cast assumes the areas state is Success and throws otherwise; first() throws if no
        // loaded area has the pending area's id. The flag is computed once per view creation, so
        // later device changes do not update it.
        val hasDeviceToRemove = (viewModel.securityAreasState.value as ViewModelResult.Success<List<SecurityArea>>).value.first {
            it.areaId == viewModel.pendingSecurityArea?.areaId
        }.devices.isNotEmpty()

        return ComposeView(requireContext()).apply {
            setContent {
                renderRemoveAreaScreen(
                    viewModel = viewModel,
                    defaultSystemUiBarColor = requireActivity().window.statusBarColor,
                    canRemoveSensors = hasDeviceToRemove,
                    areaName = args.securityAreaName,
                    areaId = args.securityAreaId,
                    onNavigateToSensors = ::onNavigateToSensorsScreen,
                    onNavigateBack = ::onNavigateBack
                )
            }
        }
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onNavigateToSensorsScreen() {
        // When the activity was started with an area extra, close it instead of navigating home
        if (requireActivity().intent.hasExtra("AREA_KEY")) {
            requireActivity().finish()
        } else {
            findNavController().navigate(
                RemoveAreaFragmentDirections.actionSecurityAreaHome(viewModel.selectedSecurityArea.alarmId ?: "")
            )
        }
    }

}
