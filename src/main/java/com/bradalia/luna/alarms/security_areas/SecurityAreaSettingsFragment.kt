/*
 * Shows the settings screen for one security area as a Compose view and turns its callbacks into
 * navigation actions. The view model is scoped to the activity, so the selected area, pending area
 * and removal flag it holds are shared with the other screens of this flow. On entering
 * composition the fragment requests the alarm's devices, filters them into available devices, and
 * uses whether any remain to choose the sensors destination.
 */
package com.bradalia.luna.alarms.security_areas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AreaMode as ModeSettings
import unnamed.SecurityAreasSettingsScreen

class SecurityAreaSettingsFragment : BaseFragment() {

    /**
     * Scoped to the activity rather than this fragment, so state written here is still there when
     * the next destination reads it.
     */
    private val viewModel by activityViewModels<SecurityAreasViewModel> {
        createViewModelFactory()
    }

    private fun onNavigateBack() {
        // Going through the dispatcher lets any registered back callbacks run before the default
        // back handling.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory = SecurityAreasViewModelFactory()

    // Area 1 without sensors opens the no-sensors screen; any other area without sensors goes to removal.
    fun navigateByHasSensors(hasSensors: Boolean) {
        if (viewModel.selectedSecurityArea.hubFirmwareAreaId == AreaId.AREA_1 &&
            !hasSensors
        ) {
            findNavController().navigate(
                SecurityAreaSettingsFragmentDirections.actionSecurityAreaSettingsToNoSensors(
                    false
                )
            )
        } else {
            if (hasSensors) {
                findNavController().navigate(
                    SecurityAreaSettingsFragmentDirections.actionSecurityAreaSettingsToSensors(
                        false
                    )
                )
            } else findNavController().navigate(
                SecurityAreaSettingsFragmentDirections
                    .actionRemoveAreaNoSensors(true)
            )
        }
    }

    fun onModeSettingsClicked(modeSettings: ModeSettings) {
        findNavController().navigate(
            SecurityAreaSettingsFragmentDirections.actionSecurityAreaSettingsToSecurityAreaModeSettings(
                modeSettings
            )
        )
    }

    fun onNavigateToEditAreaName() {
        findNavController().navigate(SecurityAreaSettingsFragmentDirections.actionEditAreaName())
    }

    fun onRemoveSecurityAreaClicked() {
        // The flag is set on the shared view model before navigating, so the area-selection screen
        // can read it when it opens.
        viewModel.removeSecurityArea = true
        findNavController().navigate(
            SecurityAreaSettingsFragmentDirections
                .actionSelectSecurityArea(false)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = super.onCreateView(inflater, container, savedInstanceState).run {
        ComposeView(
            requireContext()
        ).apply {
            setContent {
                val devices =
                    viewModel.alarmDevicesState.collectAsState()
                // Runs on every recomposition, so the pending area is reset to the selected area
                // each time the screen redraws.
                viewModel.pendingSecurityArea = viewModel.selectedSecurityArea
                // The Unit key makes the device fetch run once per entry into composition; its
                // results arrive through alarmDevicesState.
                LaunchedEffect(Unit) {
                    viewModel.getAllAlarmDevices(viewModel.alarmId)
                }
                // Only a Success result yields devices; any other state gives an empty list, so
                // tapping sensors then takes the no-sensors path. The filter call fills
                // viewModel.availableDevices, which is read right after it.
                val availableDevices = (devices.value as? OperationResult.Success<List<AlarmDevice>>)?.value?.run {
                    viewModel.filterAvailableDevices(this)
                    viewModel.availableDevices
                } ?: emptyList()
                SecurityAreasSettingsScreen(
                    securityArea = viewModel.selectedSecurityArea,
                    onModeSettingsClicked = ::onModeSettingsClicked,
                    onAreaSensorsClicked = {
                        navigateByHasSensors(availableDevices.isNotEmpty())
                    },
                    onNavigateToEditAreaName = ::onNavigateToEditAreaName,
                    onRemoveSecurityAreaClicked = ::onRemoveSecurityAreaClicked,
                    onNavigateBack = ::onNavigateBack
                )
            }
        }
    }
}
