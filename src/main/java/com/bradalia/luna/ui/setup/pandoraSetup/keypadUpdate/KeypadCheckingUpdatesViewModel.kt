/*
 * Runs a keypad firmware-update check for one lock and publishes each outcome as an
 * OperationResult through a StateFlow. Construction starts loading the lock on the given
 * dispatcher, while uiState already shows a Progress event. checkUpdate then asks the lock's
 * keypad whether an update is needed and turns the answer into Success(CheckUpdateCompleted). Any
 * failure, at load or check time, goes through setError, which logs the message and replaces the
 * state with a Failure. resetState returns the flow to its starting Progress value so a new check
 * can be shown from the start.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.FirmwareUpdateException
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.awaitSingle

/**
 * View model for checking firmware updates for the keypad
 */
class KeypadCheckingUpdatesViewModel(
    private val lockId: String,
    private val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {
        private val LOGGER = LoggerProvider.getLogger(KeypadCheckingUpdatesViewModel::class.java.simpleName)
    }

    private var lock: Lock? = null

    private lateinit var keypad: Keypad

    /**
     * Writable backing flow that only this class updates; each update replaces the previous
     * result, so observers see only the latest outcome.
     */
    private val state = MutableStateFlow<OperationResult<CheckUpdateState>>(
        OperationResult.Progress.newEventProgressStart("initialization")
    )

    val uiState: StateFlow<OperationResult<CheckUpdateState>> = state.asStateFlow()

    init {
        // Runs on the injected dispatcher, so checkUpdate can run before this load finishes and
        // find keypad unset.
        viewModelScope.launch(dispatcher) {
            fetchLock()
        }
    }

    /**
     * Leaves keypad unset when the lock is missing, so checkUpdate must still allow for an
     * uninitialized keypad afterwards.
     */
    private fun fetchLock() {
        val prospectiveLock = lockRepository.loadLockById(lockId)
        if (prospectiveLock == null) {
            val exception =
                CheckingUpdateError.Initialization

            setError("Cannot find lock for lock id $lockId", exception)
            return
        }

        lock = prospectiveLock
        keypad = prospectiveLock.getKeypad()
    }

    fun resetState() {
        state.update {
            OperationResult.Progress.newEventProgressStart("initialization")
        }
    }

    private fun setError(errorMessage: String, cause: Exception) {
        LOGGER.error(errorMessage)
        state.update {
            OperationResult.Failure.newEventFailureWithCause(errorMessage, cause)
        }
    }

    fun checkUpdate() {
        viewModelScope.launch(dispatcher) {
            try {
                // Waits one second and loads the lock again once; if keypad is still unset,
                // reading it below throws, and the catch reports that as a check failure.
                if (!::keypad.isInitialized) {
                    LOGGER.debug("Keypad wasn't initialized during init. retrying...")
                    delay(1000)
                    fetchLock()
                }

                keypad.checkForFirmwareUpdates().awaitSingle().let { needUpdate ->
                    state.update {
                        OperationResult.Success.newEventSuccess(
                            CheckUpdateState.CheckUpdateCompleted(
                                needUpdate
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Uses the thrown exception's localized message when it has one, but the cause
                // passed on is always CheckUpdateFailure, whatever was thrown.
                setError(
                    e.localizedMessage
                        ?: "Failed to check firmware update",
                    FirmwareUpdateException.CheckUpdateFailure
                )
            }
        }
    }

    sealed class CheckUpdateState {
        data class CheckUpdateCompleted(val needUpdate: Boolean) : CheckUpdateState()
    }

    /**
     * Initialization is a single shared instance, so every missing-lock failure passes the same
     * exception object as its cause.
     */
    sealed class CheckingUpdateError(errorMessage: String) : Exception(errorMessage) {
        object Initialization :
            CheckingUpdateError("Checking for update initialization error")
    }
}
