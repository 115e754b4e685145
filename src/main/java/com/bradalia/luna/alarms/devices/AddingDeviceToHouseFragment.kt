/*
 * Adds a configured alarm device to the user's house and sends the user to the next screen based
 * on the outcome. When the view is created, it builds an add-device request from the
 * activity-scoped setup data. A Compose effect then starts the add call once and renders the
 * progress screen from the add view model's event stream. The setup and settings view models are
 * shared with the activity, so setup data written here is visible to later screens. Navigation
 * happens either from the screen's success and failure callbacks or from the settings view model's
 * refresh state.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.devices.AddingDeviceToHouseViewModel
import com.bradalia.luna.ui.devices.AddingDeviceToHouseViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.collectLatest
import unnamed.AddDeviceToAlarmRequest
import unnamed.AddingDeviceToHouseScreen

/**
 * This fragment lets users assign devices to a house as part of the setup process.
 */
class AddingDeviceToHouseFragment : BaseFragment() {

    /**
     * Activity-scoped, so setup data gathered on earlier screens is read here and changes made
     * here reach later ones; its factory is given the activity as store owner.
     */
    private val setupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        createSetupDataViewModelFactory()
    }
    private val settingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel> {
        createSettingsViewModelFactory()
    }
    /**
     * Fragment-scoped, so the add operation's state lives only as long as this screen.
     */
    private val addDeviceViewModel by viewModels<AddingDeviceToHouseViewModel> {
        createAddingDeviceViewModelFactory()
    }

    private fun createAddingDeviceViewModelFactory(): ViewModelProvider.Factory {
        return AddingDeviceToHouseViewModelFactory()
    }

    private fun createSetupDataViewModelFactory(): AlarmDeviceSetupDataViewModelFactory {
        val activityViewModelStoreOwner = requireActivity()
        return AlarmDeviceSetupDataViewModelFactory(activityViewModelStoreOwner)
    }

    private fun createSettingsViewModelFactory(): AlarmDeviceSettingsViewModelFactory {
        return AlarmDeviceSettingsViewModelFactory()
    }

    private fun onDismissSetup() {
        findNavController().popBackStack()
    }

    /**
     * Turns on test mode for the device's alarm. For a button whose setup data has panic alarm
     * disabled, it puts panicAlarmEnabled=false on the settings request and updates the device. It
     * then stores the device as setup data and moves to the first destination.
     */
    private fun deviceSuccessfullySetup(device: AlarmDevice) {
        setupDataViewModel.toggleTestMode(device.alarmId, true)
        // The && short-circuits, so the cast to Button only runs when the type is BUTTON; it
        // throws if that setup data is not a Button instance.
        if (setupDataViewModel.getAlarmSetupData().deviceType === AugDeviceType.BUTTON
            && !(setupDataViewModel.getAlarmSetupData() as Button).panicAlarmEnabled
        ) {
            settingsViewModel.request.addProperty("panicAlarmEnabled", false)
            settingsViewModel.updateDevice(device)
        }
        setupDataViewModel.setAlarmSetupData(device)
        findNavController().navigate(AddingDeviceToHouseFragmentDirections.actionOnlyFirst())
    }

    private fun errorSettingUpDevice(errorMessage: String) {
        // Only a message containing the exact, case-sensitive text "hub is armed" leads to the
        // armed-hub screen, which receives the hub id. Any other message, including an empty one,
        // goes to the second destination.
        if (errorMessage.contains("hub is armed")) {
            val hubId = setupDataViewModel.getAlarmHub().getID()
            findNavController().navigate(
                AddingDeviceToHouseFragmentDirections.actionAddingDeviceToHouseToErrorAlarmIsArmed(hubId)
            )
            return
        }
        findNavController().navigate(AddingDeviceToHouseFragmentDirections.actionOnlySecond())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val deviceType = setupDataViewModel.getAlarmSetupData().deviceType
        // Keypads and internal or external sirens are sent with an empty area list; other types
        // use the stored area ids, or an empty list when those are null.
        val areas = when {
            deviceType === AugDeviceType.ALARM_KEYPAD ||
                deviceType === AugDeviceType.INTERNAL_SIREN ||
                deviceType === AugDeviceType.EXTERNAL_SIREN -> listOf()
            else -> setupDataViewModel.getAlarmSetupData().areaIds ?: listOf()
        }

        // Built once per view creation from the setup data as it stands now; a null name is sent
        // as an empty string.
        val request = AddDeviceToAlarmRequest(
            areaIds = areas,
            deviceSerialNumber = setupDataViewModel.getAlarmSetupData().serial,
            location = setupDataViewModel.getAlarmSetupData().location,
            deviceName = setupDataViewModel.getAlarmSetupData().name ?: "",
        )

        return ComposeView(requireActivity()).apply {
            setContent {
                // Starts as a started Progress state, so the screen shows progress before the view
                // model emits anything.
                val result by addDeviceViewModel.events.collectAsState(
                    initial = OperationResult.Progress.started()
                )

                // Keyed on Unit, so the add call runs once when the content enters composition,
                // not on every recomposition caused by result changing.
                LaunchedEffect(Unit) {
                    addDeviceViewModel.addDeviceToHouse(
                        data = request,
                        alarmId = setupDataViewModel.getAlarmSetupData().alarmId
                    )

                    // Leave the screen once the settings view model reports the refresh result.
                    settingsViewModel.refreshState.collectLatest {
                        // On true, the latest device from the settings flow is copied into setup
                        // data before going to the first destination. collectLatest keeps
                        // listening until the effect leaves composition.
                        if (it) {
                            setupDataViewModel.setAlarmSetupData(settingsViewModel.getAlarmDeviceFlow().value)
                            findNavController().navigate(
                                AddingDeviceToHouseFragmentDirections.actionOnlyFirst()
                            )
                        } else {
                            findNavController().navigate(
                                AddingDeviceToHouseFragmentDirections.actionOnlySecond()
                            )
                        }
                    }
                }

                // When there is no user house, nothing is drawn and no callbacks can fire, so only
                // refreshState can move the user on.
                setupDataViewModel.getUserHouse()
                    ?.let { house ->
                        // The progress text names the house the device is added to.
                        AddingDeviceToHouseScreen(
                            state = result,
                            houseName = house.houseName,
                            tag = setupDataViewModel.getDeviceResources().mainImageUrls.productImage,
                            onQuit = { onDismissSetup() },
                            onSuccess = { deviceSuccessfullySetup(it) },
                            onFailure = { errorSettingUpDevice(it) }
                        )
                    }
            }
        }
    }
}
