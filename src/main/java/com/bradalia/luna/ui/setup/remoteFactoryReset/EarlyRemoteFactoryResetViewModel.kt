/*
 * Tracks the remote factory-reset status for one serial number and exposes it as a StateFlow.
 * Construction starts a verification that sets a non-verifying Loading status and then the result.
 * subscribeToSerialNumbers starts a BLE scan of all locks, and its callback sends the reset
 * request, which runs verification again once the request is sent. Every change goes through
 * updateStatus, and failed use-case results end as Unknown.
 */
package com.bradalia.luna.ui.setup.remoteFactoryReset

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatus
import com.bradalia.ble2.AugustBluetoothManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.SortedSet
import unnamed.AugustScanResult
import unnamed.FactoryResetState
import unnamed.Failure
import unnamed.FactoryResetState.FactoryResetStatusState
import unnamed.FactoryResetState.LockOwnerState
import unnamed.FactoryResetState.ReadyToResetState
import unnamed.PairingEvent
import unnamed.RemoteFactoryResetRequestUseCase
import unnamed.Result
import unnamed.SerialNumberVerifier
import com.bradalia.ble2.AugustBluetoothManager.ScanFinishedCallback as SerialNumbersCallback
import unnamed.ServiceRegistry
import unnamed.getOrDefault
import unnamed.success

class EarlyRemoteFactoryResetViewModel @AssistedInject constructor(
    @Assisted private val serialNumber: String,
    private val verifySerialNumberUseCase: SerialNumberVerifier,
    private val remoteFactoryResetRequestUseCase: RemoteFactoryResetRequestUseCase
) : ViewModel() {

    /**
     * Takes the serial number as the assisted argument; the two use cases come from injection.
     */
    interface Factory {

        fun create(serialNumber: String): EarlyRemoteFactoryResetViewModel
    }

    private val mutableState = MutableStateFlow(EarlyRemoteFactoryResetState())
    val state: StateFlow<EarlyRemoteFactoryResetState> = mutableState

    private val bleClient = AugustBluetoothManager.getInstance2()

    /**
     * Lock ids are taken from the scan results, and results without one are dropped. A null set
     * sends an empty list, so the request is still made.
     */
    private val serialNumbersCallback =
        SerialNumbersCallback { serialNumbers: SortedSet<AugustScanResult>? ->
            sendRemoteFactoryResetRequest(serialNumbers?.mapNotNull { it.lockId } ?: emptyList())
        }

    init {
        verifySerialNumber()
    }

    private suspend fun getSerialNumberVerificationStatus(): RemoteFactoryResetStatus {
        // The serial number is uppercased here and in the reset request, so both calls see the
        // same form.
        val result = verifySerialNumberUseCase.verifySerialNumber(serialNumber.uppercase())
        // A failed verification is passed on as a failure with the same error; getOrDefault falls
        // back to Unknown.
        @Suppress("UNCHECKED_CAST")
        val statusResult = if (result.isSuccess) {
            success(mapVerificationResult(result.value))
        } else {
            Failure(result.error)
        }
        return statusResult.getOrDefault(RemoteFactoryResetStatus.Unknown)
    }

    @VisibleForTesting
    fun mapVerificationResult(state: FactoryResetState): RemoteFactoryResetStatus {
        // This when is an expression, so it must cover every state and status. For example, a
        // pending status becomes ResetPending carrying its updatedAt time, while both the
        // lock-owner and ready-to-reset states map to ReadyToReset.
        return when (state) {
            is FactoryResetStatusState ->
                when (state.factoryResetStatus.status) {
                    FactoryResetStatus.RESET_PENDING ->
                        RemoteFactoryResetStatus.ResetPending(
                            state.factoryResetStatus.updatedAt
                        )
                    FactoryResetStatus.RESET_DENIED -> RemoteFactoryResetStatus.Denied
                    FactoryResetStatus.RESET_APPROVED -> RemoteFactoryResetStatus.Approved
                }
            LockOwnerState,
            ReadyToResetState -> RemoteFactoryResetStatus.ReadyToReset
        }
    }

    @VisibleForTesting
    fun sendRemoteFactoryResetRequest(serialNumbers: List<String>): Job =
        viewModelScope.launch(ServiceRegistry.secondaryService) {
            val result = remoteFactoryResetRequestUseCase(serialNumber.uppercase(), serialNumbers)
            @Suppress("UNCHECKED_CAST")
            val statusResult = if (result.isSuccess) {
                // After a sent request, the status is read again from verification rather than
                // assumed; an unmatched serial number gives Unknown.
                val status: RemoteFactoryResetStatus = when (result.value) {
                    PairingEvent.RequestSent -> {
                        getSerialNumberVerificationStatus()
                    }
                    PairingEvent.SerialNumberNotMatched -> {
                        RemoteFactoryResetStatus.Unknown
                    }
                }
                success(status)
            } else {
                // A failed result keeps its error under the status type, so getOrDefault below
                // turns it into Unknown.
                result as Result<RemoteFactoryResetStatus, Throwable>
            }
            updateStatus(statusResult.getOrDefault(RemoteFactoryResetStatus.Unknown))
        }

    fun subscribeToSerialNumbers() {
        updateStatus(RemoteFactoryResetStatus.Loading(isVerifying = true))
        // Results arrive later through serialNumbersCallback, which then launches the reset
        // request.
        val predicate = AugustBluetoothManager.ScanOptions.ScanAllLocks(serialNumbersCallback)
        bleClient.scanForDevices2(predicate)
    }

    private fun updateState(stateChangeLambda: (input: EarlyRemoteFactoryResetState) -> EarlyRemoteFactoryResetState) {
        mutableState.value = stateChangeLambda(mutableState.value)
    }

    private fun updateStatus(newStatus: RemoteFactoryResetStatus) {
        // copy with one positional argument replaces only the first constructor property, the
        // status; the other fields keep their values.
        updateState { it.copy(newStatus) }
    }

    @VisibleForTesting
    fun verifySerialNumber(): Job =
        viewModelScope.launch(ServiceRegistry.secondaryService) {
            // Loading with isVerifying false marks this initial check, unlike the scan-driven
            // Loading set by subscribeToSerialNumbers.
            updateStatus(RemoteFactoryResetStatus.Loading(isVerifying = false))
            val status = getSerialNumberVerificationStatus()
            updateStatus(status)
        }
}
