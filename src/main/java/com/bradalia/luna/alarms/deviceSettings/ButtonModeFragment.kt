/*
 * Hosts the button mode screen in a ComposeView bound to the activity-scoped device-settings view
 * model. The screen reads the current device from that model's flow and hands a changed Button to
 * updateDevice; nothing is staged in the request here.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.ui.BaseFragment
import unnamed.ButtonModeScreen

/**
 * The button's mode (panic alarm or doorbell) that ButtonSettingsFragment's "change button mode"
 * opens (action_to_button_mode): unnamed.ButtonModeScreen over the activity's shared device.
 */
class ButtonModeFragment : BaseFragment() {

    /**
     * This is the same activity-scoped instance the other device-settings fragments use, so they
     * share the device and its edits.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val device by viewModel.getAlarmDeviceFlow().collectAsState()
                // The one view model goes in as both deviceSettingsViewModel and viewModel; color
                // is the window's current status-bar color. The cast throws if the device is not a
                // Button.
                ButtonModeScreen(
                    deviceSettingsViewModel = viewModel,
                    device = device as Button,
                    onBack = { findNavController().popBackStack() },
                    onChangeButtonMode = { viewModel.updateDevice(it) },
                    viewModel = viewModel,
                    color = requireActivity().window.statusBarColor,
                )
            }
        }
    }
}
