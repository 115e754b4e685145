/*
 * Drives the hub-selection step of alarm device setup by rendering a Compose screen from
 * ChooseHubViewModel's uiState and passing the user's choices into activity-scoped setup data that
 * later setup screens read. A success with exactly one house skips the picker and goes straight to
 * selectHouse. A failure shows a spinner while loading is retried. Once a hub is chosen,
 * navigateToChooseDeviceLocation stores the hub and its areas, then picks the next screen from the
 * hub's arm state, its area count and the device type.
 */
package com.bradalia.luna.alarms.devices.choosehub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.delay
import unnamed.chooseHubScreen
import unnamed.ArmState
import unnamed.PelneTroProgressSpinnerModal

class ChooseHubFragment : BaseFragment() {

    lateinit var setupAlarmDevice: AlarmDevice
    /**
     * Scoped to the activity, so the house, hub and area ids written here stay visible to the
     * following setup fragments.
     */
    private val setupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        AlarmDeviceSetupDataViewModelFactory(
            requireActivity()
        )
    }
    private val chooseHubViewModel by viewModels<ChooseHubViewModel> { ChooseHubViewModelFactory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Read before composition so that the selectHouse calls below always have the device being
        // set up.
        setupAlarmDevice = setupDataViewModel.getAlarmSetupData()

        return ComposeView(requireContext()).apply {
            setContent {
                val uiState = chooseHubViewModel.uiState.collectAsState().value

                if (uiState is OperationResult.Success) {

                    // A null houses list gives a null size, which is not 1, so it falls through to
                    // the picker screen like a list of zero or several houses.
                    if (uiState.value.houses?.size == 1) {
                        selectHouse(setupAlarmDevice, uiState.value.houses.single())
                    } else {
                        chooseHubScreen(
                            chooseHubUiModel = uiState,
                            onBackClicked = ::onBackClicked,
                            onDismissSetup = ::onDismissSetup,
                            onTryAgain = ::onTryAgain,
                            selectHouse = { userHouse ->
                                setupDataViewModel.setUserHouse(userHouse)
                                selectHouse(setupAlarmDevice, userHouse)
                            },
                            navigateToChooseDeviceLocation = ::navigateToChooseDeviceLocation
                        )
                    }
                } else if (uiState is OperationResult.Failure) {
                    PelneTroProgressSpinnerModal()
                    // Retry loading a few times before giving up and going back.
                    LaunchedEffect(Unit) {
                        repeat(5) {
                            delay(1500)
                            chooseHubViewModel.loadUserAlarms()
                        }
                        findNavController().popBackStack()
                    }
                } else {
                    PelneTroProgressSpinnerModal()
                }
            }
        }
    }

    private fun onDismissSetup() {
        requireActivity().finish()
    }

    private fun onTryAgain() {
        chooseHubViewModel.loadUserAlarms()
    }

    private fun onBackClicked() {
        findNavController().popBackStack()
    }

    fun selectHouse(alarmDevice: AlarmDevice, house: UserHouse) {
        setupDataViewModel.setUserHouse(house)
        // The device is added to the hub of the chosen house's id, and the house is also stored in
        // the shared setup data.
        chooseHubViewModel.addDeviceToHub(alarmDevice, house.houseId)
    }

    fun navigateToChooseDeviceLocation(alarmHub: AlarmHub) {

        // Changes the shared setup object in place, so by default the device is offered every area
        // of the hub.
        setupDataViewModel.getAlarmSetupData().apply {
            areaIds = alarmHub.areas
        }
        setupDataViewModel.setAlarmHub(alarmHub)

        val singleAreaSensors = listOf(
            AugDeviceType.INDOOR_CONTACT,
            AugDeviceType.OUTDOOR_CONTACT,
            AugDeviceType.BREAK_IN_SENSOR,
            AugDeviceType.SMOKE_SENSOR,
            AugDeviceType.ALARM_PIR_INDOOR,
            AugDeviceType.ALARM_PIR_OUTDOOR,
        )

        // If any area's state is anything other than ARM_STATE_UNSET, setup stops at the
        // armed-alarm error screen. An empty area list passes this check.
        for (areaState in alarmHub.status.areaArmState) {
            if (areaState.state != ArmState.ARM_STATE_UNSET) {

                val directions =
                    ChooseHubFragmentDirections.toErrorAlarmIsArmed(alarmHub.id)
                findNavController().navigate(directions)
                return
            }
        }

        // Show error if the alarm has more than 1 area and a single area sensor is being added.
        if (alarmHub.areas.size > 1 && singleAreaSensors.contains(setupDataViewModel.getAlarmSetupData().deviceType)) {
            // Single-area sensor types can't be placed on a hub with two or more areas, so setup
            // leaves for the default screen.
            findNavController().navigate(ChooseHubFragmentDirections.toDefaultScreen())
            return
        }

        // If adding a button to a single area alarm, set the button's area to that area
        if (alarmHub.areas.size == 1 && setupDataViewModel.getAlarmSetupData().deviceType == AugDeviceType.BUTTON) {
            // For example, a hub with areas [7] gives the button areaIds [7], so the location step
            // needs no area choice.
            setupDataViewModel.getAlarmSetupData().apply {
                areaIds = listOf(alarmHub.areas.single())
            }
        }

        // Else continue with setup for devices without an assigned area or sensors that can be in multiple areas.
        val directions = ChooseHubFragmentDirections.toDeviceLocationFragment()
        // Also reached by a button on a hub with several areas, which keeps all of the hub's area
        // ids.
        findNavController().navigate(directions)
    }
}
