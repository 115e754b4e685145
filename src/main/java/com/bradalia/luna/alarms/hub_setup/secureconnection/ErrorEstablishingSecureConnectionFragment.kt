/*
 * Shows a Compose error screen for a failed secure connection during alarm hub setup and wires its
 * three buttons to actions. Try again pops back to the previous destination. Dismiss deletes the
 * hub record held in the activity-scoped setup view model, then closes the activity. Get help
 * opens a network-failure guide for the alarm hub device type.
 */
package com.bradalia.luna.alarms.hub_setup.secureconnection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSetupRouter
import unnamed.ErrorEstablishingSecureConnectionScreen
import unnamed.GuideType

class ErrorEstablishingSecureConnectionFragment : BaseFragment() {
    // Shared with the hosting activity's setup flow.
    private val viewModel: AlarmDeviceSetupDataViewModel by activityViewModels {
        // The factory runs lazily on first access, so requireActivity only needs the fragment to
        // be attached by then.
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The parent's view is discarded; this ComposeView becomes the fragment's whole view.
        return ComposeView(requireContext()).apply {
            setContent {
                ErrorEstablishingSecureConnectionScreen(
                    onDismissSetup = ::onDismissSetup,
                    onTryAgain = ::onTryAgain,
                    onGetHelp = ::onGetHelp,
                )
            }
        }
    }

    private fun onTryAgain() {
        findNavController().popBackStack()

    }

    private fun onDismissSetup() {
        // The delete is issued before finish, while the activity that owns this view model is
        // still alive.
        viewModel.deleteAlarmHub(viewModel.getAlarmSetupData().id)
        requireActivity().finish()
    }

    private fun onGetHelp() {
        DeviceSetupRouter.route(requireContext(), GuideType.FAILURE_NETWORK, AugDeviceType.ALARM_HUB)
    }
}
