/*
 * Shows a Compose screen of alarm devices, narrowed by the shared SecurityAreasViewModel's
 * filterAvailableDevices, with an optional banner and an action dock that leads to the
 * move-sensors screen. The device load starts once when the content first composes. Whether the
 * dock is shown is decided once at view creation from the already loaded security areas. The
 * navigation argument showBanner and the activity's status bar colour configure the banner.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.SensorsFragmentDirections
import unnamed.SensorsScreen

class SensorsFragment : BaseFragment() {
    private val viewModel: SecurityAreasViewModel by activityViewModels { createViewModelFactory() }
    private val navArgs: SensorsFragmentArgs by navArgs()
    private fun createViewModelFactory(): ViewModelProvider.Factory = SecurityAreasViewModelFactory()

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onReassignSensors() {
        findNavController().navigate(SensorsFragmentDirections.actionMoveSensors())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val composeView = ComposeView(requireContext())
        // Sensors can only be moved when more than one security area exists
        val securityAreaCount =
            ((viewModel.securityAreasState.value as? ViewModelResult.Success<List<SecurityArea>>)?.value?.size ?: 0) > 1
        return composeView.apply {
            setContent {
                // Taken from the activity window during composition so the banner matches the
                // status bar.
                val statusBarColor = requireActivity().window.statusBarColor
                val alarmDevicesState by viewModel.alarmDevicesState.collectAsState()
                // With key Unit this runs only when the content enters composition, unlike the
                // onResume reload in SelectSensorsFragment.
                LaunchedEffect(Unit) {
                    viewModel.getAllAlarmDevices(viewModel.alarmId)
                }
                val alarmDevicesResult = alarmDevicesState
                // Any result other than Success renders as an empty list rather than an error.
                val alarmDevicesList = if (alarmDevicesResult is ViewModelResult.Success) {
                    viewModel.filterAvailableDevices(alarmDevicesResult.value)
                } else {
                    emptyList()
                }
                SensorsScreen(
                    viewModel = viewModel,
                    showActionDock = securityAreaCount,
                    areas = alarmDevicesList,
                    bannerColor = statusBarColor,
                    initialFlag = navArgs.showBanner,
                    onBack = { onNavigateBack() },
                    onAction = { onReassignSensors() },
                )
            }
        }
    }
}
