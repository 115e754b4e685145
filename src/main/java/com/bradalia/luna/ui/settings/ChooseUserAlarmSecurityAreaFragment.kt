/*
 * Shows a Compose screen for choosing one security area of an alarm. The alarm id travels in the
 * fragment arguments that newInstance sets. The composable fetches the areas once, renders the
 * collected state and stores the chosen area in a view model shared with the host activity.
 */
package com.bradalia.luna.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModel
import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import unnamed.ChooseSecurityAreaScreen

class ChooseUserAlarmSecurityAreaFragment : BaseFragment() {

  /**
   * Scoping to the activity keeps selectedArea alive after this fragment is removed, so other
   * screens of the same activity can read it.
   */
  val viewModel by activityViewModels<ChooseSecurityAreaViewModel> { ChooseSecurityAreaViewModelFactory() }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)

    return ComposeView(requireActivity()).apply {
      setContent {
        // Throws during composition if the argument is absent, so create this fragment through
        // newInstance.
        val alarmId = arguments?.getString("AlarmId") ?: error("AlarmId is not provided!")

        val state = viewModel.securityAreaState.collectAsState()

        // The Unit key runs the fetch only on first composition, not on every recomposition;
        // onRetry repeats the same call.
        LaunchedEffect(Unit) {
          viewModel.getSecurityAreas(alarmId)
        }

        ChooseSecurityAreaScreen(result = state.value,
            onAreaSelected = { selState ->
              viewModel.selectedArea = selState
            },
            onRetry = { viewModel.getSecurityAreas(alarmId) })
      }
    }
  }

  companion object {

    @JvmStatic
    fun newInstance(alarmId: String): ChooseUserAlarmSecurityAreaFragment {
      val args = Bundle().apply {
        putString("AlarmId", alarmId)
      }

      val fragment = ChooseUserAlarmSecurityAreaFragment()
      fragment.arguments = args

      return fragment
    }
  }
}
