/*
 * Hosts a Compose screen for changing a sensor's contact mode, backed by a view model shared with
 * other fragments in the same activity. The composition collects the device and a boolean from the
 * view model's flows, shows a spinner modal while that boolean is true, and passes the mode from
 * the navigation arguments as the screen's starting mode. Mode changes go straight to
 * updateDevice, and going back pops the navigation stack.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import unnamed.DoorContactModeScreen
import unnamed.PelneTroProgressSpinnerModal

class SensorContactModeFragment : BaseFragment() {

    private val navArgs: SensorContactModeFragmentArgs by navArgs()
    /**
     * Scoped to the activity, so device state and pending updates outlive this fragment and are
     * shared with other settings screens.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val statusBarColor = requireActivity().window.statusBarColor
                // collectAsState recomposes the screen whenever either flow emits a new value.
                val alarmDevice = viewModel.getAlarmDeviceFlow().collectAsState()
                val isLoading = viewModel.getEnabledFlow().collectAsState()
                if (isLoading.value) {
                    PelneTroProgressSpinnerModal(stringResource(id = R.string.alarm_naming_suggestion))
                }
                DoorContactModeScreen(
                    deviceSettingsViewModel = viewModel,
                    device = alarmDevice.value,
                    sensorContactMode = navArgs.contactMode,
                    onNavigateBack = ::onNavigateBack,
                    onModeChanged = { device ->
                       viewModel.updateDevice(device)
                    },
                    viewModel = viewModel,
                    resolvedColorInt = statusBarColor,
                )
            }
        }
    }

    /**
     * Returns to the previous destination; the shared view model keeps any update already started.
     */
    private fun onNavigateBack() {
        findNavController().popBackStack()
    }
}
