/*
 * Drives a two-step flow for detaching a keypad from a lock and reports its progress as a
 * StateFlow of OperationResult. Construction loads the lock by id into mLock and publishes its
 * name. disconnectKeypad then opens a BLE connection through bleConnector, fetches the keypad's
 * reset code, clears the lock's pin codes and removes the keypad through keypadRepository, ending
 * in DisconnectedKeypad with the code. removeKeypadFromLock is the second step: it clears the
 * keypad locally, writes the lock, closes the still-open connection and syncs the house. Every
 * failure after a connection attempt closes the connection and reports a numeric code through
 * setError.
 */
package com.bradalia.luna.ui.settings.keypad.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection

class DisconnectKeypadViewModel(
    val lockId: String,
    val lockRepository: LockRepository,
    val keypadRepository: KeypadRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Only the init coroutine sets this, and only once the lock is found. Calling either action
     * before loading finishes, or after a failed lookup, reads an unset lateinit and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLock: Lock
    /**
     * Shared by both steps: connectBle opens it, and the success path of disconnectKeypad leaves
     * it open so removeKeypadFromLock can close it.
     */
    private val bleConnector = ManagedLockConnection()

    /**
     * Moves from 0 to 0.5 progress, then ConnectedToLock, GetResetCodeComplete and
     * DisconnectedKeypad, then RemovedKeypad and DisconnectKeypadComplete. Any step can replace it
     * with a Failure.
     */
    private val mutableState = MutableStateFlow<OperationResult<DisconnectState>>(OperationResult.Progress.newEventProgressPercentage(0f))
    val state: StateFlow<OperationResult<DisconnectState>> = mutableState.asStateFlow()

    private val mutableLockName = MutableStateFlow("")
    val lockName: StateFlow<String> = mutableLockName.asStateFlow()

    init {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            // On a missing lock the state becomes an initialization failure and mLock stays unset,
            // so neither action may be run afterwards.
            if (lock == null) {
                val errorMessage = "Cannot find lock for lock id $lockId"
                LOG.f(errorMessage)
                mutableState.update {
                    OperationResult.Failure.newInitializationFailure(
                        errorMessage = errorMessage,
                        suplErrCode = 132
                    )
                }
                return@launch
            }
            mLock = lock
            // The name is published on the main dispatcher, while every state update in this class
            // runs on the injected dispatcher.
            withContext(Dispatchers.Main) {
                mutableLockName.value = lock.name
            }
        }
    }

    fun disconnectKeypad() {
        viewModelScope.launch(dispatcher) {
            // Halfway progress is shown before the BLE connection attempt, which may take time.
            mutableState.update { OperationResult.Progress.newEventProgressPercentage(.5f) }
            connectBle {
                LOG.b("connected to lock, continuing...")
                mutableState.update {
                    OperationResult.Success.newEventSuccess(
                        DisconnectState.ConnectedToLock(true)
                    )
                }
                // The try covers the keypad lookup, the reset code request and
                // handleGetResetCodeSuccess. A missing keypad, where the !! throws
                // NullPointerException, or a throwing pin-code clear both end as code 6 after
                // disconnecting.
                try {
                    val keypad = mLock.keypad!!
                    val result = keypadRepository.getResetCode(keypad)
                    when (result) {
                        is Result.Success -> {
                            handleGetResetCodeSuccess(keypad.id, result.value.resetCode)
                        }

                        is Result.Failure -> {
                            bleConnector.disconnect()
                            setError("Failed to get reset code", 1)
                        }
                    }
                } catch (e: Exception) {
                    bleConnector.disconnect()
                    LOG.f("Failed to set disconnect keypad")
                    setError("Failed to set disconnect keypad", 6)
                }
            }
        }
    }

    /**
     * Removes the keypad association from the current lock and syncs the change from the server.
     */
    fun removeKeypadFromLock() {
        viewModelScope.launch(dispatcher) {
            // Any pending user edit keyed by this keypad's id is dropped before the keypad is
            // detached from mLock.
            val userEditedValues = User.currentUser().pendingUpdates
            val keypad = mLock.keypad
            if (userEditedValues.containsKey(keypad.id)) {
                userEditedValues.remove(keypad.id)
            }
            mLock.setKeypad(null,keypad.serial)
            lockRepository.writeLockToDB(mLock)
            User.currentUser().invalidate()

            LOG.b("Closing connection after success")
            // Closes the connection that disconnectKeypad left open on its success path.
            bleConnector.disconnect()

            mutableState.update {
                OperationResult.Success.newEventSuccess(
                    DisconnectState.RemovedKeypad(true)
                )
            }

            // RemovedKeypad is emitted before the house sync. DisconnectKeypadComplete follows
            // only once await returns.
            DatabaseSyncService.syncHouse(mLock.houseID).await()

            mutableState.update {
                OperationResult.Success.newEventSuccess(
                    DisconnectState.DisconnectKeypadComplete(true)
                )
            }
        }
    }

    /**
     * Runs onSuccess only after bleConnector.open returns Success. On Failure it closes the
     * connector and reports code 0, and onSuccess never runs.
     */
    private suspend fun connectBle(onSuccess: suspend () -> Unit) {
        when (bleConnector.open(mLock)) {
            is Result.Success -> {
                LOG.b("lock connect via BLE success")
                onSuccess()
            }

            is Result.Failure -> {
                bleConnector.disconnect()
                LOG.f("Failed to Connect BLE")
                setError("Failed to Connect BLE", 0)
            }
        }
    }

    /**
     * Emits GetResetCodeComplete, waits for the lock's pin codes to be cleared, then asks
     * keypadRepository to remove the keypad. The reset code reaches the UI only through
     * DisconnectedKeypad, and the connection stays open on success.
     */
    private suspend fun handleGetResetCodeSuccess(keypadId: String, resetCode: String) {
        mutableState.update {
            OperationResult.Success.newEventSuccess(
                DisconnectState.GetResetCodeComplete(true)
            )
        }
        mLock.clearPinCodesRx(true).await()
        when (val result = keypadRepository.removeKeypad(keypadId)) {
            is Result.Success -> {
                mutableState.update {
                    OperationResult.Success.newEventSuccess(
                        DisconnectState.DisconnectedKeypad(resetCode)
                    )
                }
            }

            is Result.Failure -> {
                bleConnector.disconnect()
                setError("Failed to disconnect keypad from server", 6)
            }
        }
    }

    /**
     * Replaces whatever state is current with an event failure. Each caller in the connection flow
     * closes bleConnector before calling this.
     */
    private fun setError(errorMessage: String, errorCode: Int) {
        mutableState.update {
            OperationResult.Failure.newEventFailure(
                errorMessage = errorMessage, suplErrCode = errorCode
            )
        }
    }

    companion object {
        val LOG: Logger4 = LoggerProvider.k(DisconnectKeypadViewModel::class.java)
    }

    /**
     * Each step of the flow is carried inside OperationResult.Success; only DisconnectedKeypad
     * holds data beyond a flag, namely the reset code.
     */
    sealed class DisconnectState {
        data class ConnectedToLock(val connected: Boolean): DisconnectState()
        data class GetResetCodeComplete(val completed: Boolean): DisconnectState()
        data class DisconnectedKeypad(val resetCode: String): DisconnectState()
        data class RemovedKeypad(val refreshing: Boolean): DisconnectState()
        data class DisconnectKeypadComplete(val completed: Boolean): DisconnectState()
    }
}
