/*
 * Shows a Compose screen for an alarm hub that has been triggered, using the hub and optional area
 * names that newInstance stores in the fragment arguments. The view model is scoped to the hosting
 * activity, so its area list and arm-state updates are shared with other fragments in that
 * activity. Disarming requests an unset arm state for all areas and then pops the back stack.
 */
package com.bradalia.luna.alarms.armDisarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.BaseFragment
import unnamed.AlarmTriggeredScreen
import unnamed.ArmState

class AlarmTriggeredFragment : BaseFragment() {

    /**
     * The factory is only consulted when the activity has no instance of this view model yet.
     */
    private val viewModel by activityViewModels<AlarmArmDisarmViewModel> { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return AlarmArmDisarmViewModelFactory()
    }

    fun onDisarm(alarm: AlarmHub) {
        viewModel.updateArmState(alarm.id, listOf("ALL_AREAS"), null, ArmState.ARM_STATE_UNSET)
        onNavigateToDashboard()
    }

    fun onNavigateToDashboard() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val composeView = ComposeView(requireContext())
        // requireArguments throws when no arguments were set, and the cast fails if the key is
        // missing, so the fragment must be built through newInstance.
        val hub: AlarmHub =
            requireArguments().get("ALARM_HUB_EXTRAS_KEY") as AlarmHub
        val triggeredAreas: String? = requireArguments().getString("AREA_NAMES_EXTRAS_KEY")

        composeView.setContent {

            val areaListFlow by viewModel.getAreaListFlow().collectAsState()

            // Without area names from the arguments, load the hub's security areas instead
            if (triggeredAreas.isNullOrBlank()) {
                // Keyed on Unit, the load runs once when this enters composition, not on every
                // recomposition.
                LaunchedEffect(Unit) {
                    viewModel.getListOfAlarmSecurityAreas(hub)
                }
            }

            AlarmTriggeredScreen(
                hub,
                triggeredAreas ?: "",
                areaListFlow,
                ::onDisarm,
                ::onNavigateToDashboard
            )
        }
        return composeView
    }

    companion object {

        /**
         * A null areaNames is stored as null, so the screen falls back to loading the hub's areas.
         */
        fun newInstance(alarm: AlarmHub, areaNames: String?): AlarmTriggeredFragment {
            val alarmDeleteFragment = AlarmTriggeredFragment()
            val args = Bundle()
            args.putParcelable("ALARM_HUB_EXTRAS_KEY", alarm)
            args.putString("AREA_NAMES_EXTRAS_KEY", areaNames)
            alarmDeleteFragment.arguments = args
            return alarmDeleteFragment
        }
    }
}
