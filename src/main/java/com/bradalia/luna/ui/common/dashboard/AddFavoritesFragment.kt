/*
 * Shows the screen for choosing favourites from the hub's devices, security areas and locks, then
 * returns to the previous screen. The Compose content collects three view-model flows and draws
 * the screen only once all three report success. The screen reports back through onNavigateBack,
 * which can sync favourites before popping this fragment off the back stack.
 */
package com.bradalia.luna.ui.common.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AddFavoritesScreen

class AddFavoritesFragment: BaseFragment() {

    /**
     * Activity-scoped, so this is the same view-model instance DashboardFragment uses, and the hub
     * it loaded is visible here.
     */
    private val viewModel: StatusDashboardViewModel by activityViewModels {
        StatusDashboardViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val hubFlow = viewModel.getHubFlow().collectAsState().value

                val devicesFlow = viewModel.getAllDevicesFlow().collectAsState().value

                val areasFlow = viewModel.getSecurityAreasFlow().collectAsState().value

                // While any of the three flows is not Success, nothing is composed and the view
                // stays blank.
                if (hubFlow is OperationResult.Success && devicesFlow is OperationResult.Success && areasFlow is OperationResult.Success) {
                    // The hub value is added to the device collection, so the hub is offered as a
                    // favourite alongside the devices.
                    AddFavoritesScreen(
                        viewModel = viewModel,
                        devices = devicesFlow.value + hubFlow.value,
                        securityAreas = areasFlow.value,
                        locks = viewModel.lockList,
                        onNavigateBack = ::onNavigateBack,
                    )
                }
            }
        }
    }

    /**
     * doSave true syncs favourites through the shared view model before leaving; false only
     * leaves.
     */
    private fun onNavigateBack(doSave: Boolean) {
        if (doSave){
            viewModel.syncFavorites()
        }
        // This pops the transaction that DashboardFragment.navigateToFavorites added to the back
        // stack, so the dashboard underneath shows again.
        requireActivity().supportFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(alarmId: String) = AddFavoritesFragment().apply {
            arguments = Bundle().apply {
                putString("ALARM_HUB_ID_EXTRAS_KEY", alarmId)
            }
        }
    }
}
