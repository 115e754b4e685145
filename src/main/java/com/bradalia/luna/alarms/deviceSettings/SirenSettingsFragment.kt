/*
 * Shows the siren's settings screen in a Compose view, fed by the activity-scoped
 * AlarmDeviceSettingsViewModel. onCreateView collects the device and enabled flows and passes the
 * current Siren and a set of callbacks to showSirenSettingsScreen. Each callback does one of four
 * things: navigates through the nav controller, starts ConnectToCameraActivity, opens a guide by
 * serial, or forwards an edited device to the view model.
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
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.PelneTroProgressSpinnerModal
import unnamed.VolumeOption
import unnamed.showSirenSettingsScreen

class SirenSettingsFragment : BaseFragment() {
    /**
     * The view model is scoped to the hosting activity, so destinations reached from here within
     * that activity share the same device state.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onTestDeviceSignal() {
        val action = NavDeviceSettingsDirections.toNavSettingsTest(true)
        findNavController().navigate(directions = action)
    }

    private fun onDisconnectDevice() {
        val action = NavDeviceSettingsDirections.actionWithId2131427611()
        findNavController().navigate(directions = action)
    }

    /**
     * Reached through onVolumeClick, which hands the chosen VolumeOption to the volume destination
     * as its argument.
     */
    fun goToVolumeSettings(volumeType: VolumeOption) {
        val action = SirenSettingsFragmentDirections.actionToHubVolumeSettings(volumeType)
        findNavController().navigate(directions = action)
    }

    private fun navigateToEditDeviceName() {
        val action = NavDeviceSettingsDirections.actionWithId2131427613()
        findNavController().navigate(directions = action)
    }

    private fun navigateToEditDeviceLocation() {
        val action = NavDeviceSettingsDirections.toEditDeviceLocation()
        findNavController().navigate(directions = action)
    }

    /**
     * Opens a separate activity instead of a nav destination, passing the deviceId supplied by
     * onConnectedClick.
     */
    private fun navigateToSelectCameras(deviceId: String) {
        startActivity(
            ConnectToCameraActivity.createIntent(
                context = requireContext(),
                cameraInstructionsResourceId = R.string.device_settings_title,
                connectedDevicesInstructionsResourceId = R.string.devicePairIntro_selectCameraSubtext,
                deviceId = deviceId
            )
        )
    }

    /**
     * The view returned by super is ignored; a ComposeView becomes the fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the content whenever either flow emits.
                val deviceState = viewModel.getAlarmDeviceFlow().collectAsState()
                val loadingState = viewModel.getEnabledFlow().collectAsState()

                // While the enabled flow holds true, the spinner modal is composed alongside the
                // settings screen rather than replacing it.
                if (loadingState.value) PelneTroProgressSpinnerModal()

                // The cast requires the device flow to hold a Siren; any other type throws
                // ClassCastException during composition.
                showSirenSettingsScreen(
                    model = viewModel,
                    siren = deviceState.value as Siren,
                    onBackClick = ::onNavigateBack,
                    onPrimaryActionClick = ::onTestDeviceSignal,
                    onSecondaryActionClick = ::onDisconnectDevice,
                    onVolumeClick = ::goToVolumeSettings,
                    onNameClick = ::navigateToEditDeviceName,
                    onLocationClick = ::navigateToEditDeviceLocation,
                    onAreaClick = {
                        DeviceSerialRouter.dispatchBySerial(
                            context = requireContext(),
                            serialNumber = (deviceState.value as Siren).serial,
                            cmsType = GuideType.INSTALLATION_GUIDE
                        )
                    },
                    onActionClick = {
                        DeviceSerialRouter.dispatchBySerial(
                            context = requireContext(),
                            serialNumber = (deviceState.value as Siren).serial,
                            cmsType = GuideType.TROUBLESHOOT
                        )
                    },
                    onConnectedClick = ::navigateToSelectCameras,
                    onDeviceUpdated = { updatedDevice -> viewModel.updateDevice(updatedDevice) }
                )
            }
        }
    }
}
