/*
 * Runs the Bluetooth setup sequence that checks whether a lock's Unity module is registered, syncs
 * its host lock info, fetches its capabilities, and then clears PIN codes or fetches and uploads a
 * master PIN. beginModuleRegistration is the entry point: it picks one of two flows by capability,
 * and each flow chains suspend steps that return Result values and stop at the first Failure. Each
 * failing step passes its own UnitySyncStatus to resolveStatus, so the shared syncStatus field
 * keeps only the earliest failure. That value is sent with the analytics event at the end. The
 * lock, its BLE connection and the retry flag are state shared by every step.
 */
package com.bradalia.luna.ui.setup.lock.unity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.HostLockSetupAnalytics
import unnamed.LockCapabilitiesRepository
import unnamed.LockConnection
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ProtoLockState
import unnamed.RegistrationResult
import unnamed.ResultStatus
import unnamed.UnityModuleRegistrationRepository
import unnamed.UnitySyncStatus
import unnamed.awaitSingle

/**
 * When lockId is null, or the repository returns no lock for it, lock stays null and
 * lockConnection is never set, so most steps fall through to their default Failure.
 */
class UnityModuleRegistrationViewModel(
    private val lockId: String?,
    private val lockRepository: LockRepository,
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    private val clearExistingEntryCodes: Boolean,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(UnityModuleRegistrationViewModel::class.java)
    }

    /**
     * Set on the first unregistered attempt whose sync fails in hostLockRequiresAuthFlow, so the
     * next unregistered attempt ends in failure instead of showing instructions again;
     * setRetryFailed lets callers reset it.
     */
    private var retryFailed = false

    /**
     * Holds the earliest failing step of the current run; it goes back to UNKNOWN only when
     * beginModuleRegistration gets a Success, so after a failure the old step is still kept in the
     * next run.
     */
    private var syncStatus = UnitySyncStatus.UNKNOWN

    // Keeps the first failing step; later steps do not overwrite it.
    fun resolveStatus(currentEnum: UnitySyncStatus): UnitySyncStatus {

        // Example: if BLE opening fails, syncStatus becomes GET_BLUETOOTH_CONNECTION; the later
        // calls with CHECK_UNITY_MODULE_REGISTRATION_STATUS and HOST_LOCK_NO_AUTH_REQUIRED_FLOW
        // both return that same value, so the event reports the Bluetooth step.
        return if (syncStatus == UnitySyncStatus.UNKNOWN) {
            currentEnum
        } else {
            syncStatus
        }
    }

    private var lock: Lock? = null

    /**
     * Set in init only when a lock was loaded; onCleared checks isInitialized before it closes the
     * connection.
     */
    private lateinit var lockConnection: LockConnection

    /**
     * Makes a single openBleConnection call and turns any non-Success into a generic Failure; it
     * needs lockConnection to be set, which happens only when init found a lock.
     */
    private suspend fun getBluetoothConnectionForMaxRetries(): Result<Lock> {
        val result = lockConnection.openBleConnection()
        return if (result is Result.Success) {
            Result.Success(result.value)
        } else {
            // The status is recorded before the connection is closed, and closing the half-open
            // connection keeps later steps from seeing a stale link.
            syncStatus = resolveStatus(UnitySyncStatus.GET_BLUETOOTH_CONNECTION)
            lockConnection.closeConnection()
            Result.Failure(IllegalStateException("Unknown State of Bluetooth"))
        }
    }

    /**
     * This runs before registrationRepository's initializer below, because Kotlin runs property
     * initializers and init blocks in the order they are declared.
     */
    init {
        if (lockId != null) {
            lock = lockRepository.loadLockById(lockId)
        }
        lock?.let {
            lockConnection = LockConnection(it)
        }
    }

    /**
     * Step one of both flows: it opens BLE, then reads the lock state over that connection; a
     * Success(true) means the module is registered.
     */
    suspend fun checkUnityModuleRegistrationStatus(): Result<Boolean> {
        logger.debug("check unit module registration status")
        val result = getBluetoothConnectionForMaxRetries()

        if (result is Result.Success) {
            logger.debug("check unit module registration status success, then lock status")
            return checkLockState()
        } else {
            syncStatus = resolveStatus(UnitySyncStatus.CHECK_UNITY_MODULE_REGISTRATION_STATUS)
            return Result.Failure((result as Result.Failure).error)
        }
    }

    /**
     * Starts as a Failure so that a null lock gives "Unknown Lock State" without any Bluetooth
     * call.
     */
    suspend fun checkLockState(): Result<Boolean> {
        var isRegisteredResult: Result<Boolean> =
            Result.Failure(IllegalStateException("Unknown Lock State"))
        lock?.let {
            try {
                // Any lock state except ProtoLockState.Init counts as registered, so a lock still
                // in Init gives Success(false), not a Failure.
                it.sendGetLockStatusRx()
                    .doOnError { error ->
                        isRegisteredResult = Result.Failure(error)
                        syncStatus = resolveStatus(UnitySyncStatus.CHECK_LOCK_STATE)
                    }
                    .doOnSuccess { state ->
                        isRegisteredResult = Result.Success(state != ProtoLockState.Init)
                    }.awaitSingle()
            } catch (e: Exception) {
                // Catches any exception thrown while awaiting the request; since resolveStatus
                // keeps the first status, setting CHECK_LOCK_STATE here and in doOnError records
                // it only once.
                logger.errorWithCause("error getting lock state", e)
                isRegisteredResult = Result.Failure(e)
                syncStatus = resolveStatus(UnitySyncStatus.CHECK_LOCK_STATE)
            }
        }
        return isRegisteredResult
    }

    /**
     * Gets the lock loaded in init because it is declared after the init block; placed above init,
     * it would be built with a null lock.
     */
    private val registrationRepository =
        UnityModuleRegistrationRepository(lock, lockCapabilitiesRepository)

    /**
     * With a null lock this returns Failure(Error()); otherwise it returns the given capabilities
     * unchanged on success, so the next step can use them.
     */
    suspend fun clearPinCodes(lockCapabilities: LockCapabilities): Result<LockCapabilities> {
        var clearPinCodeResult: Result<LockCapabilities> = Result.Failure(Error())

        lock?.let {
            // The codes are cleared only when clearing was asked for and the lock is neither
            // standalone nor has an integrated keypad; every other case is passed through as
            // Success.
            if (clearExistingEntryCodes && !lockCapabilities.standalone && !lockCapabilities.integratedKeypad) {
                try {
                    it.clearPinCodesRx(true)
                        .doOnError {
                            syncStatus = resolveStatus(UnitySyncStatus.CLEAR_PIN_CODES)
                            clearPinCodeResult = Result.Failure(it)
                        }.doOnSuccess {
                            clearPinCodeResult = Result.Success(lockCapabilities)
                        }.awaitSingle()
                } catch (e: Exception) {
                    logger.error("Error clearingPinCodes due to $e")
                    syncStatus = resolveStatus(UnitySyncStatus.CLEAR_PIN_CODES)
                    clearPinCodeResult = Result.Failure(e)
                }
            } else {
                clearPinCodeResult = Result.Success(lockCapabilities)
            }
        }
        return clearPinCodeResult
    }

    suspend fun getUnityMasterPin(lockCapabilities: LockCapabilities): Result<LockCapabilities> {
        var masterPinResult: Result<LockCapabilities> =
            Result.Failure(IllegalStateException("Unknown MasterPin "))
        // A null lock leaves the "Unknown MasterPin" Failure in place.
        lock?.let { lock ->
            if (requiresMasterPinFetch(lockCapabilities)) {
                try {
                    // The reply is a pair: its second value, converted to Int, and its first value
                    // are placed into a CREATED PIN credential for the master PIN user, with an
                    // empty schedule.
                    lock.sendGetUnityMasterKeyCode()
                        .map {
                            Credential(
                                lock.getID(),
                                it.second.toInt(),
                                CredentialType.PIN,
                                EntryCodeState.CREATED,
                                it.first,
                                EntryCodeSchedule(),
                                EntryCodeUser.createMasterPinUser(),
                                null
                            )
                        }.doOnError {
                            syncStatus = resolveStatus(UnitySyncStatus.GET_UNITY_MASTER_PIN)
                            masterPinResult = Result.Failure(it)
                        }.doOnSuccess {
                            // Success is set before the upload starts; updateMasterPinCodeToServer
                            // returns at once and its result is not used here, so a later upload
                            // failure shows only in syncStatus.
                            masterPinResult = Result.Success(lockCapabilities)
                            updateMasterPinCodeToServer(it)
                        }.awaitSingle()
                } catch (e: Exception) {
                    logger.error("Error getting UnityHostLockInfo due to $e")
                    syncStatus = resolveStatus(UnitySyncStatus.GET_UNITY_MASTER_PIN)
                    masterPinResult = Result.Failure(e)
                }
            } else {
                masterPinResult = Result.Success(lockCapabilities)
            }
        }
        return masterPinResult
    }

    /**
     * This is the opposite keypad case of clearPinCodes: with standalone=false and
     * clearExistingEntryCodes=true, integratedKeypad=true fetches the master PIN and skips
     * clearing, while integratedKeypad=false clears codes and skips the fetch.
     */
    fun requiresMasterPinFetch(lockCapabilities: LockCapabilities): Boolean {
        return !lockCapabilities.standalone && lockCapabilities.integratedKeypad && clearExistingEntryCodes
    }

    fun setRetryFailed(value: Boolean) {
        retryFailed = value
    }

    /**
     * For locks that need no authorization, only a registered module can succeed: registered leads
     * to sync and a capabilities fetch, and unregistered is a Failure with no retry.
     */
    suspend fun hostLockNoAuthRequiredFlow(): Result<RegistrationResult> {
        logger.debug("check unity module registration status")
        val mRegisteredResult = checkUnityModuleRegistrationStatus()
        if (mRegisteredResult is Result.Success) {
            return if (mRegisteredResult.value) {
                logger.debug("sync lock and update lock capabilities")
                val updateLockCapResult = syncLockAndUpdateLockCap()
                if (updateLockCapResult is Result.Success) {
                    Result.Success(RegistrationResult.RegistrationSuccess)
                } else {
                    logger.error("sync lock and update error " + (updateLockCapResult as Result.Failure).error)
                    syncStatus = resolveStatus(UnitySyncStatus.HOST_LOCK_NO_AUTH_REQUIRED_FLOW)
                    return Result.Failure(updateLockCapResult.error)
                }
            } else {
                syncStatus = resolveStatus(UnitySyncStatus.HOST_LOCK_NO_AUTH_REQUIRED_FLOW)
                Result.Failure(Error("Module is Unregistered"))
            }
        } else {
            syncStatus = resolveStatus(UnitySyncStatus.HOST_LOCK_NO_AUTH_REQUIRED_FLOW)
            return Result.Failure((mRegisteredResult as Result.Failure).error)
        }
    }

    /**
     * For locks that need authorization, a registered module runs the full chain of sync, clear
     * codes and master PIN, while an unregistered module gets one try with instructions before it
     * fails.
     */
    suspend fun hostLockRequiresAuthFlow(): Result<RegistrationResult> {
        logger.debug("hostLockRequiresAuth is true,begin flow")
        val mRegisteredResult = checkUnityModuleRegistrationStatus()
        if (mRegisteredResult !is Result.Success) {
            syncStatus = resolveStatus(UnitySyncStatus.HOST_LOCK_AUTH_REQUIRED_FLOW)
            return Result.Failure((mRegisteredResult as Result.Failure).error)
        } else {
            if (mRegisteredResult.value) {
                return moduleRegisteredSyncLock()
            } else {
                // On the first unregistered attempt, sync lock and update capabilities
                if (!retryFailed) {
                    // An unregistered module whose sync still works is treated as a success,
                    // without clearing codes or fetching the master PIN.
                    val syncLockResult = syncLockAndUpdateLockCap()
                    if (syncLockResult !is Result.Success) {
                        logger.debug("hostLockRequiresAuthFlow error first time, notify user to replug the battery")
                        // Returns Success(ShowRegistrationInstruction) and not a Failure, so the
                        // screen can show instructions; beginModuleRegistration then resets
                        // syncStatus and records an INSTRUCTION event.
                        retryFailed = true
                        syncStatus = resolveStatus(UnitySyncStatus.HOST_LOCK_AUTH_REQUIRED_FLOW)

                        return Result.Success(RegistrationResult.ShowRegistrationInstruction)
                    } else {
                        return Result.Success(RegistrationResult.RegistrationSuccess)
                    }
                } else {
                    // Reached on any unregistered attempt once retryFailed is true, unless
                    // setRetryFailed(false) has been called in between.
                    logger.error("retry still failure, notify user error")
                    syncStatus = resolveStatus(UnitySyncStatus.HOST_LOCK_AUTH_REQUIRED_FLOW)
                    return Result.Failure(IllegalStateException("Wrong Action by user show error message"))
                }
            }
        }
    }

    /**
     * The capabilities fetch runs only after a successful host lock info sync, and the fetched
     * capabilities become the result that moduleRegisteredSyncLock passes on.
     */
    suspend fun syncLockAndUpdateLockCap(): Result<LockCapabilities> {
        val syncLockResult = syncUnityInformation()
        if (syncLockResult is Result.Success) {
            val updateLockCapabilitiesResult = updateLockCapabilities()
            return if (updateLockCapabilitiesResult is Result.Success) {
                Result.Success(updateLockCapabilitiesResult.value)
            } else {
                syncStatus = resolveStatus(UnitySyncStatus.SYNC_LOCK_UPDATE_LOCK_CAPABILITIES)
                Result.Failure((updateLockCapabilitiesResult as Result.Failure).error)
            }
        } else {
            syncStatus = resolveStatus(UnitySyncStatus.SYNC_LOCK_UPDATE_LOCK_CAPABILITIES)
            return Result.Failure((syncLockResult as Result.Failure).error)
        }
    }

    /**
     * Reads the Unity host lock info over BLE and stores it on the lock through
     * updateHostLockInfo; the Boolean result comes from that update.
     */
    suspend fun syncUnityInformation(): Result<Boolean> {
        var updatedHostLockInfoResult: Result<Boolean> = Result.Failure(Error())
        lock?.let { lock ->
            try {
                //Check to ensure Bluetooth Signal has not dropped
                if (lock.hasOpenBLConnection()) {
                    // Checking the open connection first gives a separate status for a dropped
                    // signal, so it is not mixed up with a failed request.
                    lock.sendGetUnityHostLockInfo()
                        .flatMap { unityHostLockInfo ->
                            lock.updateHostLockInfo(unityHostLockInfo)
                        }.doOnError {
                            // No status is set here; a failure only gets
                            // SYNC_UNITY_INFORMATION_ERROR_FETCHING_LOCK_INFO if the await throws
                            // into the catch below.
                            updatedHostLockInfoResult = Result.Failure(it)
                        }.doOnSuccess {
                            updatedHostLockInfoResult = Result.Success(it)
                        }.awaitSingle()

                } else {
                    syncStatus =
                        resolveStatus(UnitySyncStatus.SYNC_UNITY_INFORMATION_BLUETOOTH_SIGNAL_DROPPED)
                    updatedHostLockInfoResult = Result.Failure(Error("Bluetooth Signal dropped"))
                }
            } catch (e: Exception) {
                logger.error("Error Fetching Unity Host Lock info due to $e")
                syncStatus = resolveStatus(UnitySyncStatus.SYNC_UNITY_INFORMATION_ERROR_FETCHING_LOCK_INFO)
                updatedHostLockInfoResult = Result.Failure(e)
            }
        }

        return updatedHostLockInfoResult
    }

    /**
     * Each moduleRegistered step runs the next one only on Success and adds its own status on
     * Failure, though resolveStatus keeps the deepest, earliest one.
     */
    suspend fun moduleRegisteredSyncLock(): Result<RegistrationResult> {
        val syncLockResult = syncLockAndUpdateLockCap()

        if (syncLockResult is Result.Success) {
            return moduleRegisteredClearPinCodes(syncLockResult.value)
        } else {
            syncStatus = resolveStatus(UnitySyncStatus.MODULE_REGISTERED_SYNC_LOCK)
            return Result.Failure((syncLockResult as Result.Failure).error)
        }
    }

    suspend fun moduleRegisteredClearPinCodes(lockCapabilities: LockCapabilities): Result<RegistrationResult> {
        val clearPinResult = clearPinCodes(lockCapabilities)
        if (clearPinResult is Result.Success) {
            return moduleRegisteredGetMasterPinCode(clearPinResult.value)
        } else {
            syncStatus = resolveStatus(UnitySyncStatus.MODULE_REGISTERED_CLEAR_PIN_CODES)
            return Result.Failure((clearPinResult as Result.Failure).error)
        }
    }

    suspend fun moduleRegisteredGetMasterPinCode(lockCapabilities: LockCapabilities): Result<RegistrationResult> {
        val masterPinCodeResult = getUnityMasterPin(lockCapabilities)
        if (masterPinCodeResult is Result.Success) {
            return Result.Success(RegistrationResult.RegistrationSuccess)
        } else {
            syncStatus = resolveStatus(UnitySyncStatus.MODULE_REGISTERED_GET_MASTER_PIN_CODE)
            return Result.Failure((masterPinCodeResult as Result.Failure).error)
        }
    }

    /**
     * The step argument is not read; the stored syncStatus is what gets sent, together with the
     * lock and event.status.
     */
    fun recordEvent(event: ResultStatus, step: UnitySyncStatus) {
        HostLockSetupAnalytics.sendHostLockSetupEvent(lock, event.status, syncStatus)
    }

    /**
     * Needs lock.unityHostLockInfo to be non-null; when it is null, or the lock is null, no fetch
     * is made and the default Failure is returned.
     */
    suspend fun updateLockCapabilities(): Result<LockCapabilities> {
        var updateLockCapResult: Result<LockCapabilities> =
            Result.Failure(Error("Lock Capabilities Update Failed"))
        lock?.let {
            if (it.unityHostLockInfo != null) {
                try {
                    lockCapabilitiesRepository.fetch(
                        CapabilitiesInput(
                            AugDeviceType.LOCK.toQueryString(),
                            it.getID(),
                            productID = it.unityHostLockInfo.productId,
                            productTypeID = it.unityHostLockInfo.productGroup
                        )
                    ).doOnError { error ->
                        syncStatus = resolveStatus(UnitySyncStatus.UPDATE_LOCK_CAPABILITIES)
                        updateLockCapResult = Result.Failure(error)
                    }.doOnSuccess { lockCapabilities ->
                        updateLockCapResult =
                            if (lockCapabilities != null) {
                                // A null capabilities value in a successful reply is turned into a
                                // Failure with UPDATE_LOCK_CAPABILITIES, just like an error reply.
                                Result.Success(lockCapabilities)
                            } else {
                                syncStatus =
                                    resolveStatus(UnitySyncStatus.UPDATE_LOCK_CAPABILITIES)
                                Result.Failure(Throwable("Lock Capabilities are empty"))
                            }
                    }.awaitSingle()
                } catch (e: Exception) {
                    logger.error("Error fetching lock capabilities due to $e")
                    syncStatus = resolveStatus(UnitySyncStatus.UPDATE_LOCK_CAPABILITIES)
                    updateLockCapResult = Result.Failure(e)
                }
            }
        }
        return updateLockCapResult
    }


    // Returns the initial result at once; the launched update sets it later.
    fun updateMasterPinCodeToServer(credential: Credential): Result<LockCapabilities> {
        var updateMasterPinCodeResult: Result<LockCapabilities> =
            Result.Failure(Error("Error Updating Entry code API  "))
        // Runs on ioDispatcher in viewModelScope, so the upload is cancelled when the ViewModel is
        // cleared and can finish after getUnityMasterPin has returned.
        viewModelScope.launch(ioDispatcher) {
            val lock = lock ?: return@launch
            // The intent call must succeed before the commit is sent; if it fails, the commit is
            // never attempted.
            val result = registrationRepository.updateEntryCodeIntent(credential, lock)
            if (result is Result.Failure) {
                syncStatus = resolveStatus(UnitySyncStatus.UPDATE_ENTRY_CODE)
                updateMasterPinCodeResult = Result.Failure(result.error)
                return@launch
            }
            val commitResult = registrationRepository.updateEntryCodeCommit(credential, lock)

            if (commitResult is Result.Success) {
                val capabilities = lock.capabilities
                // A successful commit returns the lock's cached capabilities, or a Failure if it
                // has none.
                updateMasterPinCodeResult = if (capabilities != null) {
                    Result.Success(capabilities)
                } else {
                    Result.Failure(NullPointerException("Capabilities cannot be found"))
                }
            } else {
                syncStatus = resolveStatus(UnitySyncStatus.UPDATE_ENTRY_CODE)
                updateMasterPinCodeResult = Result.Failure((commitResult as Result.Failure).error)
            }
        }
        return updateMasterPinCodeResult
    }

    override fun onCleared() {
        // The connection is not initialized when no lock was loaded, and closing it without this
        // check would throw.
        if (::lockConnection.isInitialized) {
            lockConnection.closeConnectionNow()
        }
        super.onCleared()
    }

    /**
     * Returns a new LiveData at once; it gets exactly one value when a flow finishes, and none if
     * the lock or its capabilities are null.
     */
    fun beginModuleRegistration(): LiveData<Result<RegistrationResult>> {
        val registrationLiveData = MutableLiveData<Result<RegistrationResult>>()
        viewModelScope.launch(ioDispatcher) {
            val lock = lock ?: return@launch
            val capabilities = lock.capabilities ?: return@launch
            val result: Result<RegistrationResult>
            // hostLockRequiresAuthorization picks the flow, and so decides whether an unregistered
            // module gets the instruction retry.
            if (!capabilities.hostLockRequiresAuthorization) {
                result = hostLockNoAuthRequiredFlow()
            } else {
                result = hostLockRequiresAuthFlow()
            }
            if (result is Result.Success) {
                // This reset must come before recordEvent, so success and instruction events are
                // sent with UNKNOWN and the next attempt starts with a clear status.
                syncStatus = UnitySyncStatus.UNKNOWN
                if (result.value == RegistrationResult.RegistrationSuccess) {
                    recordEvent(ResultStatus.SUCCESS, syncStatus)
                } else {
                    recordEvent(ResultStatus.INSTRUCTION, syncStatus)
                }
            } else {
                recordEvent(ResultStatus.FAILURE, syncStatus)
            }

            // postValue is used because this coroutine runs on ioDispatcher and not on the main
            // thread.
            registrationLiveData.postValue(result)
        }
        return registrationLiveData
    }
}
