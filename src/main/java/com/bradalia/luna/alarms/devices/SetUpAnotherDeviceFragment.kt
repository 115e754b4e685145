/*
 * Shows a Compose screen that lets the user leave device setup, either by finishing the activity
 * or by moving on to a firmware update or the keychain. The hub starts from the activity-scoped
 * setup data view model and is replaced by the hub in any Success the settings view model emits.
 * The firmware flag comes from the settings view model's update flow. Both values are read only
 * when the user picks the first action, which then starts exactly one activity and finishes this
 * one.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.ota.AlarmOtaUpdateActivity
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult
import unnamed.SetUpAnotherDeviceContent

class SetUpAnotherDeviceFragment : BaseFragment() {

    /**
     * The factory is built from the activity, so every fragment of this activity that uses the
     * same scope gets this same instance.
     */
    private val setupDataViewModel: AlarmDeviceSetupDataViewModel by activityViewModels<AlarmDeviceSetupDataViewModel>(
        factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }
    )

    private val settingsViewModel: AlarmDeviceSettingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the base class is ignored, and the ComposeView below becomes this
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        val context = requireActivity()
        val composeView = ComposeView(context)
        composeView.setContent {
            // The starting Progress value makes the hub fall back to the setup data until the
            // first Success arrives.
            val alarmState: State<ViewModelResult<AlarmDevice>> =
                settingsViewModel.getAlarmStateFlow().collectAsState(
                    ViewModelResult.Progress.started()
                )
            val alarmHub = remember {
                mutableStateOf(setupDataViewModel.getAlarmHub())
            }
            val alarmDevice = remember {
                mutableStateOf(setupDataViewModel.getAlarmSetupData())
            }
            // Prefer the hub loaded by the settings view model, otherwise keep the current one
            val operationResult = alarmState.value
            // Because the else branch reuses alarmHub.value, a later Progress or error keeps the
            // last hub that arrived in a Success.
            val hubResult = if (operationResult is ViewModelResult.Success) {
                operationResult.value as AlarmHub
            } else {
                alarmHub.value
            }
            alarmHub.value = hubResult
            // collectAsState() with no initial value needs a StateFlow, so the flag starts from
            // that flow's current value.
            val result: State<ViewModelResult<Boolean>> =
                settingsViewModel.getFirmwareUpdateFlow().collectAsState()
            val isOtaAvailable = remember {
                mutableStateOf(false)
            }
            val operation = result.value
            // Progress and failure both count as no update, which sends the user to the keychain.
            val available = if (operation is ViewModelResult.Success) {
                operation.value
            } else {
                false
            }
            isOtaAvailable.value = available
            // The Unit key starts the collection once and cancels it when this content leaves
            // composition.
            LaunchedEffect(Unit) {
                awaitAlarmDevice(this@SetUpAnotherDeviceFragment, alarmDevice)
            }
            // The first lambda reads alarmHub and isOtaAvailable when it is clicked, so it uses
            // their latest values.
            SetUpAnotherDeviceContent(
                {
                    navigateAfterSetup(
                        alarmHub.value,
                        isOtaAvailable.value
                    )
                },
                { continueSetup() }
            )
        }
        return composeView
    }

    private fun continueSetup() {
        requireActivity().finish()
    }

    /**
     * Keeps [alarmDevice] on the device the settings view model holds, as DeviceReadyToUseFragment
     * observes it.
     */
    private suspend fun awaitAlarmDevice(fragment: SetUpAnotherDeviceFragment, alarmDevice: MutableState<AlarmDevice>) {
        fragment.settingsViewModel.getAlarmDeviceFlow().collect { alarmDevice.value = it }
    }

    private fun navigateAfterSetup(alarmHub: AlarmHub, isFirmwareAvailable: Boolean) {
        val updateActivityIntent = AlarmOtaUpdateActivity.createIntent(requireContext(), alarmHub)
        val keychainActivityIntent = KeychainActivity.createIntent(requireActivity(), true)
        requireActivity().apply {
            // When isFirmwareAvailable is true, the OTA activity opens for alarmHub; otherwise the
            // keychain opens. Finishing afterwards removes this screen from the back stack.
            startActivity(if (isFirmwareAvailable) updateActivityIntent else keychainActivityIntent)
            finish()
        }
    }
}
