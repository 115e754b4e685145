/*
 * Hosts the sensor-selection Compose screen and hands it two navigation callbacks. The back
 * callback pops the stack. The forward callback opens the security-area selection, passing false.
 * The view model is scoped to the activity, so its state is still there for the next screen in the
 * same activity.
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
import unnamed.invokeSelectSensorsScreen

class MoveSensorsSelectionFragment : BaseFragment() {

    /**
     * Activity-scoped so that the following area-selection screen sees the same instance.
     */
    private val areasViewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                areasViewModel.invokeSelectSensorsScreen(
                    navigateBack = this@MoveSensorsSelectionFragment::onNavigateBack,
                    navigateToSelectSecurityArea = this@MoveSensorsSelectionFragment::onNavigateToSelectSecurityArea
                )
            }
        }
    }

    // ================ LOGIC ================

    private fun onNavigateBack() {
        // If there is nothing to pop, nothing happens; the Boolean result is ignored.
        findNavController().popBackStack()
    }


    fun onNavigateToSelectSecurityArea() {
        // The false argument's meaning is set by the navigation action's generated directions, not
        // here.
        findNavController().navigate(
            MoveSensorsSelectionFragmentDirections.actionSelectSecurityArea(
                false
            )
        )
    }
}
