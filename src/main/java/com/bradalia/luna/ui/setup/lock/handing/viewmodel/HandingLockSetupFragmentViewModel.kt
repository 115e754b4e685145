/*
 * Runs the one-shot handing step of lock setup and exposes its progress as a state flow.
 * initHanding marks the state as loading, looks up the lock's stored info, and over a BLE
 * connection sends a handing command followed by a lock state query. A lock that still reports
 * NotHanded is treated as a failure, just like a failed command. Failures are logged to setup
 * analytics, with timeouts and other errors reported as separate steps, and then the state moves
 * to Error. Factory builds the ViewModel through AssistedFactory so that the lock id and the
 * auto-start flag reach the constructor.
 */
package com.bradalia.luna.ui.setup.lock.handing.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.tallevo.device.communication.command.GetDoorLockStateCommand
import com.tallevo.device.communication.command.SetUnityParametersCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.model.UnityParameter
import com.tallevo.device.communication.notification.DoorLockStateNotification
import com.tallevo.device.core.model.DeviceId

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import unnamed.AppComponent
import unnamed.AugustDeviceDataProvider
import unnamed.ConnectionType
import unnamed.DeviceConnectionService
import unnamed.DeviceInfo
import unnamed.LockSetupAnalytics
import unnamed.LockSetupStep
import unnamed.LunaLoggerFactory
import unnamed.OperationOutcome2
import unnamed.Result
import unnamed.Failure
import unnamed.getUntypedConnectionOf

class HandingLockSetupFragmentViewModel(
    private val lockId: String,
    initHanding: Boolean,
    private val deviceConnectionService: DeviceConnectionService,
    private val deviceDataProvider: AugustDeviceDataProvider
) : ViewModel() {

    /**
     * Every change passes through reduce on the current event, so the state is only ever changed
     * by applying an Action.
     */
    private val state = MutableStateFlow(HandingLockSetupEvent())
    val stateFlow: StateFlow<HandingLockSetupEvent> = state.asStateFlow()

    init {
        // When the flag is false, the handing only starts once the caller calls initHanding
        // itself.
        if (initHanding) {
            initHanding()
        }
    }

    /**
     * Loading is set synchronously, before the coroutine starts, so collectors see it at once; the
     * work runs in viewModelScope and stops when the ViewModel is cleared.
     */
    fun initHanding() {
        state.update {
            it.reduce(HandingLockSetupEvent.Action.Loading)
        }

        viewModelScope.launch {
            val lockDeviceId= DeviceId.forLock(lockId)
            val lockInfo = deviceDataProvider.getDeviceInfoOrNull(lockDeviceId)
            // Without device info no command is sent and no analytics event is logged, because
            // emitFailure needs the serial number.
            if (lockInfo==null) {
                logger.error("Lock for lock id $lockId could not be found")
                state.update {
                    it.reduce(HandingLockSetupEvent.Action.Error)
                }
                return@launch
            }

            val connection = deviceConnectionService.getUntypedConnectionOf(lockDeviceId, ConnectionType.BLE)
            // result is reassigned at each step, so the checks below always see the last outcome;
            // the state query runs only if the handing command succeeded.
            var result: Result<*, *> = connection.execute(SetUnityParametersCommand(UnityParameter.HandingLock(true)))
            if (result.isSuccess) {
                result = connection.execute(GetDoorLockStateCommand())
            }
            // a lock still reporting NotHanded counts as a failed handing
            if (result.isSuccess && (result.value as DoorLockStateNotification).lockState == LockState.NotHanded) {
                result = Failure(DeviceCommandException("Lock wasn't handed successfully"))
            }
            if (result.isSuccess) {
                state.update {
                    it.reduce(HandingLockSetupEvent.Action.Handed)
                }
            }
            if (result.isFailure) {
                // For example, a DeviceCommandResultTimeoutException maps to the Bluetooth failure
                // step, while the NotHanded failure built above maps to the general setup failure
                // step.
                emitFailure(
                    if (result.error is DeviceCommandResultTimeoutException) LockSetupStep.AG_LOCK_SETUP_HANDING_BLUETOOTH_FAILURE
                    else LockSetupStep.AG_LOCK_SETUP_HANDING_LOCK_SETUP_FAILURE,
                    lockInfo
                )
                state.update {
                    it.reduce(HandingLockSetupEvent.Action.Error)
                }
            }
        }
    }

    interface AssistedFactory {
        fun create(lockId: String, handing: Boolean): HandingLockSetupFragmentViewModel
    }


    /**
     * The key and the SavedStateHandle are ignored, and the supplied lockId and handing flag are
     * passed to assistedFactory whatever modelClass is requested.
     */
    class Factory(
        private val lockId: String,
        private val handing: Boolean,
        private val assistedFactory: AssistedFactory = AppComponent.getInstance().handingLockSetupFragmentViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T = assistedFactory.create(lockId, handing) as T
    }


    /**
     * Logs a FAILED outcome that names the device as a lock and carries its serial number.
     */
    private fun emitFailure(@Suppress("SameParameterValue") failureType: LockSetupStep, lockInfo: DeviceInfo) {
        LockSetupAnalytics.logSetupOutcome(
            lockSetupEventType = failureType,
            kibanaEventOutcome = OperationOutcome2.FAILED, capabilitiesInput = CapabilitiesInput(
                deviceType = AugDeviceType.LOCK.toString(),
                serialNumber = lockInfo.serialNumber))
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("HandingLockSetupFragmentViewModel")
    }
}
