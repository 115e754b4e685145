/*
 * Hosts the smoke sensor settings screen, built in Compose, inside a fragment. It reads the
 * current device and a progress flag from a view model shared across the host activity, and draws
 * the screen from them. Each screen callback either moves through the navigation graph, opens a
 * separate camera connection activity, or passes device edits back to the view model. Every
 * navigation call uses this fragment's NavController, so it only works while the fragment is
 * attached.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.NavDeviceSettingsDirections
import com.bradalia.luna.alarms.model.SmokeSensor
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.BaseFragment
import unnamed.PelneTroProgressSpinnerModal
import unnamed.SmokeSensorSettingsScreen

class SmokeSensorSettingsFragment : BaseFragment() {
    /**
     * The view model is scoped to the host activity, so other fragments in that activity get the
     * same instance. The factory is only used when no instance exists yet.
     */
    private val viewModelLazy = activityViewModels<AlarmDeviceSettingsViewModel> { createViewModelFactory() }

    private val requireViewModel
        get() = viewModelLazy.value

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    private fun navigateToEditDeviceLocation() {
        findNavController().navigate(NavDeviceSettingsDirections.toEditDeviceLocation())
    }

    private fun navigateToEditDeviceName() {
        findNavController().navigate(NavDeviceSettingsDirections.actionWithId2131427613())
    }

    /**
     * Opens a separate activity rather than a navigation destination. It passes the device id that
     * the screen reports, along with two fixed resource ids.
     */
    private fun navigateToSelectCameras(deviceId: String) {
        requireContext().let {
            // Raw resource ids for the camera connection screen
            startActivity(
                ConnectToCameraActivity.createIntent(
                    it,
                    2132020853,
                    2132018319,
                    deviceId
                )
            )
        }
    }

    private fun onDisconnectDevice() {
        findNavController().navigate(NavDeviceSettingsDirections.actionWithId2131427611())
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onTestDeviceSignal() {
        findNavController().navigate(NavDeviceSettingsDirections.toNavSettingsTest(true))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The whole view is built in Compose. Each collectAsState call recomposes the content
        // whenever its flow emits a new value.
        return ComposeView(requireContext()).apply {
            setContent {
                val deviceFlow = requireViewModel.getAlarmDeviceFlow().collectAsState()
                val showProgress = requireViewModel.getEnabledFlow().collectAsState()

                if (showProgress.value) {
                    PelneTroProgressSpinnerModal()
                }

                SmokeSensorSettingsScreen(
                    model = requireViewModel,
                    sensor = deviceFlow.value as SmokeSensor,
                    onBack = ::onNavigateBack,
                    onFirstUtilityClick = ::onTestDeviceSignal,
                    onSecondUtilityClick = ::onDisconnectDevice,
                    onDeviceNameClick = ::navigateToEditDeviceName,
                    onDeviceInformationClick = ::navigateToEditDeviceLocation,
                    onReportSensorId = ::navigateToSelectCameras,
                    onSensorChanged = { updatedDevice ->
                        requireViewModel.updateDevice(updatedDevice)
                    }
                )
            }
        }
    }
}
