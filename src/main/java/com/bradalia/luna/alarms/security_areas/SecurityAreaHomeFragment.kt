/*
 * Shows the security areas list for an alarm hub as Compose content and shares activity-scoped
 * view models with the area settings and naming screens. On a fresh creation whose arguments carry
 * an area, it loads that hub's areas, stores the selection and forwards straight to area settings.
 * Otherwise the Compose content loads the hub's areas and hands them to the device settings view
 * model. Only then does it load the hub's devices, and the list screen is drawn only once that
 * device load succeeds. Clicks become navigation actions, and dismissing the banner clears the
 * pending removal state.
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
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.SecurityAreasScreen
import unnamed.PelneTroProgressSpinnerModal

class SecurityAreaHomeFragment : BaseFragment() {

    private val navArgs by navArgs<SecurityAreaHomeFragmentArgs>()
    /**
     * Activity scope keeps alarmId and the selected area alive across navigation, so the settings
     * screen reads the same values this fragment writes.
     */
    private val areasViewModel: SecurityAreasViewModel by activityViewModels { SecurityAreasViewModelFactory() }
    private val deviceSettingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        AlarmDeviceSettingsViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Arguments to check if we are navigating to a security area settings screen from the
         * home screen
         */
        if (savedInstanceState == null && arguments?.get("AREA_KEY") != null) {
            // Runs only on a first creation with an area argument, so a recreated fragment does
            // not forward to settings a second time.
            val alarmId = arguments?.getString("ALARM_HUB_KEY").orEmpty()
            areasViewModel.getAlarmHubSecurityAreas(alarmId, false)
            val selectedSecurityArea = arguments?.get("AREA_KEY") as SecurityArea
            val securityAreaAlarmId = arguments?.getString("ALARM_HUB_KEY").orEmpty()
            areasViewModel.alarmId = securityAreaAlarmId
            areasViewModel.selectedSecurityArea = selectedSecurityArea
            // Popping inclusively up to securityAreaSettings removes any existing settings entry
            // before the new one is pushed, so the settings screens do not stack.
            val navBuilder = NavOptions.Builder().setPopUpTo(
                R.id.securityAreaSettings,
                true,
            ).build()
            findNavController().navigate(
                SecurityAreaHomeFragmentDirections.actionSecurityAreaSettings(),
                navBuilder,
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                val statusBarColor = requireActivity().window.statusBarColor
                val securityAreaState = areasViewModel.securityAreasState.collectAsState()
                val alarmDevicesState = areasViewModel.alarmDevicesState.collectAsState()
                // When CREATE_AREA_KEY is true, the hub id comes from the raw arguments; otherwise
                // it comes from navArgs, and the !! requires that argument to be present.
                val alarmId = if (arguments?.getBoolean("CREATE_AREA_KEY") == true) {
                    arguments?.getString("ALARM_HUB_KEY").orEmpty()
                } else {
                    navArgs.alarmId!!
                }
                areasViewModel.alarmId = alarmId
                // LaunchedEffect(Unit) starts the area load once when this content enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    areasViewModel.getAlarmHubSecurityAreas(areasViewModel.alarmId)
                }
                when (val state = securityAreaState.value) {
                    is ViewModelResult.Progress -> {
                        PelneTroProgressSpinnerModal()
                    }

                    is ViewModelResult.Success -> {
                        // Runs on every recomposition while areas are in Success, so the device
                        // settings view model always holds the latest list.
                        deviceSettingsViewModel.setSecurityAreas(state.value)
                        // Devices are requested only after areas load, so a failed area load also
                        // leaves the list screen undrawn.
                        LaunchedEffect(Unit) {
                            areasViewModel.getAllAlarmDevices(areasViewModel.alarmId)
                        }
                    }

                    else -> {}
                }
                when (val state = alarmDevicesState.value) {
                    is ViewModelResult.Progress -> {
                        PelneTroProgressSpinnerModal()
                    }

                    is ViewModelResult.Success -> {
                        areasViewModel.filterAvailableDevices(state.value)
                        // The area state is read again here because the device result can arrive
                        // independently; if areas are not in Success, an empty list is shown.
                        val securityAreas =
                            if (securityAreaState.value is ViewModelResult.Success<*>) {
                                (securityAreaState.value as ViewModelResult.Success<List<SecurityArea>>).value
                            } else {
                                emptyList()
                            }
                        // Creating an area is enabled only when the device list is non-empty.
                        SecurityAreasScreen(
                            securityAreas = securityAreas,
                            showBanner = areasViewModel.removeSecurityArea,
                            isEnabled = state.value.isNotEmpty(),
                            bannerColor = statusBarColor,
                            onDismissBanner = { resetRemoveSecurityAreaFlow() },
                            onNavigateBack = { onNavigateBack() },
                            onCreateSecurityAreaClicked = { onCreateSecurityAreaClicked() },
                            onLearnMoreClicked = { onLearnMoreClicked() },
                            onSecurityAreaClicked = { securityArea ->
                                onSecurityAreaClicked(securityArea)
                            },
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    private fun onCreateSecurityAreaClicked() {
        findNavController().navigate(
            SecurityAreaHomeFragmentDirections.actionNameSecurityArea(),
        )
    }

    private fun onLearnMoreClicked() {
        findNavController().navigate(
            SecurityAreaHomeFragmentDirections.actionSecurityAreasIntro(),
        )
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    private fun onSecurityAreaClicked(securityArea: SecurityArea) {
        // The selection is stored before navigating because the settings screen reads it from the
        // shared view model rather than from arguments.
        areasViewModel.selectedSecurityArea = securityArea
        findNavController().navigate(SecurityAreaHomeFragmentDirections.actionSecurityAreaSettings())
    }

    private fun resetRemoveSecurityAreaFlow() {
        // Clears both the banner flag and the pending area, so the banner does not reappear on the
        // next composition.
        areasViewModel.removeSecurityArea = false
        areasViewModel.pendingSecurityArea = null
    }
}
