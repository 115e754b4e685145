/*
 * Loads a lock's activation pulse length from the policy repository, lets the screen edit it,
 * saves it back and then pushes it to the lock over Bluetooth. The UI reads everything from one
 * state flow that holds the value, a spinner flag and the save outcome. A private copy of the last
 * confirmed value is kept apart from that flow so that every failure can roll back to it. A save
 * runs in this order: policy update, new connection, retried Bluetooth open, IO config clear, then
 * one output-config write per relay index. The last four steps run only for SAHARA devices. The Rx
 * callbacks are turned into suspending calls, so these steps run one after another.
 */
package com.bradalia.luna.ui.settings.pulselength.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.utils.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.DeviceType
import unnamed.LockConnection
import unnamed.LockPolicyRepository
import unnamed.LockRelays
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.IoPulseSetting

class PulseLengthAdjustmentViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val lock: Lock,
    private val lockPolicyRepository: LockPolicyRepository,
) : ViewModel() {

    /**
     * A null isSavedSuccessfully means no outcome is shown, while true or false reports the last
     * save. Updates go through copy, so each emission is a new instance.
     */
    data class UiState(var pulseLength: Float, var showSpinner: Boolean, var isSavedSuccessfully: Boolean?)

    private val mutableUiState = MutableStateFlow(UiState(IoPulseSetting.IO_PULSE_DEFAULT.length.toFloat(), showSpinner = false, isSavedSuccessfully = null))
    val uiState = mutableUiState.asStateFlow()

    /**
     * The last value known to be stored, which every failure path restores. It is set on load and
     * again only after the lock write finishes.
     */
    private var pulseLength = IoPulseSetting.IO_PULSE_DEFAULT.length.toFloat()
    private var bluetoothConnection: LockConnection? = null
    /**
     * Built once from the lock serial and used to pick the device type when config is pushed.
     */
    private val capabilitiesInput = CapabilitiesInput(AugDeviceType.LOCK.toQueryString(), serialNumber = lock.serial)

    /**
     * Holds the Rx subscriptions made while writing config; onCleared disposes them.
     */
    private val disposables = CompositeDisposable()

    init {
        // The stored value is fetched when the ViewModel is created, so the UI shows the default
        // until it arrives.
        getActivationPulseLength()
    }

    private fun getActivationPulseLength() {
        viewModelScope.launch(dispatcher) {
            val policiesResult = lockPolicyRepository.getLockPolicy(lock.id)
            when (policiesResult) {
                is Result.Success -> {
                    // This local shadows the field, so the field is set through the qualified
                    // this. A null value leaves both the field and the UI on the default.
                    val pulseLength = policiesResult.value.activationPulseLength
                    if (pulseLength != null) {
                        this@PulseLengthAdjustmentViewModel.pulseLength = pulseLength.toFloat()
                        setPulseLength(this@PulseLengthAdjustmentViewModel.pulseLength)
                    }
                }
                /* Use default value only if we failed to retrieve the policy */
                is Result.Failure ->
                    setPulseLength(IoPulseSetting.IO_PULSE_DEFAULT.length.toFloat())
            }
        }
    }

    /**
     * Each failed attempt closes the current connection field and waits 2 seconds before retrying.
     * Five failures therefore add about 10 seconds of delay before the last failure is returned.
     */
    private suspend fun getBluetoothConnectionForMaxRetries(connection: LockConnection): Result<Lock> {
        var result: Result<Lock> = Result.Failure(IllegalStateException())
        // Up to 5 attempts, 2 seconds apart
        for (i in 0 until 5) {
            result = connection.openBleConnection()
            when (result) {
                is Result.Success -> {
                    LOG.i("Got bluetooth connection successfully")
                    return result
                }
                is Result.Failure -> {
                    LOG.e("Failed to get bluetooth connection due to ${result.exception}")
                    bluetoothConnection?.closeConnection()
                    delay(2000)
                }
            }
        }
        return result
    }

    /**
     * The default is written to the UI state first, because savePulseLength reads the value to
     * store from uiState.
     */
    fun resetToDefault() {
        setSavedSuccessfully(null)
        setShowSpinner(true)
        setPulseLength(IoPulseSetting.IO_PULSE_DEFAULT.length.toFloat())
        savePulseLength(connectAfterSave = true)
    }

    /**
     * Retries the save with whatever value the UI currently holds, without changing it.
     */
    fun resetSaveStatus() {
        setSavedSuccessfully(null)
        setShowSpinner(true)
        savePulseLength(connectAfterSave = true)
    }

    private fun setSavedSuccessfully(isSavedSuccessfully: Boolean?) {
        mutableUiState.update { it.copy(isSavedSuccessfully = isSavedSuccessfully) }
    }

    /**
     * connectAfterSave is false when a failure path writes the restored value back, so the policy
     * matches the lock again without reconnecting.
     */
    private fun savePulseLength(connectAfterSave: Boolean) {
        viewModelScope.launch(dispatcher) {
            try {
                // Only the pulse length argument is non-null. It is read from uiState when the
                // coroutine runs and truncated, so 1500.9 is stored as 1500.
                lockPolicyRepository.updateLockPolicy(
                    lock.id,
                    null,
                    null,
                    null,
                    uiState.value.pulseLength.toInt(),
                    null,
                    null
                )

                // The lock is contacted only after the policy update returns without throwing.
                if (connectAfterSave) { connectToLock() }
            } catch (e: Exception) {
                LOG.w("#UPDATEERROR: $e")
                setPulseLength(pulseLength)
                setShowSpinner(false)
                setSavedSuccessfully(false)
            }
        }
    }

    private fun connectToLock() {
        // Any earlier connection is closed before it is replaced, so only one connection is held
        // at a time.
        bluetoothConnection?.closeConnection()
        bluetoothConnection = LockConnection(lock)
        updateSaharaConfig()
    }

    private fun setShowSpinner(showSpinner: Boolean) {
        mutableUiState.update { it.copy(showSpinner = showSpinner) }
    }

    fun setPulseLength(pulseLength: Float) {
        // Any edit clears the shown outcome, so a stale success or failure is not left next to a
        // new value.
        if (uiState.value.isSavedSuccessfully != null) setSavedSuccessfully(null)
        mutableUiState.update { it.copy(pulseLength = pulseLength) }
    }

    private fun updateSaharaConfig() {
        // Runs on Dispatchers.IO rather than on the injected dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            val bleGattConnection = bluetoothConnection ?: return@launch
            LOG.i("Update Sahara config started")
            val lockResult = getBluetoothConnectionForMaxRetries(bleGattConnection)
            // On failure the UI is rolled back, the old value is saved to the policy again and a
            // failed save is reported.
            if (lockResult is Result.Failure) {
                LOG.e("Failed to get bluetooth connection: ${lockResult.exception}")
                setPulseLength(pulseLength)
                savePulseLength(false)
                setShowSpinner(false)
                setSavedSuccessfully(false)
                return@launch
            } else if (DeviceType.fromCapabilities(capabilitiesInput) == DeviceType.SAHARA) {
                LOG.i("Sending sahara config to lock")
                // The coroutine suspends until one of the two callbacks resumes it. An Rx error
                // resumes it with false instead of throwing.
                val clearSuccess = suspendCancellableCoroutine { cancellableContinuation ->
                    val clearIOConfig = lock.clearIoConfig(255, 2)
                        .subscribe(
                            FunctionConsumer(ClearIoConfigSuccessCallback(continuation = cancellableContinuation)),
                            FunctionConsumer(ClearIoConfigErrorCallback(continuation = cancellableContinuation))
                        )
                    disposables.add(clearIOConfig)
                }
                if (!clearSuccess) {
                    setPulseLength(pulseLength)
                    savePulseLength(false)
                    setShowSpinner(false)
                    setSavedSuccessfully(false)
                    return@launch
                }
                // Relays are written in order and the loop stops at the first failure. Relays
                // written before that failure keep the new value.
                val indexes = LockRelays.indicesOf(lock = lock)
                indexes.forEach { index ->
                    val behaviourType = LockRelays.indexFor(index, indexes.size)
                    LOG.d("NumberOfRelays: ${indexes.size}, relayId: $index, behaviourType: $behaviourType")
                    val resResult = suspendCancellableCoroutine<Boolean> {
                        val configSetResult =
                            lock.setOutputConfig(index, behaviourType, uiState.value.pulseLength.toInt())
                                .subscribe(
                                    FunctionConsumer(SetOutputConfigSuccessCallback(continuation = it)),
                                    FunctionConsumer(SetOutputConfigErrorCallback(continuation = it))
                                )
                        disposables.add(configSetResult)
                    }
                    if (!resResult) {
                        setPulseLength(pulseLength)
                        savePulseLength(false)
                        setShowSpinner(false)
                        setSavedSuccessfully(false)
                        LOG.i("!resResult")
                        return@launch
                    }
                }
            }
            LOG.i("Disconnecting from lock")
            bleGattConnection.closeConnectionNow()
            // The new value becomes the rollback target only after every relay write succeeds.
            pulseLength = uiState.value.pulseLength
            setShowSpinner(false)
            setSavedSuccessfully(true)
        }
    }

    /**
     * Adapts a Kotlin function to the Rx Consumer interface used by subscribe.
     */
    private class FunctionConsumer<T>(val function: (T) -> Unit) : Consumer<T> {
        override fun accept(t: T) {
            function(t)
        }
    }

    /**
     * Resumes the waiting coroutine with the Boolean that clearIoConfig emits.
     */
    private class ClearIoConfigSuccessCallback(val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {
        fun onResult(result: Boolean) = continuation.resume(result)
        override fun invoke(p1: Boolean) = onResult(p1)
    }

    /**
     * Logs the error and resumes with false, so the caller takes its rollback path.
     */
    private class ClearIoConfigErrorCallback(val continuation: CancellableContinuation<Boolean>) : (Throwable) -> Unit {
        fun onError(e: Throwable) {
            LOG.e(e.toString())
            continuation.resume(false)
        }
        override fun invoke(p1: Throwable) = onError(p1)
    }

    /**
     * Resumes the waiting coroutine with the Boolean that setOutputConfig emits.
     */
    private class SetOutputConfigSuccessCallback(val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {
        fun onResult(result: Boolean) = continuation.resume(result)
        override fun invoke(p1: Boolean) = onResult(p1)
    }

    /**
     * Logs the error and resumes with false, which ends the relay loop and triggers the rollback.
     */
    private class SetOutputConfigErrorCallback(val continuation: CancellableContinuation<Boolean>) : (Throwable) -> Unit {
        fun onError(e: Throwable) {
            LOG.e(e.toString())
            continuation.resume(false)
        }
        override fun invoke(p1: Throwable) = onError(p1)
    }

    override fun onCleared() {
        // Disposing the subscriptions first stops any pending Rx callback from arriving once the
        // ViewModel is cleared.
        disposables.dispose()
        bluetoothConnection?.closeConnection()
        super.onCleared()
    }

    companion object {
        /**
         * Shared by the ViewModel and its nested callback classes.
         */
        private val LOG: Logger4 = LoggerProvider.getLogger(PulseLengthAdjustmentViewModel::class.java)
    }
}
