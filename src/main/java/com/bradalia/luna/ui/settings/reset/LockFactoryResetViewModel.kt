/*
 * Runs a lock factory reset from a settings screen and reports every stage as an OperationResult
 * in one state flow. The flow starts as Init progress, and init replaces it with either
 * InitSuccess or an Init failure once the lock is loaded. resetLock checks ownership with the
 * server, opens Bluetooth, tries optional HomeKit and entry-code steps, sends a hard reset
 * command, and then calls resetServerAndCache to reset on the server and delete local data. If
 * Bluetooth fails and the lock does not require it, the UI gets
 * ConnectFailureNotRequiresBleConnection and can call resetWithoutBleConnection, which runs only
 * the server and cache part. While the flow holds a Progress value, both entry points ignore new
 * calls.
 */
package com.bradalia.luna.ui.settings.reset

import android.Manifest
import android.app.Application
import androidx.annotation.RequiresPermission
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.PeripheralInfoCache
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.intermediary.KeypadData
import com.bradalia.luna.model.intermediary.KeypadData_Table
import com.bradalia.luna.model.intermediary.RuleData
import com.bradalia.luna.model.intermediary.RuleData_Table
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.DeviceLocation
import unnamed.DeviceConnection
import unnamed.DeviceConnection2
import unnamed.DeviceConnectionService
import unnamed.FavoriteHouseStore
import unnamed.HouseRepository
import unnamed.LockFactoryResetUseCase
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.awaitSingle
import kotlinx.coroutines.rx2.await
import unnamed.connectionType

/**
 * Holds one lock id for its lifetime. Every operation reads the lock that init loads for that id,
 * and all background work runs on ioDispatcher within viewModelScope.
 */
class LockFactoryResetViewModel(
    private val lockId: String,
    private val houseRepository: HouseRepository,
    private val lockRepository: LockRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val lockFactoryResetUseCase: LockFactoryResetUseCase,
    private val deviceConnectionService: DeviceConnectionService,
    application: Application
) : AndroidViewModel(application) {

    companion object {
        private val LOG = LoggerProvider.getLogger(LockFactoryResetViewModel::class.java.simpleName)
    }

    /**
     * Tags each OperationResult so observers can tell whether a progress, success or failure value
     * belongs to loading, a full reset or a reset without Bluetooth.
     */
    enum class ResetEventTag {
        Init,
        ResetLock,
        ResetLockWithoutBleConnection,
    }

    /**
     * Payloads carried by success results. Failures carry only a message and a negative code.
     */
    sealed class ResetState {
        data class InitSuccess(
            val lockName: String,
            val houseName: String,
        ) : ResetState()

        /**
         * Emitted as a success, not a failure, because a reset can still go ahead through
         * resetWithoutBleConnection.
         */
        data class ConnectFailureNotRequiresBleConnection(
            val lockName: String,
        ) : ResetState()

        /**
         * Emitted only after the server reset has succeeded and the local cleanup has run.
         */
        object ResetCompleted : ResetState()
    }

    /**
     * Assigned only by init when the repository finds the lock. If init fails it stays unset, and
     * reading it throws.
     */
    lateinit var lock: Lock

    /**
     * Opened by connect and closed after the hard reset command or after a failure. onCleared
     * shuts it down.
     */
    private val bleConnection = ManagedLockConnection()

    val booleanLiveData = MutableLiveData<Boolean>()

    /**
     * Starts as Init progress at 0, so the Progress guard in resetLock and
     * resetWithoutBleConnection rejects resets until loading has finished.
     */
    private val resetStateMutable =
        MutableStateFlow<OperationResult<ResetState>>(
            OperationResult.Progress.newProgress(0f, ResetEventTag.Init)
        )
    val resetStateFlow: StateFlow<OperationResult<ResetState>> = resetStateMutable.asStateFlow()

    init {
        viewModelScope.launch(ioDispatcher) {
            // The lookup runs on ioDispatcher, so the state changes from Init progress only after
            // this returns.
            val loadLockById = lockRepository.loadLockById(lockId)
            if (loadLockById != null) {
                lock = loadLockById
                resetStateMutable.update {
                    OperationResult.Success.newEventSuccess(
                        ResetState.InitSuccess(
                            lockName = lock.name,
                            houseName = lock.houseName
                        ),
                        ResetEventTag.Init
                    )
                }
            } else {
                // The message says the screen should be closed. No later code retries the load, so
                // lock stays unset.
                val result = OperationResult.Failure.newEventFailure(
                    errorMessage = "Init error, lock is null, please finish activity/Fragment,otherwise LockFactoryResetViewModel will get an error",
                    suplErrCode = -1,
                    ResetEventTag.Init
                )
                LOG.error(result.error.message)

                resetStateMutable.update {
                    result
                }
            }
        }
    }

    /**
     * Returns Success(true) only when the server's owner list for this lock contains the current
     * user. Any exception from the request, or from reading lock, becomes Failure instead of being
     * thrown.
     */
    private suspend fun canResetLock(): Result<Boolean> {
        return try {
            //remote check user role
            val lockInfo = AugustAPIClient.getLock(lock.id).await()
            // The match depends on how User defines equality, because contains compares with
            // equals.
            val isLockOwner = lockInfo.owners.contains(User.currentUser())
            LOG.debug("current user is ${if (isLockOwner) "owner, can" else "not owner, can't"} reset lock")
            Result.Success(isLockOwner)
        } catch (e: Exception) {
            LOG.error("get Lock info error: ${e.message}")
            Result.Failure(e)
        }
    }

    /**
     * Removes every local trace of the lock in a fixed order. The first exception skips all
     * remaining steps and is only logged, so a cleanup failure never stops the reset from being
     * reported as completed.
     */
    private suspend fun clearLocalCache() {
        try {
            LOG.debug("clear local cache")
            val currentFavoriteHouseId =
                FavoriteHouseStore.getFavoriteHouseId(getApplication<Application>())
            // The favorite house and lock are cleared only when the favorite house is the lock's
            // own house. Favorites for other houses are kept.
            if (currentFavoriteHouseId != null && currentFavoriteHouseId == lock.houseID) {
                FavoriteHouseStore.setFavoriteHouseId(getApplication<Application>(), null)
                FavoriteHouseStore.setFavoriteLockId(getApplication<Application>(), null)
            }
            //clear all keypads which belongs to this lock
            SQLite.delete(KeypadData::class.java).where(KeypadData_Table.lockID.eq(lock.id)).execute()
            //clear all rules(schedules) which belongs to this lock
            SQLite.delete(RuleData::class.java).where(RuleData_Table.ruleID.`in`(lock.ruleIDs)).execute()
            //clear lock
            lockRepository.deleteLock(lock)
            //remove the lock from its house
            houseRepository.findHouse(lock.houseID)?.let {
                // The house is saved again after the lock is removed, so the change reaches the
                // repository. If no house is found, this step is skipped.
                it.removeLock(lock)
                houseRepository.saveHouse(it)
            }
            //clean autoUnlock
            DeviceLocation.findByLockId(lock.id)?.delete()
            // Runs after all local deletions so the house data sync below starts from the updated
            // local state.
            User.currentUser().invalidate()
            PeripheralInfoCache.getInstance3().removePeripheralId(lock.id)
            DatabaseSyncService.syncHouseData(getApplication(), lock.houseID)
        } catch (e: Exception) {
            LOG.debug("deleting local data got error ${e.message}")
        }
    }

    /**
     * Tries to open the connection at most twice. After a first failure it disconnects, waits 2000
     * ms and returns the second attempt's result as it is, whether success or failure.
     */
    private suspend fun connect(): Result<Lock> {
        val connect = bleConnection.open(lock)
        if (connect !is Result.Failure) {
            return connect
        }
        LOG.debug("Connecting to the lock using bluetooth, first time getting exception ${connect.exception.message}")
        bleConnection.disconnect()
        delay(2000)
        LOG.debug("delay 2000, try connecting again to lock")
        return bleConnection.open(lock)
    }

    /**
     * Returns true only for Success(true). Success(false) and Failure both return false, and both
     * are logged as warnings.
     */
    private suspend fun factoryResetToServer(): Boolean {
        // Server Reset Lock
        val serverReset = lockRepository.resetLock(lock.id)
        when (serverReset) {
            is Result.Success -> {
                if (serverReset.value) {
                    LOG.debug("Reset lock from server succeeded")
                } else {
                    LOG.warn("Terrible, reset lock from server got response \"{message:false}\"")
                }
                return serverReset.value
            }
            is Result.Failure -> {
                LOG.warn("Terrible, reset lock from server got error ${(serverReset).exception.message}")
                return false
            }
        }
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun resetLock() {
        // Any Progress value blocks a new call, including the initial Init progress, so a reset
        // cannot start before the lock is loaded.
        if (resetStateMutable.value is OperationResult.Progress) {
            LOG.debug("The preceding reset is being processed, ignore this reset ${(resetStateMutable.value as OperationResult.Progress).tag}")
            return
        }
        // Failure codes used by this flow: -2 role fetch failed, -3 not owner, -4 Bluetooth
        // required or entry codes not cleared, -5 reset command failed, -6 server reset failed, -7
        // any other exception.
        val currentTag = ResetEventTag.ResetLock
        // Set before launching so that a second call made straight after this one already sees
        // Progress and returns.
        resetStateMutable.update {
            OperationResult.Progress.newProgress(0F, currentTag)
        }
        viewModelScope.launch(ioDispatcher) {
            try {
                val canResetLock = canResetLock()
                when (canResetLock) {
                    is Result.Failure -> {
                        resetStateMutable.update {
                            OperationResult.Failure.newEventFailure(
                                "Can't get user role",
                                -2,
                                currentTag
                            )
                        }
                        return@launch
                    }
                    is Result.Success -> {
                        // A successful check where the user is not an owner ends the reset with
                        // code -3. Nothing has been sent to the lock at this point.
                        if (!canResetLock.value) {
                            resetStateMutable.update {
                                OperationResult.Failure.newEventFailure(
                                    "Can't get user role",
                                    -3,
                                    currentTag
                                )
                            }
                            return@launch
                        }
                    }
                }
                resetStateMutable.update {
                    OperationResult.Progress.newProgress(0.2F, currentTag)
                }

                //Connect to lock using bluetooth
                val connect = connect()
                // When both connection attempts fail, the flow stops here either way. It ends with
                // a failure if the lock requires Bluetooth, and otherwise with a success that
                // offers the non-Bluetooth path.
                if (connect is Result.Failure) {
                    LOG.debug("Connecting to the lock got exception ${connect.exception.message}")
                    // A lock with null capabilities counts as not requiring Bluetooth, because
                    // only an explicit true matches.
                    if (lock.capabilities?.factoryResetRequiresBLEConnection == true) {
                        LOG.error("Connect failure, lockFactoryReset requires BLEConnection!")
                        resetStateMutable.update {
                            OperationResult.Failure.newEventFailure(
                                "lockFactoryReset requires lock connection",
                                -4,
                                currentTag
                            )
                        }
                        return@launch
                    }
                    LOG.debug("Reminder user that there is no BLEConnection, reset anyway?")
                    // Because this is a success rather than progress, the guard lets
                    // resetWithoutBleConnection run next.
                    resetStateMutable.update {
                        OperationResult.Success.newEventSuccess(
                            ResetState.ConnectFailureNotRequiresBleConnection(
                                lockName = lock.name
                            ),
                            currentTag
                        )
                    }
                    return@launch
                }
                try {
                    // Optional step. Its errors are logged and never stop the reset.
                    if (lock.capabilities?.homekit == true) {
                        LOG.debug("enable homekit ADVT ")
                        lock.enableHomeKitAdvertising().awaitSingle()
                    }
                } catch (e: Exception) {
                    LOG.error("enable homekit ADVT got error ${e.message}, enable failed")
                }
                //clear entry codes if the lock supports them
                try {
                    // Only locks that support entry codes get the clear command. A failure here
                    // decides the next step through the device connection below.
                    if (lock.supportsEntryCodes()) {
                        LOG.debug("smart lock support entry code, start clear entry codes")
                        lock.clearPinCodesRx(true).awaitSingle()
                    }
                } catch (clearEntryCodePinError: Exception) {
                    LOG.error(
                        "clear pin codes got error",
                        clearEntryCodePinError
                    )
                    //check over the device connection whether the reset may go on without clearing entry codes
                    val connection = deviceConnectionService.getConnectionManager(
                        lock.deviceId
                    ).getConnection<DeviceConnection2>(connectionType(DeviceConnection2::class))
                    // Only a successful connect2 result lets the reset continue without the entry
                    // codes cleared. Otherwise the flow fails with code -4 and closes the
                    // Bluetooth connection.
                    val skipResultResult = connection.connect2()
                    if(!skipResultResult.isSuccess) {
                        resetStateMutable.update {
                            OperationResult.Failure.newEventFailure(
                                errorMessage = clearEntryCodePinError.message,
                                suplErrCode = -4,
                                currentTag
                            )
                        }
                        bleConnection.disconnect()
                        return@launch
                    }
                    LOG.warn("skip clear entry code command, continue factor reset commands")
                }
                resetStateMutable.update {
                    OperationResult.Progress.newProgress(0.3F, currentTag)
                }

                //Connected to lock, send hard factory reset command to lock
                try {
                    LOG.debug("connected to lock, send hard factory reset command to lock")
                    // Missing capabilities make checkNotNull throw IllegalStateException, which
                    // the catch below reports as code -5. reconnectOnReset is false, so the
                    // connection is closed right after the command.
                    lockFactoryResetUseCase.factoryReset(
                        deviceId = DeviceId.forLock(lock.id),
                        capabilities = checkNotNull(lock.capabilities) {
                            "Lock capabilities missing."
                        },
                        resetType = LockFactoryResetUseCase.ResetType.HARD,
                        reconnectOnReset = false
                    )
                    // Closed once the command succeeds. The server and cache steps that follow do
                    // not use Bluetooth.
                    bleConnection.disconnect()
                } catch (lockHardResetCommandError: Exception) {
                    LOG.debug("send hard command to lock got error ${lockHardResetCommandError.message}, reset failed")
                    resetStateMutable.update {
                        OperationResult.Failure.newEventFailure(
                            errorMessage = lockHardResetCommandError.message,
                            suplErrCode = -5,
                            currentTag
                        )
                    }
                    bleConnection.disconnect()
                    return@launch
                }
                LOG.debug("send reset command send success, stop the Firmware Update Mandatory")
                //send reset ble command send success, stop the Firmware Update Mandatory
                AppPreferences.setFirmwareUpdateMandatory(lockId, false)
                resetStateMutable.update {
                    OperationResult.Progress.newProgress(0.5F, currentTag)
                }

                //Server Reset Lock
                resetServerAndCache(currentTag)
            } catch (e: Exception) {
                // Catches exceptions not handled by an inner step, including ones thrown inside
                // resetServerAndCache, and reports them as code -7.
                resetStateMutable.update {
                    OperationResult.Failure.newEventFailure(
                        "unknown exception ",
                        -7,
                        currentTag
                    )
                }
            }
        }
    }

    /**
     * Shared last stage of both reset paths. The server must confirm the reset before any local
     * data is deleted; if it does not, the flow fails with code -6 and the local cache is left as
     * it is.
     */
    private suspend fun resetServerAndCache(currentTag: ResetEventTag) {
        val success = factoryResetToServer()
        if (!success) {
            resetStateMutable.update {
                OperationResult.Failure.newEventFailure(
                    "reset from server got error",
                    -6,
                    currentTag
                )
            }
            return
        }
        resetStateMutable.update {
            OperationResult.Progress.newProgress(0.9F, currentTag)
        }

        //clear local cache
        clearLocalCache()
        // Progress at 1 is followed at once by the success, so a collector may see only the final
        // value.
        resetStateMutable.update {
            OperationResult.Progress.newProgress(1F, currentTag)
        }

        //reset completed
        resetStateMutable.update {
            OperationResult.Success.newEventSuccess(
                ResetState.ResetCompleted,
                currentTag
            )
        }
    }

    /**
     * Runs only the server and cache stage. It skips the ownership check and all Bluetooth steps,
     * and it is meant to follow a ConnectFailureNotRequiresBleConnection result.
     */
    fun resetWithoutBleConnection() {
        if (resetStateMutable.value is OperationResult.Progress) {
            LOG.debug("The preceding reset is being processed, ignore this reset ${(resetStateMutable.value as OperationResult.Progress).tag}")
            return
        }
        viewModelScope.launch(ioDispatcher) {
            val currentTag = ResetEventTag.ResetLockWithoutBleConnection
            resetStateMutable.update {
                OperationResult.Progress.newProgress(0F, currentTag)
            }
            resetServerAndCache(currentTag)
        }
    }

    /**
     * Shuts down the managed connection when the view model is destroyed, even if a reset was
     * still in progress.
     */
    override fun onCleared() {
        bleConnection.shutdown()
        super.onCleared()
    }

}
