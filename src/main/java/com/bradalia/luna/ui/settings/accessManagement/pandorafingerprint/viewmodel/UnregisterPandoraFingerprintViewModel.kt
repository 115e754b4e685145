/*
 * Runs the screen that removes a managed user's fingerprint and its associated pins from a lock's
 * keypad, and publishes progress, success and failure through uiState. loadDeviceResource must
 * finish first, because it sets mLock and mKeypad, which unregisteringFingerprint reads.
 * Unregistering is two-phase. Fingerprints are first marked DELETING and then committed one by
 * one. Only if every commit succeeds does the code mark the associated pins DELETING, open a
 * Bluetooth connection to the lock, and sync those pins with the driver. Each failure path logs
 * the error, writes a failure into the shared state flow, and ends the coroutine.
 */
package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.deviceResourceModel.DeviceWebURLModel
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BluetoothDisconnect
import unnamed.CommitMode2
import unnamed.ConnectionErrors.BluetoothConnectionError
import unnamed.ConnectionErrors.NetworkError
import unnamed.CredentialRepository
import unnamed.DeviceResourceRepository
import unnamed.EntryCodeSequenceDriverV2
import unnamed.EntryPinsError
import unnamed.KeypadIntent
import unnamed.KeypadRepository
import unnamed.CommandIntentPair
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.PandoraFingerprintManager
import unnamed.TransportMode

/**
 * Repository and Bluetooth work runs on workDispatcher. Each fingerprint commit is switched to
 * mainDispatcher.
 */
class UnregisterPandoraFingerprintViewModel(
        private val userId: String,
        private val lockId: String,
        private val lockRepository: LockRepository,
        private val keypadRepository: KeypadRepository,
        private val credentialRepository: CredentialRepository,
        private val deviceResourceRepository: DeviceResourceRepository,
        private val workDispatcher: CoroutineDispatcher,
        private val mainDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Set only by loadDeviceResource. Calling unregisteringFingerprint before that assignment
     * throws, because the lateinit property is still uninitialized.
     */
    private lateinit var mKeypad: Keypad

    private var user: User? = null

    /**
     * Stays null until device resources load successfully, so fingerprintFailsMessage is null
     * until then.
     */
    private var deviceWebUrlModel: DeviceWebURLModel? = null

    /**
     * Loaded from the repository, then replaced by the connected lock returned from
     * bleConnectionManager.open. onCleared checks isInitialized because loading can fail before
     * this is ever set.
     */
    private lateinit var mLock: Lock

    /**
     * Opened during the associated-pin phase and passed to the sequence driver's transport.
     * onCleared shuts it down only when the lock still has an open connection.
     */
    private val bleConnectionManager: ManagedLockConnection =
            ManagedLockConnection()

    /**
     * Starts as initialization progress, so observers show loading until loadDeviceResource stores
     * a success or failure.
     */
    private val uiStateFlow =
            MutableStateFlow<OperationResult<ViewState>>(OperationResult.Progress.ProgressFactory.newInitializationProgressStart())

    val uiState = uiStateFlow
            .asStateFlow()

    /**
     * Null until device resources load, or whenever the model has no such message.
     */
    val fingerprintFailsMessage: String? get() = deviceWebUrlModel?.fingerprintFailsToRegister

    /**
     * Every error sent through here carries EntryPinsError as its cause, whichever step failed;
     * only the message tells the steps apart.
     */
    private fun emitError(errorMessage: String) = uiStateFlow.update {
        OperationResult.Failure.FailureFactory.newEventFailureWithCause(errorMessage,
                EntryPinsError)
    }

    /**
     * Replaces the last event with an Idle success, so an observer can clear an event it has
     * already handled.
     */
    @UiThread
    fun resetState() = uiStateFlow.update {
        OperationResult.Success.SuccessFactory.newEventSuccess(ViewState.Idle)
    }

    /**
     * Checks run in a fixed order: lock, keypad, user, then device resources. The first missing
     * item stores an initialization failure and stops, so later fields stay unset.
     */
    fun loadDeviceResource() {
        viewModelScope.launch(workDispatcher) {
            val lockFromDb = lockRepository.loadLockById(lockId)
            if (lockFromDb == null) {
                uiStateFlow.update {
                    OperationResult.Failure.FailureFactory.newInitializationFailure("lock from DB is null")
                }
                return@launch
            }
            mLock =
                    lockFromDb
            // Must come before reading mLock.keypad, which the resource lookup needs for its
            // serial number.
            if (!mLock.hasKeypad()) {
                uiStateFlow.update {
                    OperationResult.Failure.FailureFactory.newInitializationFailure("lock have not keypad")
                }
                return@launch
            }
            mKeypad = mLock.keypad
            // The user is only checked for existence; a null result aborts before any network
            // call.
            val fromDB = User.getFromDB(userId)
            if (fromDB == null) {
                uiStateFlow.update {
                    OperationResult.Failure.FailureFactory.newInitializationFailure("managed user from DB is null")
                }
                return@launch
            }
            user =
                    fromDB

            // This uses cached resources when it can. On failure it logs and reports an
            // initialization failure.
            deviceResourceRepository.getDeviceResourcesCoroutine(universalDeviceId = null,
                    serialNumber = mKeypad.serial, hostHardwareId = null)
                    .also { result ->
                when (result) {
                    is Result.Success -> {
                        LOG.info("Get device resource from server successfully.")
                        // A missing product image becomes an empty string, so DeviceResource
                        // always holds a non-null URL.
                        with(result.value) {
                            deviceWebUrlModel = webUrlsModel
                            uiStateFlow.update {
                                OperationResult.Success.SuccessFactory.newInitializationSuccess(
                                        ViewState.DeviceResource(productImageUrl = mainImageUrls.productImage.orEmpty()))
                            }
                        }
                    }
                    is Result.Failure -> {
                        LOG.info("Get device resource from server failed ${result.error}")
                        uiStateFlow.update {
                            OperationResult.Failure.FailureFactory.newInitializationFailure("get device resource failed")
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs loadDeviceResource to have set mKeypad and mLock first. Each failure return ends the
     * whole coroutine; steps already done are not rolled back.
     */
    fun unregisteringFingerprint() {
        // fetch fp/fap in here
        viewModelScope.launch(workDispatcher) {
            // Scoped to this managed user. The same list is reused later for the associated-pin
            // phase.
            val queryPandoraResult =
                    keypadRepository.getExternalAssociatedPins(keypadId = mKeypad.id, managedUserId = userId)

            val pandoraPins = when (queryPandoraResult) {
                is Result.Success -> queryPandoraResult.value
                is Result.Failure -> {
                    LOG.error("query fp and fap error: ${queryPandoraResult.error}")
                    emitError("query external and associated pins fail")
                    return@launch
                }
            }
            LOG.info("query external and associated pins success")

            // First phase records only the delete intent (ONLY_INTENT). Entries with no external
            // credential, or already DELETING, are skipped.
            pandoraPins.forEach {
                val externalCredentialResponse = it.externalCredentialResponse
                if (externalCredentialResponse == null) {
                    LOG.warn("There don't have external pins")
                    return@forEach
                }
                if (externalCredentialResponse.state == EntryCodeState.DELETING) {
                    LOG.info("do nothing, current pandora fingerprint state is DELETING")
                    return@forEach
                }

                val deleteFPResult = PandoraFingerprintManager(keypadRepository,
                        KeypadIntent.DeleteIntentCommit(mKeypad,
                                otherUserId = userId,
                                xSlot =
                                externalCredentialResponse.xSlot,
                                deleteType =
                                CommitMode2.ONLY_INTENT)).execute()
                if (deleteFPResult is Result.Failure) {
                    LOG.warn("update pandora fingerprint to DELETING fail: ${deleteFPResult.error}")
                    emitError("update pandora fingerprint state to DELETING fail")
                    // return@launch leaves the whole coroutine, not just this entry, so
                    // fingerprints already marked stay DELETING.
                    return@launch
                }

                LOG.info("update pandora fingerprint to DELETING success")
            }

            // Here managedUserId is omitted, so DELETING fingerprints on this keypad are collected
            // for every user, including ones left over from an earlier interrupted run.
            val queryPandoraDeleteFPResult =
                    keypadRepository.getExternalAssociatedPins(keypadId = mKeypad.id)

            val deleteFPList =
                    when (queryPandoraDeleteFPResult) {
                        is Result.Success -> queryPandoraDeleteFPResult.value
                        is Result.Failure -> {
                            LOG.error("query fp and fap error: ${queryPandoraDeleteFPResult.error}")
                            emitError("get all deleting external pins fail")
                            return@launch
                        }
                    }.map {
                        it.externalCredentialResponse
                    }.distinct()
                            .filter { externalCredentialResponse -> externalCredentialResponse?.state == EntryCodeState.DELETING }

            // Cleared by any failed commit. The loop still tries the remaining fingerprints, but
            // the associated-pin phase is then skipped.
            var canDeleteFap = true

            // each pending fingerprint is deleted on the main dispatcher
            deleteFPList.forEach { pandoraResponse ->
                if (pandoraResponse != null) {
                    withContext(mainDispatcher) {
                        // Second phase commits each fingerprint (ONLY_COMMIT), using the owner id
                        // from the response rather than this view model's userId.
                        val deleteResult =
                                PandoraFingerprintManager(keypadRepository,
                                        KeypadIntent.DeleteIntentCommit(mKeypad,
                                                pandoraResponse.userId,
                                                xSlot =
                                                pandoraResponse.xSlot,
                                                deleteType =
                                                CommitMode2.ONLY_COMMIT)).execute()

                        if (deleteResult is Result.Success) {
                            LOG.info("delete pandora fingerprint success for ${pandoraResponse.xSlot}")
                        } else if (deleteResult is Result.Failure) {
                            canDeleteFap = false
                            // After a Bluetooth disconnect, the fingerprint is reloaded with an
                            // intent-only load for the same user and slot.
                            if (deleteResult.error is BluetoothDisconnect) {
                                deleteFingerprint(userId = pandoraResponse.userId,
                                        xSlot = pandoraResponse.xSlot)
                            }
                            LOG.error("delete pandora fingerprint fail: ${deleteResult.error}")
                            // Each failed fingerprint overwrites the state, so observers see only
                            // the last failure.
                            uiStateFlow.update {
                                OperationResult.Failure.FailureFactory.newEventFailureWithCause("delete pandora fingerprint error",
                                        deleteResult.error)
                            }
                        }
                    }
                }
            }
            // change fap to deleting
            if (!canDeleteFap) {
                // The associated pins are left untouched; the failure state already set by the
                // loop stays visible.
                LOG.error("we can not start unregister fingerprint for pandora")
                return@launch
            } else {
                // Closes the keypad's Bluetooth link before the lock connection below is opened.
                mKeypad.closeBLConnectionForNow()

                pandoraPins.forEach {
                    val apCredential = it.associatedPinCredential
                    if (apCredential == null) {
                        LOG.warn("There don't have associated pins")
                        return@forEach
                    }

                    if (apCredential.state == EntryCodeState.DELETING) {
                        LOG.info("do nothing, current pandora associated pin state is DELETING")
                        return@forEach
                    }
                    // Takes the first configured delete action. Its intention and command are sent
                    // as strings for the state and action fields.
                    val deleteActionInfo = CommandIntentPair.COMMANDS.deleteActions[0]
                    val credentialInput = CredentialInput(
                            lockId = apCredential.lockID,
                            otherUserId = apCredential.user.userId,
                            type = CredentialType.ASSOCIATED_PIN,
                            slot = apCredential.slot,
                            state = deleteActionInfo.intention.toString(),
                            action = deleteActionInfo.command.toString()
                    )

                    val deleteFAPEntryCode = keypadRepository.putCredential(credentialInput)

                    // Null when the put fails or the response has no DELETING group. A DELETING
                    // group that holds none of this user's associated pins still gives a non-null
                    // (empty) list and passes the check.
                    val accessList = (deleteFAPEntryCode as? Result.Success)?.value?.get(
                            EntryCodeState.DELETING)
                            ?.filter { entryCode ->
                                entryCode.user.userId == userId && entryCode.type == CredentialType.ASSOCIATED_PIN
                            }
                    // The local credentials are refreshed before the result is checked, so the
                    // repository reflects the server even on failure.
                    credentialRepository.updateCredential(lockId)

                    // failed to delete FAP
                    if (accessList == null) {
                        LOG.info("update associated entry code to DELETING failure")
                        emitError("delete entry code fail to lock")
                        return@launch
                    }

                    LOG.info("update associated entry code to DELETING success")
                }

                // start associated pin delete action
                val bleConnectResult = bleConnectionManager.open(mLock)
                mLock = when (bleConnectResult) {
                    is Result.Success -> bleConnectResult.value
                    is Result.Failure -> {
                        uiStateFlow.update {
                            OperationResult.Failure.FailureFactory.newEventFailureWithCause("lock connection error",
                                    BluetoothConnectionError)
                        }
                        return@launch
                    }
                }

                // Reads every associated pin for the lock, then keeps those in DELETING. Other
                // users' pending deletions are therefore synced too.
                val entryCodes =
                        credentialRepository.getCredentialsByType(lockId = lockId,
                                credentialType = CredentialType.ASSOCIATED_PIN)
                val fapEntryCodes =
                        entryCodes.filter { entryCode -> entryCode.state == EntryCodeState.DELETING }

                // Applies the DELETING codes to the connected lock over the managed Bluetooth
                // connection.
                val resultEntryCode = EntryCodeSequenceDriverV2.Builder()
                        .syncPreExistingCodesAndExecute(
                                fapEntryCodes,
                                mLock,
                                null,
                                TransportMode.Resolved.BleTransportMode(bleConnectionManager))

                // Any driver failure is reported with NetworkError as its cause, after the local
                // credentials are refreshed.
                if (resultEntryCode is Result.Failure) {
                    LOG.error("delete associated pins to lock error ${resultEntryCode.error}")
                    credentialRepository.updateCredential(lockId)

                    uiStateFlow.update {
                        OperationResult.Failure.FailureFactory.newEventFailureWithCause("sync associated pin to lock error",
                                NetworkError)
                    }
                    return@launch
                }

                LOG.info("delete associated pins to lock success, start sync local data")

                // The local credentials are refreshed before Finished is emitted, so the next
                // screen reads the synced state.
                credentialRepository.updateCredential(lockId)
                uiStateFlow.update {
                    OperationResult.Success.SuccessFactory.newEventSuccess(ViewState.Finished)
                }
            }
        }
    }

    /**
     * Skips shutdown when loading never set mLock or when no Bluetooth connection is open.
     */
    override fun onCleared() {

        if (::mLock.isInitialized && mLock.hasOpenBLConnection()) {
            bleConnectionManager.shutdown()
        }
        super.onCleared()
    }

    /**
     * The result of execute is ignored; the caller has already recorded the failure.
     */
    suspend fun deleteFingerprint(userId: String, xSlot: Int) {
        PandoraFingerprintManager(keypadRepository = keypadRepository,
                KeypadIntent.LoadIntentOnly(keypad = mKeypad,
                        otherUserId = userId,
                        xSlot =
                        xSlot)).execute()
    }

    /**
     * Only DeviceResource carries data; Idle and Finished are single objects.
     */
    sealed class ViewState {
        data class DeviceResource(val productImageUrl: String) : ViewState()
        object Idle : ViewState()

        object Finished: ViewState()
    }

    companion object {
        /**
         * Tagged with the class's simple name.
         */
        private val LOG = LoggerProvider.getLogger(
                UnregisterPandoraFingerprintViewModel::class.java.simpleName)
    }
}
