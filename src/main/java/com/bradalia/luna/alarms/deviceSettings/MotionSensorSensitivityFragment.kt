/*
 * Shows the motion sensor sensitivity screen for the device held by the activity-scoped settings
 * view model. The Compose content collects the view model's device and enabled flows. While
 * enabled is true, it also shows a progress modal with the saving text. The screen receives the
 * current device as a PirAlarmDevice, the window's status bar color, and two callbacks: one pops
 * the back stack, and the other sends the changed device to updateDevice.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.ui.BaseFragment
import unnamed.MotionSensorSensitivityScreen
import unnamed.PelneTroProgressSpinnerModal

class MotionSensorSensitivityFragment : BaseFragment() {
    /**
     * With no factory given, this resolves to the existing activity-scoped instance, and the
     * default factory is used only if none exists yet.
     */
    // The delegate's JVM getter would clash with getViewModel() below.
    @get:JvmName("viewModelDelegate")
    private val viewModel by activityViewModels<AlarmDeviceSettingsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val defaultStatusColor = requireActivity().window.statusBarColor
                val device by getViewModel().getAlarmDeviceFlow().collectAsState()
                // A true value from this flow is what brings up the saving modal below.
                val enabled by getViewModel().getEnabledFlow().collectAsState()

                when {
                    enabled -> PelneTroProgressSpinnerModal(stringResource(R.string.saving))
                }

                MotionSensorSensitivityScreen(
                    deviceSettingsViewModel = getViewModel(),
                    index = defaultStatusColor,
                    motionSensor = device as PirAlarmDevice,
                    onBack = ::onNavigateBack,
                    onModeChanged = { updatedDevice: PirAlarmDevice ->
                        getViewModel().updateDevice(updatedDevice)
                    }
                )
            }
        }
    }

    private fun getViewModel(): AlarmDeviceSettingsViewModel {
        return viewModel
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }
}
