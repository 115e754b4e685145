/*
 * Shows the settings screen for a door-contact alarm device as a Compose view inside a fragment,
 * and routes each screen action to a navigation, an activity launch or a view-model call. The
 * screen's state comes from three flows on an activity-scoped view model, collected as Compose
 * state, so the screen redraws whenever the busy flag, the security-area result or the device
 * changes. Edits go back through updateDevice on that same shared view model. The device flow must
 * hold a DoorContact whenever this screen is shown.
 */
package com.bradalia.luna.alarms.deviceSettings

import com.bradalia.luna.NavDeviceSettingsDirections
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import unnamed.ArmMode as SensorContactMode
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.PelneTroProgressSpinnerModal
import unnamed.showDoorContactSettingsScreen

/**
 * Holds no state of its own beyond the shared view model; every callback either navigates or
 * delegates to that view model.
 */
class AlarmDoorContactSettingsFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this fragment sees the same device and security areas as
     * other fragments of that activity, and the factory runs only when the activity has no such
     * view model yet.
     */
    private val viewModel : AlarmDeviceSettingsViewModel by activityViewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    private fun navigateToEditDeviceLocation() {
        findNavController().navigate(NavDeviceSettingsDirections.toEditDeviceLocation())
    }

    /**
     * Launches a separate activity rather than a navigation destination, passing title and
     * description string resources plus the device id.
     */
    private fun navigateToSelectCameras(deviceId: String) {
        ConnectToCameraActivity.createIntent(
            requireContext(),
            R.string.linked_cameras_title,
            R.string.linked_cameras_description,
            deviceId
        ).run(this::startActivity)
    }

    private fun onDisconnectDevice() {
        findNavController().navigate(NavDeviceSettingsDirections.actionWithId2131427611())
    }

    private fun navigateToEditDeviceName() {
        findNavController().navigate(NavDeviceSettingsDirections.actionWithId2131427613())
    }

    private fun navigateToSecurityAreas() {
        findNavController().navigate(NavDeviceSettingsDirections.actionWithId2131427614())
    }

    private fun onChangeChimeTone() {
        findNavController().navigate(AlarmDoorContactSettingsFragmentDirections.actionAlarmDeviceSettingsDoorContactSettingsToAlarmDeviceSettingsChangeChimeTones())
    }

    /**
     * The currently chosen mode travels as a navigation argument, so the next screen starts from
     * it.
     */
    private fun onChangeContactMode(contactMode: SensorContactMode) {
        findNavController().navigate(
            AlarmDoorContactSettingsFragmentDirections.actionToAlarmDoorContactModeFragment(contactMode)
        )
    }

    /**
     * Pops one back-stack entry and returns no result to the previous screen.
     */
    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onTestDeviceSignal() {
        findNavController().navigate(
            NavDeviceSettingsDirections.toNavSettingsTest(true)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is built in code, not inflated, so all layout comes from the Compose content
        // below.
        return ComposeView(requireContext()).apply {
            setContent {
                // Each collectAsState keeps its flow subscribed while the composition lives and
                // recomposes on every new value.
                val enabled by viewModel.getEnabledFlow().collectAsState()
                val securityAreaResult by viewModel.getSecurityAreasState().collectAsState()
                val alarmDevice by viewModel.getAlarmDeviceFlow().collectAsState()
                // The spinner modal is composed only while the flag is true and leaves on the
                // first recomposition after it turns false.
                if (enabled) {
                    PelneTroProgressSpinnerModal()
                }
                // The device flow must hold a DoorContact here, since the cast allows no other
                // device type.
                val device = alarmDevice as DoorContact
                // Any result other than Success, such as loading or failure, becomes an empty
                // list, so the screen always gets a list.
                val securityAreas = (securityAreaResult as? ViewModelResult.Success<List<SecurityArea>>)?.value ?: listOf()

                // The two guide lambdas read alarmDevice when tapped, not when composed, so they
                // use the latest device's serial; saveChanges hands the edited device straight to
                // updateDevice.
                showDoorContactSettingsScreen(
                    viewModel,
                    device,
                    backNavigation = ::onNavigateBack,
                    navigateChimeTones = ::onChangeChimeTone,
                    navigateToContactMode = ::onChangeContactMode,
                    navigateToTest = ::onTestDeviceSignal,
                    disconnectDevice = ::onDisconnectDevice,
                    editDeviceNameNavigation = ::navigateToEditDeviceName,
                    editDeviceSecurityAreasNavigation = ::navigateToSecurityAreas,
                    editDeviceLocationNavigation = ::navigateToEditDeviceLocation,
                    selectCamerasNavigation = ::navigateToSelectCameras,
                    saveChanges = { updatedDevice ->
                        viewModel.updateDevice(updatedDevice)
                    },
                    securityAreas = securityAreas,
                    seeInstallationGuide = {
                        DeviceSerialRouter.dispatchBySerial(
                            requireContext(),
                            (alarmDevice as DoorContact).serial,
                            GuideType.INSTALLATION_GUIDE
                        )
                    },
                    seeTroubleshootInstructions = {
                        DeviceSerialRouter.dispatchBySerial(
                            requireContext(),
                            (alarmDevice as DoorContact).serial,
                            GuideType.TROUBLESHOOT
                        )
                    }
                )
            }
        }
    }
}
