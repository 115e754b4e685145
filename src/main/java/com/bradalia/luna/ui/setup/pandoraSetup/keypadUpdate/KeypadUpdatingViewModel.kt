/*
 * Runs a Bluetooth firmware update for the keypad of one lock and publishes each stage as an
 * OperationResult wrapping a ViewState in a StateFlow. The init block loads the lock and keypad.
 * updateFirmware connects, installs firmware through an Rx stream, waits 15 seconds, then retries
 * the connection for up to ten minutes. Once connected it reads the device's version and saves it.
 * suspendReconnection and resumeReconnection pause and restart that retry loop through two flags
 * guarded by synchronized(this). onCleared cancels the OTA session, closes the connection and
 * drops subscriptions.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.FirmwareUpdateException
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.viewmodel.OperationResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.OtaSession
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.reactive.awaitFirst
import unnamed.AppUtils

/**
 * lockId selects the lock whose keypad is updated. Every coroutine here runs on dispatcher except
 * the one launched by verifyUpdate.
 */
class KeypadUpdatingViewModel(
    private val lockId: String,
    private val lockRepository: LockRepository,
    private val keypadRepository: KeypadRepository,
    private val dispatcher: CoroutineDispatcher,
    application: Application
) : AndroidViewModel(application) {

    /**
     * These stages are always published inside OperationResult.Success; failures go through
     * postError instead.
     */
    sealed class ViewState {
        data class Downloading(val progress: Double) : ViewState()
        object Reconnecting : ViewState()
        object WaitingToReconnect : ViewState()
        object Completed : ViewState()
    }

    /**
     * Initialization is posted when the lock cannot be loaded, or when the keypad is still
     * unassigned once startUpdate has waited.
     */
    sealed class UpdatingError(errorMessage: String) : Exception(errorMessage) {
        internal object Initialization : UpdatingError("Keypad updating initialization error")
    }

    /**
     * Assigned by the init coroutine; both lock and keypad stay unassigned if loadLockById returns
     * null.
     */
    private lateinit var lock: Lock

    private lateinit var keypad: Keypad

    /**
     * Set only by suspendReconnection while Reconnecting is shown; reconnectKeypad reads it before
     * each attempt.
     */
    private var reconnectionSuspended = false

    // Set when the reconnect loop has returned because reconnection was suspended.
    private var reconnectionStopped = false

    /**
     * Reset to 0 by startUpdate and overwritten by every progress value from installFirmware.
     */
    private var progress = 0.0

    private val disposables = CompositeDisposable()

    /**
     * Passed to installFirmware and cancelled by closeKeypadConnection, so closing the connection
     * also ends the session.
     */
    private val connectionGate = OtaSession()

    /**
     * Starts as an initialization progress result, so observers see loading until the first event
     * is posted.
     */
    private val _viewState: MutableStateFlow<OperationResult<ViewState>> =
        MutableStateFlow(OperationResult.Progress.newInitializationProgress("initialization"))
    val viewState: StateFlow<OperationResult<ViewState>> = _viewState.asStateFlow()

    init {
        viewModelScope.launch(dispatcher) {
            // On a missing lock the coroutine returns early, and keypad is never assigned.
            lock = lockRepository.loadLockById(lockId) ?: run {
                postError("Cannot find lock for lock id $lockId", UpdatingError.Initialization)
                return@launch
            }
            keypad = lock.keypad
        }
    }

    private fun closeKeypadConnection() {
        connectionGate.cancel()
        // The guard is needed because keypad may be unassigned if the lookup failed or is still
        // running.
        if (::keypad.isInitialized) {
            keypad.closeBLConnectionForNow()
        }
    }

    private fun postError(errorMessage: String, cause: Throwable) {
        LOGGER.f(errorMessage)
        // The failure replaces whatever state was current, including Reconnecting or Downloading.
        _viewState.update {
            OperationResult.Failure.newEventFailureWithCause(
                errorMessage = errorMessage,
                cause = cause
            )
        }
    }

    /**
     * localizedMessage can be null, so a generic message is used instead.
     */
    private fun postFirmwareError(throwable: Throwable) {
        postError(
            errorMessage = throwable.localizedMessage ?: "Failed to update keypad",
            cause = throwable
        )
    }

    /**
     * Waits for the first emission of openBLConnection and counts it as success only if that
     * keypad reports an open connection. Every failure closes the connection and passes
     * NoBleConnection to onFailure; the original exception only supplies the message text. The
     * default onFailure posts an error.
     */
    private suspend fun connectKeypad(
        onSuccess: () -> Unit,
        onFailure: (String, Exception) -> Unit = { error, exception ->
            LOGGER.f("Failed to connect keypad: $error")
            postError(error, exception)
        },
    ) {
        try {
            val connectedKeypad: Keypad = keypad.openBLConnection().awaitFirst()
            // onSuccess runs inside the try, so an exception it throws is handled like a
            // connection failure.
            if (connectedKeypad.hasOpenBLConnection()) {
                onSuccess()
                return
            } else {
                LOGGER.f("Failed to update keypad")
                throw BluetoothException("Failed to connect keypad")
            }
        } catch (e: Exception) {
            LOGGER.f("Failed to update keypad: ${ e.localizedMessage }")
            keypad.closeBLConnectionForNow()
            onFailure(
                e.localizedMessage ?: "Failed to connect keypad",
                FirmwareUpdateException.NoBleConnection()
            )
        }
    }

    // Retries the connection until it succeeds or ten minutes have passed since startTime.
    private suspend fun reconnectKeypad(
        startTime: Long = System.currentTimeMillis(),
        currentTime: Long = startTime,
    ) {
        val timeDelta = currentTime - startTime
        // Example: with startTime 0, a retry whose currentTime is 601_000 gives a delta of 601_000
        // ≥ 600_000, so an error is posted and the loop ends.
        if (timeDelta >= 600_000L) {
            postError(
                errorMessage = "Reached max attempts and failed to reconnect keypad after OTA",
                cause = FirmwareUpdateException.NoBleConnection()
            )
            return
        } else if (timeDelta < 1_000L) {
            // The first call has a delta of 0, so Reconnecting is posted there. Retries within the
            // first second post it again.
            _viewState.update {
                OperationResult.Success.newEventSuccess(ViewState.Reconnecting)
            }
        }

        // When suspended, the loop records that it stopped and returns without connecting.
        // resumeReconnection then knows it must launch a new loop.
        synchronized(this) {
            if (reconnectionSuspended) {
                reconnectionStopped = true
                LOGGER.b("finishingUpdate: keypad reconnection suspended")
                return
            }
        }

        LOGGER.b("reconnecting keypad for: ${ TimeUnit.MILLISECONDS.toSeconds(timeDelta) } seconds")
        // Each failed attempt launches a new coroutine with the original startTime, so one window
        // spans all attempts. There is no pause between attempts beyond the connect itself.
        connectKeypad(
            onSuccess = ::verifyUpdate,
            onFailure = { _, _ ->
                viewModelScope.launch(dispatcher) {
                    reconnectKeypad(
                        startTime = startTime,
                        currentTime = System.currentTimeMillis(),
                    )
                }
            }
        )
    }

    /**
     * Puts the state back to an initialization progress result.
     */
    fun resetProgress() {
        _viewState.update {
            OperationResult.Progress.newProgress("initialization")
        }
    }

    fun resumeReconnection() {
        val viewState = _viewState.value
        // Acts only while suspended and while Reconnecting is still shown.
        if (
            reconnectionSuspended &&
            viewState is OperationResult.Success &&
            viewState.value is ViewState.Reconnecting
        ) {
            val restart = synchronized(this) {
                // Rechecks under the lock, so a concurrent second caller returns here.
                if (!reconnectionSuspended) return
                reconnectionSuspended = false
                // Returns the old stopped flag and clears it. If the loop had not yet reached its
                // check, it simply continues because the suspend flag is now false.
                reconnectionStopped.also { reconnectionStopped = false }
            }
            LOGGER.b("Keypad OTA reconnection resumed")
            // If the loop had stopped, it is restarted with no arguments, so startTime is reset and
            // a fresh ten-minute window begins; otherwise the running attempt continues its loop.
            if (restart) {
                viewModelScope.launch(dispatcher) {
                    reconnectKeypad()
                }
            }
        }
    }

    /**
     * The local keypad and the repository are updated before the network check. Without a network
     * this throws, and verifyUpdate reports a verification failure even though the new version is
     * already saved. With a network it refreshes available updates, retrying up to three times,
     * then syncs the house.
     */
    private suspend fun saveFirmwareVersion() {
        keypad.setCurrentFirmwareVersion(keypad.pendingFirmwareVersion)

        keypadRepository.updateKeypad(
            keypad = keypad,
            fwVersionName = keypad.pendingFirmwareVersion
        )

        if (AppUtils.isNetworkConnected(getApplication<Application>())) {
            val availableFirmwareUpdates = User.currentUser().fetchAvailableKeypadFirmwareUpdates()
            availableFirmwareUpdates
                .retry(3L)
                .await()
            DatabaseSyncService.syncHouse(lock.houseID)
        } else {
            throw Exception("Failed to verify firmware version")
        }
    }

    private fun startFirmwareInstall(onSuccess: () -> Unit) {
        LOGGER.b("Connected keypad success and start installing firmware")

        // Progress values are delivered on the main thread; errors and completion close the connection.
        disposables.add(
            keypad.installFirmware(connectionGate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::onDownloadProgress,
                    { error ->
                        postFirmwareError(error)
                        closeKeypadConnection()
                    },
                    {
                        LOGGER.b("Completed installing firmware")
                        closeKeypadConnection()
                        onSuccess()
                    }
                )
        )
    }

    /**
     * Converts the Float value to Double and publishes it as a Downloading stage.
     */
    private fun onDownloadProgress(downloadProgress: Float) {
        progress = downloadProgress.toDouble()
        _viewState.update {
            OperationResult.Success.newEventSuccess(ViewState.Downloading(progress))
        }
    }

    private fun startUpdate(onSuccess: () -> Unit) {
        progress = 0.0
        viewModelScope.launch(dispatcher) {
            // If the init coroutine has not finished, this waits once for one second before giving
            // up.
            if (!::keypad.isInitialized) {
                delay(1000L)
            }
            if (!::keypad.isInitialized) {
                postError("Keypad not loaded for lock id $lockId", UpdatingError.Initialization)
                return@launch
            }
            // With no pending version, the update check runs first so that verifyUpdate has a
            // version to compare against.
            if (keypad.pendingFirmwareVersion == null) {
                LOGGER.D("Missing pending firmware update, rechecking.")
                keypad.checkForFirmwareUpdates().await()
            }
            // A connection failure here uses the default onFailure, which posts an error.
            connectKeypad(
                onSuccess = {
                    startFirmwareInstall(onSuccess = onSuccess)
                }
            )
        }
    }

    /**
     * After the install completes, WaitingToReconnect is shown, then the ten-minute reconnect loop
     * starts.
     */
    fun updateFirmware() {
        startUpdate {
            viewModelScope.launch(dispatcher) {
                _viewState.update {
                    OperationResult.Success.newEventSuccess(ViewState.WaitingToReconnect)
                }
                // Fixed wait after the install completes before trying to reconnect.
                delay(15000L)
                reconnectKeypad()
            }
        }
    }

    /**
     * The flag is only set while Reconnecting is shown. The loop stops at its next check, not
     * during an attempt in progress.
     */
    fun suspendReconnection() {
        val viewState = _viewState.value

        if (viewState is OperationResult.Success && viewState.value is ViewState.Reconnecting) {
            LOGGER.b("Keypad OTA reconnection suspended")
            synchronized(this) { reconnectionSuspended = true }
        }
    }

    private fun verifyUpdate() {
        // Launched without dispatcher, so it runs on the default dispatcher of viewModelScope.
        viewModelScope.launch {
            try {
                val firmwareVersion: String = keypad.getFirmwareVersionFromDevice().await()

                // A match saves the version and posts Completed; a mismatch or any exception posts
                // VerifyFirmwareVersionFailure.
                if (firmwareVersion == keypad.pendingFirmwareVersion) {
                    saveFirmwareVersion()
                    LOGGER.b("Successfully updated firmware to: $firmwareVersion")
                    _viewState.update {
                        OperationResult.Success.newEventSuccess(ViewState.Completed)
                    }
                } else {
                    throw Exception("Failed to verify firmware version")
                }
            } catch (e: Exception) {
                LOGGER.f("Failed to verify firmware version: ${ e.localizedMessage }")
                postError(
                    errorMessage = "Failed to verify firmware version",
                    cause = FirmwareUpdateException.VerifyFirmwareVersionFailure
                )
            }
        }
    }

    override fun onCleared() {
        // The session is cancelled and the connection closed before subscriptions are disposed.
        closeKeypadConnection()
        disposables.clear()
        super.onCleared()
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(KeypadUpdatingViewModel::class.java.simpleName)
    }
}
