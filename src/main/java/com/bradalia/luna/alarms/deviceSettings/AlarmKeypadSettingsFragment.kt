/*
 * Shows the alarm keypad's settings as a Compose screen hosted in a fragment, and routes each
 * screen callback to a navigation action, an activity launch, a guide lookup by serial, or a view
 * model update. The activity-scoped view model supplies two flows: the device being edited, and a
 * flag that puts a progress modal over the screen. Edits made on the screen go back through
 * updateDevice, and the new state comes back through the device flow.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSerialRouter
import com.bradalia.luna.NavDeviceSettingsDirections
import unnamed.GuideType
import unnamed.PelneTroProgressSpinnerModal
import unnamed.AlarmKeypadSettingsScreen

class AlarmKeypadSettingsFragment : BaseFragment() {

    // Shared with the hosting activity so all device settings screens use the same view model
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        // The factory is used only when the activity has no instance of this view model yet.
        AlarmDeviceSettingsViewModelFactory()
    }

    fun disconnectDevice() {
        findNavController().navigate(NavDeviceSettingsDirections.actionWithId2131427611())
    }

    fun testDeviceSignal() {
        // Passes true as the test destination's argument.
        findNavController().navigate(NavDeviceSettingsDirections.toNavSettingsTest(true))
    }

    private fun navigateToEditDeviceName() {
        findNavController().navigate(NavDeviceSettingsDirections.actionWithId2131427613())
    }

    private fun navigateToEditDeviceLocation() {
        findNavController().navigate(NavDeviceSettingsDirections.toEditDeviceLocation())
    }

    /**
     * Opens ConnectToCameraActivity rather than a navigation destination, giving it two string
     * resources for its text and the keypad's device id.
     */
    private fun navigateToSelectCameras(deviceId: String) {
        startActivity(
            ConnectToCameraActivity.createIntent(
                requireContext(),
                R.string.settings_alarm_associated_camera,
                R.string.connect_to_camera_description_main_screen,
                deviceId
            )
        )
    }

    private fun onNavigateBack() {
        // Returns to the previous destination on the device settings back stack.
        findNavController().popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes this content each time either flow emits.
                val deviceSettings = viewModel.getAlarmDeviceFlow().collectAsState()
                val enabled = viewModel.getEnabledFlow().collectAsState()

                // The modal is drawn before the settings screen, so it sits behind it in the
                // layout order.
                if (enabled.value) {
                    PelneTroProgressSpinnerModal()
                }

                // The device flow must hold an AlarmKeypad here; any other value makes the cast
                // throw during composition.
                val device = deviceSettings.value as AlarmKeypad
                // The guide lambdas re-read the flow value when clicked, so they use the serial of
                // the latest emitted device, not the one captured at composition.
                AlarmKeypadSettingsScreen(
                    model = viewModel,
                    keypad = device,
                    onBackClick = ::onNavigateBack,
                    onInformationSecondClick = ::testDeviceSignal,
                    onInformationThirdClick = ::disconnectDevice,
                    onDeviceNameClick = ::navigateToEditDeviceName,
                    onInformationFirstClick = ::navigateToEditDeviceLocation,
                    onDeviceNameChanged = ::navigateToSelectCameras,
                    onDeviceSettingChanged = { updatedDevice ->
                        viewModel.updateDevice(updatedDevice)
                    },
                    onUtilityFirstClick = {
                        DeviceSerialRouter.dispatchBySerial(
                            requireContext(),
                            (deviceSettings.value as AlarmKeypad).serial,
                            GuideType.INSTALLATION_GUIDE
                        )
                    },
                    onUtilitySecondClick = {
                        DeviceSerialRouter.dispatchBySerial(
                            requireContext(),
                            (deviceSettings.value as AlarmKeypad).serial,
                            GuideType.TROUBLESHOOT
                        )
                    }
                )
            }
        }
    }
}
