/*
 * Shows the status dashboard for one hub, whose id comes from the fragment arguments. On first
 * composition it asks the activity-scoped view model to load that hub, then redraws as the issues
 * flow changes: loading while the flow is in progress, and the issue map once it succeeds. Editing
 * favourites places an AddFavoritesFragment over the dashboard on the back stack, and that
 * fragment uses the same view model instance.
 */
package com.bradalia.luna.ui.common.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.DashboardScreen

class DashboardFragment : BaseFragment() {

    private val viewModel: StatusDashboardViewModel by activityViewModels {
        StatusDashboardViewModelFactory()
    }

    /**
     * Uses add rather than replace, so the dashboard stays in place under the favourites screen
     * while it is open.
     */
    private fun navigateToFavorites(alarmId: String) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.add(R.id.fr_dialogContainer, AddFavoritesFragment.newInstance(alarmId), "FAVORITES_FRAGMENT")
        transaction.setReorderingAllowed(true)
        // Putting the transaction on the back stack lets AddFavoritesFragment close itself with
        // popBackStack.
        transaction.addToBackStack("FAVORITES_FRAGMENT")
        transaction.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val issues = viewModel.getIssuesDevicesFlow().collectAsState().value

                // If the arguments or the key are missing, toString on null yields the text
                // "null", and that text is used as the hub id.
                val hubId = arguments?.get("ALARM_HUB_ID_EXTRAS_KEY").toString()

                // The Unit key makes loadHub run once per composition of this view, not on every
                // recomposition; a recreated view loads it again.
                LaunchedEffect(Unit) {
                    viewModel.loadHub(hubId)
                }

                // Loading flag follows the current issues state on each recomposition
                val isLoading = issues is OperationResult.Progress

                DashboardScreen(
                    isLoading = isLoading,
                    viewModel = viewModel,
                    issueDeviceMap = if (issues is OperationResult.Success) issues.value else mutableMapOf(),
                    alarmId = hubId,
                    onEditFavorites = ::navigateToFavorites,
                )
            }
        }
    }

    companion object {
        fun newInstance(alarmId: String) = DashboardFragment().apply {
            arguments = Bundle().apply {
                putString("ALARM_HUB_ID_EXTRAS_KEY", alarmId)
            }
        }
    }
}
