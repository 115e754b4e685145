/*
 * Shows a Compose screen where the user picks how a mounted button is configured. It writes that
 * choice into the button setup data held by an activity-scoped view model, then moves to the
 * global device setup destination. Because the view model is scoped to the activity, the updated
 * data outlives this fragment.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.ui.BaseFragment
import unnamed.ButtonConfigType
import unnamed.DeviceSetupDirections
import unnamed.MountYourDeviceButtonConfigurationScreen

class MountYourDeviceButtonConfigurationFragment : BaseFragment() {
    /**
     * The view model is resolved lazily on first access, so it cannot be read before the fragment
     * is attached to an activity.
     */
    val viewModel by activityViewModels<AlarmDeviceSetupDataViewModel> { createViewModelFactory(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = ComposeView(requireActivity())
        view.setContent {
            // Passing the method reference routes each selection back into this fragment, where
            // the view model and navigation controller are available.
            MountYourDeviceButtonConfigurationScreen(this::onConfigSelected)
        }
        return view
    }

    private fun onConfigSelected(buttonType: ButtonConfigType) {
        // alarmDevice must be a Button, or the cast throws ClassCastException. Any choice other
        // than PANIC_BUTTON sets panicAlarmEnabled to false.
        viewModel.setAlarmSetupData(
            (viewModel.getAlarmSetupData() as Button).copy(
                panicAlarmEnabled = buttonType == ButtonConfigType.PANIC_BUTTON,
            )
        )
        // A global action can be navigated to from any destination, so this fragment needs no
        // action of its own in the graph.
        findNavController().navigate(DeviceSetupDirections.actionGlobalDeviceSetup())
    }

    companion object {
        private fun createViewModelFactory(fragment: Fragment): ViewModelProvider.Factory {
            return AlarmDeviceSetupDataViewModelFactory(fragment.requireActivity())
        }
    }
}
