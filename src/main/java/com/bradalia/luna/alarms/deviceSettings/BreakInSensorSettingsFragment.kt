/*
 * Builds a Compose settings screen inside a fragment for a device treated as a break-in sensor. It
 * reads the device, a loading flag and the security areas from a view model shared with the
 * hosting activity, and redraws whenever those flows emit. Each user action passed to
 * showSettingsScreen does one of four things: it navigates, starts an activity, dispatches a guide
 * by the device serial, or updates the device through the view model. The screen requires the
 * device flow to hold a BreakInSensor, because the casts throw ClassCastException for any other
 * value.
 */
package com.bradalia.luna.alarms.deviceSettings

import com.bradalia.luna.NavDeviceSettingsDirections
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult

import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.ArmMode as SensorContactMode
import unnamed.PelneTroProgressSpinnerModal
import unnamed.showSettingsScreen

/**
 * Settings screen for a break-in sensor, built from the [AlarmDeviceSettingsViewModel] data flows.
 */
class BreakInSensorSettingsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so fragments under the same activity share one instance and its
     * device state. The factory runs only when no instance exists yet.
     */
    private val viewModel by activityViewModels<AlarmDeviceSettingsViewModel> {
        AlarmDeviceSettingsViewModelFactory()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded; this fragment's view is always the ComposeView
        // built below.
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState without an initial value implies these are StateFlows. Reading
                // .value inside setContent makes the content recompose on every emission.
                val deviceState = viewModel.getAlarmDeviceFlow().collectAsState()
                val isLoadingState = viewModel.getEnabledFlow().collectAsState()
                val securityAreaState = viewModel.getSecurityAreasState().collectAsState()

                // The spinner is drawn in addition to the settings screen, not in place of it,
                // whenever the flag from getEnabledFlow is true.
                if (isLoadingState.value) {
                    PelneTroProgressSpinnerModal()
                }

                // Any result other than Success yields an empty list, so the screen shows no areas
                // instead of an error.
                val securityAreas = if (securityAreaState.value is ViewModelResult.Success) {
                    (securityAreaState.value as ViewModelResult.Success<List<SecurityArea>>).value
                } else {
                    listOf()
                }

                // The deviceModel cast runs on every recomposition, so a non-BreakInSensor value
                // fails while the screen is being drawn. The lambdas read deviceState.value only
                // when tapped, so they see the latest device.
                showSettingsScreen(
                    viewModel = viewModel,
                    deviceModel = deviceState.value as BreakInSensor,
                    areas = securityAreas,
                    backButtonAction = ::onNavigateBack,
                    stressTestAction = ::onTestDeviceSignal,
                    disconnectAction = ::onDisconnectDevice,
                    editDeviceNameAction = ::navigateToEditDeviceName,
                    securityAreasAction = ::navigateToSecurityAreas,
                    deviceLocationAction = ::navigateToEditDeviceLocation,
                    camerasAction = ::navigateToSelectCameras,
                    soundAction = { updatedDevice ->
                        viewModel.updateDevice(updatedDevice)
                    },
                    contactModeAction = ::onChangeContactMode,
                    sensitivityAction = ::onChangeSensorSensitivity,
                    chimeToneAction = ::onChangeChimeTone,
                    installationGuideAction = {
                        // Fails before anything else when the device is not a break-in sensor
                        deviceState.value as BreakInSensor
                        DeviceSerialRouter.dispatchBySerial(
                            requireContext(),
                            (deviceState.value as BreakInSensor).serial,
                            if ((deviceState.value as BreakInSensor).reedEnabled){
                                // Example: reedEnabled true selects the contact installation
                                // guide; false selects the vibration guide below.
                                GuideType.INSTALLATION_GUIDE_CONTACT
                            } else {
                                GuideType.INSTALLATION_GUIDE_VIBRATION
                            }
                        )
                    },
                    testingGuideAction = {
                        DeviceSerialRouter.dispatchBySerial(
                            requireContext(),
                            (deviceState.value as BreakInSensor).serial,
                            if ((deviceState.value as BreakInSensor).reedEnabled){
                                // Same reedEnabled choice as the installation guide, but picking
                                // between the two testing guides.
                                GuideType.TESTING_CONTACT_NO_CONNECTION
                            } else {
                                GuideType.TESTING_VIBRATION_NO_CONNECTION
                            }
                        )
                    },
                )
            }
        }
    }

    /**
     * Targets a global action on NavDeviceSettingsDirections, so it works from any destination in
     * that graph.
     */
    private fun navigateToEditDeviceLocation() {
        findNavController()
            .navigate(
                NavDeviceSettingsDirections.toEditDeviceLocation()
            )
    }

    private fun navigateToEditDeviceName() {
        findNavController().navigate(
            NavDeviceSettingsDirections
                .actionWithId2131427613()
        )
    }

    private fun navigateToSecurityAreas() {
        findNavController().navigate(
            NavDeviceSettingsDirections
                .actionWithId2131427614()
        )
    }

    /**
     * Leaves the navigation graph for a separate activity, so returning from it goes through the
     * activity back stack and not popBackStack.
     */
    private fun navigateToSelectCameras(deviceId: String) {
        startActivity(
            ConnectToCameraActivity.createIntent(
                requireContext(),
                2132020852,
                2132018318,
                deviceId
            )
        )
    }


    /**
     * Despite its name, this navigates to the destination behind actionToBreakInSettingsDone.
     */
    private fun onChangeChimeTone() {
        findNavController().navigate(
            BreakInSensorSettingsFragmentDirections.actionToBreakInSettingsDone()
        )
    }

    /**
     * The mode chosen on the screen is passed on as the navigation argument of the door contact
     * mode destination.
     */
    private fun onChangeContactMode(mode: SensorContactMode) {
        findNavController().navigate(
            BreakInSensorSettingsFragmentDirections
                .actionToDoorContactModeFragment(mode)
        )
    }

    private fun onDisconnectDevice() {
        findNavController().navigate(
            NavDeviceSettingsDirections
                .actionWithId2131427611()
        )
    }

    /**
     * popBackStack returns false when there is nothing to pop, and that result is ignored here.
     */
    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    /**
     * Passes true as the only argument to the settings test destination.
     */
    private fun onTestDeviceSignal() {
        findNavController().navigate(
            NavDeviceSettingsDirections
                .toNavSettingsTest(true)
        )
    }

    /**
     * Public, unlike the other handlers, but used here only as the sensitivity callback.
     */
    fun onChangeSensorSensitivity(){
        findNavController().navigate(
            BreakInSensorSettingsFragmentDirections.actionToSensorSettings()
        )
    }

}
