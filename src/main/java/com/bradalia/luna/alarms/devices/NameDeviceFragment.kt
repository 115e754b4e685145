/*
 * Shows a Compose screen for naming an alarm device during setup. It reads the device being set up
 * from an activity-scoped setup view model and loads the hub's existing alarm devices through a
 * settings view model. The non-blank names of those devices and a suggested default title go to
 * the screen. Continuing stores the chosen name on the setup data and navigates on, while
 * dismissing finishes the host activity.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.MainTheme
import unnamed.NameDeviceFragmentDirections
import unnamed.nameDeviceScreenWrapper

class NameDeviceFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this fragment sees the same setup data that earlier setup screens
     * filled in.
     */
    private val setupViewModel by activityViewModels<AlarmDeviceSetupDataViewModel> {
        AlarmDeviceSetupDataViewModelFactory(requireActivity())
    }
    private val settingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel> {
        AlarmDeviceSettingsViewModelFactory()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireActivity()).apply {
            setContent {
                // Recomposes whenever the flow emits. Until a Success arrives the name list stays
                // empty, so no duplicates can be flagged yet.
                val alarmListsState = settingsViewModel.alarmListStateFlow.collectAsState()

                // Names of the already configured alarm devices, used to detect duplicates
                val alarmDevices = when (val state = alarmListsState.value) {
                    is OperationResult.Success -> {
                        state.value.filter { it.name.isNullOrBlank().not() }.map { it.name ?: "" }
                    }
                    else ->
                        emptyList()
                }

                // Keyed on Unit, so the fetch runs once when this content enters composition and
                // is not repeated on recompositions caused by the state updates.
                LaunchedEffect(Unit) {
                    settingsViewModel.getAllAlarmDevices(setupViewModel.getAlarmHub().alarmId)
                }

                MainTheme {
                    Surface(modifier = Modifier.fillMaxSize()) {
                        nameDeviceScreenWrapper(
                            deviceName = buildDeviceTitle(),
                            alarmDevices = alarmDevices,
                            onDismiss = ::onDismissSetup,
                            onClickContinue = ::onContinue
                        )
                    }
                }
            }
        }
    }

    private fun onDismissSetup() {
        requireActivity().finish()
    }

    private fun buildDeviceTitle(): String {
        // Takes the characters at indices 6 to 9, so serial "ABCDEF1234" gives "1234". A serial
        // shorter than 10 characters throws here.
        val serialNumberSuffix = setupViewModel.getAlarmSetupData().serial.subSequence(6, 10)
        return if (setupViewModel.getAlarmSetupData().deviceType == AugDeviceType.BUTTON) {
            // Relies on setup data of type BUTTON always being a Button instance, otherwise the
            // cast throws.
            val button = setupViewModel.getAlarmSetupData() as Button
            if (button.panicAlarmEnabled) {
                "Panic Button $serialNumberSuffix"
            } else {
                "Doorbell $serialNumberSuffix"
            }
        } else {
            "${setupViewModel.getDeviceResources().publicName} $serialNumberSuffix"
        }
    }

    private fun onContinue(deviceName: String) {
        // The name is stored before navigating, so the next screen reads the updated setup data.
        setupViewModel.getAlarmSetupData().setName(deviceName)
        findNavController().navigate(NameDeviceFragmentDirections.actionNameDeviceFragmentToSettingUpDeviceFragment())
    }

}
