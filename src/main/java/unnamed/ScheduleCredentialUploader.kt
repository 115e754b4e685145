/*
 * Deletes pending credentials on a lock and syncs its per-user schedules, using either direct BLE
 * commands or a server-driven bridge sync. Each sync entry point first resolves the requested
 * TransportMode through chooseTransportModeForLock. That check uses the bridge's online state, or,
 * without the hyperbridge check, combines the bridge status with the lock's remote status. On the
 * BLE path each item runs through a core executor one at a time; on the bridge path a single API
 * call asks the server to do the work. Every method shares the injected repositories and API
 * client, so the constructor's injection must finish before any sync call.
 */
package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FaceCoreExecutor
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.utils.Result
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.rx2.awaitSingle
import kotlinx.coroutines.rx2.rxSingle

/**
 * Bound to one lock; the constructor's lock supplies the id for every repository and API call that
 * the instance methods make.
 */
class ScheduleCredentialUploader(val lock: Lock) {
    @Inject
    lateinit var credentialRepository: CredentialRepository

    @Inject
    lateinit var mApiClient: AugustAPIClientWrapper

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    /**
     * Only syncSchedulesByBridge uses this, to check the outcome of a remote settings sync.
     */
    @Inject
    lateinit var dataStream: RoutingChannelClient

    init {
        // Fills the lateinit fields; reading any of them before this runs would throw
        // UninitializedPropertyAccessException, which is why the injection sits in init.
        AppComponent.get().inject(this)
    }

    companion object {
        val logger = LoggerProvider.getLogger(ScheduleCredentialUploader::class.java.simpleName)



        /**
         * Returns false at once for a lock with no bridge, so such locks always resolve to BLE.
         */
        private suspend fun bridgeAvailable(lock: Lock, bridgeRepository: BridgeRepository): Boolean {
            val bridge = lock.bridge ?: run {
                logger.debug( "no bridge, use the Transport Ble")
                return false
            }
            logger.debug( "have bridge, get bridge status")
            return getBridgeStatus(lock, bridge, bridgeRepository)
        }

        // Resolves a fallback or bridge request to the bridge or BLE transport, depending on whether the bridge is usable
        suspend fun chooseTransportModeForLock(lock: Lock, bridgeRepo: BridgeRepository, requestTransport: TransportMode): TransportMode {
            // NoTransport and BLE requests pass through unchanged. Fallback and Bridge requests
            // are both checked against the bridge and keep their inner mode whichever transport
            // wins. For example, a Bridge request on a lock whose bridge reports offline comes
            // back as BleTransportMode with the same mode.
            val transportMode0 = when (requestTransport) {
                is TransportMode.NoTransport,
                is TransportMode.Resolved.BleTransportMode -> requestTransport
                is TransportMode.Fallback -> if (bridgeAvailable(lock, bridgeRepo))
                    TransportMode.Resolved.BridgeTransportMode(requestTransport.mode)
                else
                    TransportMode.Resolved.BleTransportMode(requestTransport.mode)
                is TransportMode.Resolved.BridgeTransportMode -> if (bridgeAvailable(lock, bridgeRepo))
                    TransportMode.Resolved.BridgeTransportMode(requestTransport.mode)
                else
                    TransportMode.Resolved.BleTransportMode(requestTransport.mode)
            }
            logger.debug( "request TransportMode is $requestTransport, finally we use the TransportMode $transportMode0")
            return transportMode0
        }



        /**
         * The bridge is judged one of two ways. When the feature flag is on and the bridge is a
         * hyperbridge, a single online check decides. Otherwise the bridge must be online and the
         * lock's remote status must also be known.
         */
        private suspend fun getBridgeStatus(
            lock: Lock,
            bridge: Bridge,
            bridgeRepository: BridgeRepository
        ): Boolean = if (
            AppFeaturesModel.enableCheckForBridgeIsOnline() &&
            bridge.isHyperbridgeEnabled()
        ) {
            // A failed online check counts as offline instead of propagating, so transport
            // selection never fails outright.
            when (val result = bridgeRepository.checkBridgeOnline(bridge.id)) {
                is Result.Success -> {
                    logger.debug( "start judging lock's bridge's status: ${result.value}")
                    result.value
                }
                is Result.Failure -> {
                    logger.warn("get bridge online status error", result.exception)
                    false
                }
            }
        }
        else {
            logger.debug( "start choosing transport mode")
            try {
                // Both requests must succeed; if either one errors, onErrorReturn maps the error
                // to false. The catch handles exceptions thrown while building or awaiting the
                // chain.
                Single.zip(
                    bridgeRepository.isBridgeOnlineRx(bridge.id),
                    AugustAPIClient.getRemoteLockStatus(lock)
                ) { bridgeOnline, remoteLockStatus ->
                    logger.debug( "bridgeOnline: $bridgeOnline \t hasRemoteStatus: ${remoteLockStatus.hasKnownState()}, we can use the Transport Bridge")
                    // Example: the bridge is online but the remote status is unknown, which gives
                    // false, so the caller falls back to BLE.
                    bridgeOnline && remoteLockStatus.hasKnownState()
                }.onErrorReturn {
                    logger.debug( "error to got remote bridge, error ${it.message}, we can't use the Transport Bridge ")
                    false
                }.awaitSingle()
            } catch (e: Exception) {
                logger.debug( "error to got remote bridge, error ${e.message}, we can't use the Transport Bridge ")
                false
            }
        }
    }

    /**
     * Thin suspend wrapper that hands the callback straight to the executor's own execute; the
     * default callback ignores every step.
     */
    suspend fun <T : CredentialRoot, V : CoreExecutor<T>> execute(
        executor: V,
        callback: (CoreExecutor.ExecutorStep, T?) -> Unit = { _, _ -> },
    ): Result<Boolean> {
        return executor.execute(callback)
    }

    fun <T : CredentialRoot, V : CoreExecutor<T>> executeCurrentRx(
        executor: V,
    ): Single<Result<Boolean>> {
        // Wraps the coroutine call in an RxJava Single; the executor only starts when the Single
        // is subscribed, and step reports are dropped because no callback is passed.
        return rxSingle { execute(executor) }
    }

    /**
     * Builds a delete-and-commit executor for the credential's type. Only RF, fingerprint and face
     * are handled; any other type returns a Failure without touching the lock.
     */
    private suspend fun executeCredential(
        lock: Lock,
        credential: Credential,
        transportMode: TransportMode,
        credentialType: CredentialType
    ): Result<Boolean> {
        return when (credentialType) {
            CredentialType.RF -> {
                RFIDCoreExecutor(ExecutorType.DeleteCommitType(credential, lock, transportMode)).execute()
            }
            CredentialType.FINGER -> {
                FingerprintCoreExecutor(ExecutorType.DeleteCommitType(credential, lock, transportMode)).execute()
            }
            CredentialType.FACE -> {
                FaceCoreExecutor(ExecutorType.DeleteCommitType(credential, lock, transportMode)).execute()
            }
            else -> {
                Result.Failure(Error("the credential type $credentialType not support"))
            }
        }

    }

    private suspend fun syncCredentials(
        transportMode: TransportMode,
        credentialType: CredentialType,
        skipSyncError: Boolean
    ): Result<Boolean> {
        // Only credentials in the DELETING state are acted on. A null or empty list, or a list
        // with none pending deletion, returns success without resolving a transport or contacting
        // the bridge.
        val credentials = credentialRepository.getCredentialsByType(lock.id, credentialType) ?: return Result.Success(true)
        if (credentials.isEmpty())  {
            return Result.Success(true)
        }
         val needDeleteCredentialList = credentials.filter {
            it.state == EntryCodeState.DELETING
        }
        if (needDeleteCredentialList.isEmpty()) {
            logger.info("No need sync")
            return Result.Success(true)
        }
        // On BLE or NoTransport, each pending credential is deleted locally in list order. On the
        // bridge, one request asks the server to sync the lock's credentials, whatever credential
        // type was asked for.
        when(val transport = chooseTransportModeForLock(lock, bridgeRepository, transportMode)){
            TransportMode.NoTransport,
            is TransportMode.Resolved.BleTransportMode -> {
                needDeleteCredentialList.forEach {
                    val result = executeCredential(lock, it, transportMode, credentialType)
                    // With skipSyncError false, the first failure stops the loop and is returned,
                    // and later credentials are left untouched. With it true, every failure is
                    // ignored and the result is success.
                    if (result is Result.Failure && !skipSyncError) {
                        return result
                    }
                }
                return Result.Success(true)
            }
            is TransportMode.Resolved.BridgeTransportMode -> {
                val result = mApiClient.syncRemoteCredentials(lock.id)
                if (result is ApiSuccess) {
                    val body: SyncRequestResult = result.body
                    // The server's reply counts as success only when it carries a record count; a
                    // null numRecords or any response other than ApiSuccess becomes a Failure.
                    return if (body.numRecords != null) {
                        Result.Success(true)
                    } else {
                        logger.error("remote sync fail")
                        Result.Failure(Error("remote sync fail"))
                    }
                }
                logger.error("remote sync fail")
                return Result.Failure(Error("remote sync fail"))
            }
            is TransportMode.Fallback -> {
                return Result.Failure(Error("wrong transport mode, please check you logic here"))
            }
        }
    }


    suspend fun syncRfCredentials(
        transportMode: TransportMode,
        skipSyncError: Boolean
    ): Result<Boolean> {
        // The three public sync methods differ only in the credential type they pass to
        // syncCredentials.
        return syncCredentials(transportMode, CredentialType.RF, skipSyncError)
    }

    suspend fun syncFingerCredentials(
        transportMode: TransportMode,
        skipSyncError: Boolean
    ): Result<Boolean> {
        return syncCredentials(transportMode, CredentialType.FINGER, skipSyncError)
    }

    suspend fun syncFaceCredentials(transportMode: TransportMode, skipSyncError: Boolean) =
        syncCredentials(transportMode, CredentialType.FACE, skipSyncError)




    // sync schedule in per user level
    private suspend fun syncSchedulesByBle(
        transportMode: TransportMode,
        skipSyncError: Boolean,
    ): Result<Boolean>{
        // The server returns schedules grouped by state; a failed fetch is returned as it is,
        // before any executor runs.
        val credentials = mApiClient.getPerUserScheduleByLock(lock.id)
        when(credentials){
            is Result.Success -> credentials.value.let { cmdMap ->
                cmdMap[EntryCodeState.CREATED]?.let {
                    // CREATED schedules are loaded and committed to the lock before DELETING ones
                    // are removed; if a state has no group, that group is skipped.
                    it.forEach {
                        val executor = ScheduleCoreExecutor(ExecutorType.ExecutorLoadCommit.Committed(it, lock, transportMode))
                        val result = executor.execute()
                        if (result is Result.Failure && !skipSyncError) {
                            return result
                        }
                    }
                }
                cmdMap[EntryCodeState.DELETING]?.let {
                    it.forEach {
                        // Follows the same stop-or-continue rule as the created group: with
                        // skipSyncError false, the first failed delete ends the sync and later
                        // entries are not attempted.
                        val executor = ScheduleCoreExecutor(ExecutorType.DeleteCommitType(it, lock, transportMode))
                        val result = executor.execute()
                        if (result is Result.Failure && !skipSyncError) {
                            return result
                        }
                    }
                }

            }
            is Result.Failure -> return credentials
        }
        return Result.Success(true)
    }

    private suspend fun syncSchedulesByBridge(): Result<Boolean> {
        val result = mApiClient.syncRemoteCredentialSettings(lock.id)
        // An empty API reply counts as success. A successful reply is accepted only if
        // CredentialSyncDataChannel.checkSyncResult against dataStream succeeds, and any Failure
        // from that check is passed through.
        return when (result) {
            is ApiEmpty -> Result.Success(true)
            is ApiFailure -> {
                logger.error("remote sync request fail")
                Result.Failure(Error("remote sync request fail"))
            }
            is ApiSuccess -> {
                val checkResultForOperation =  CredentialSyncDataChannel.checkSyncResult(dataStream, result.body)
                when(checkResultForOperation){
                    is Result.Success -> Result.Success(true)
                    is Result.Failure -> checkResultForOperation
                }
            }
        }
    }



    // forward to the BLE or bridge schedule sync according to the chosen transport mode
    suspend fun syncPerUserSchedules(
        transportMode: TransportMode,
        skipSyncError: Boolean,
    ): Result<Boolean> {

        // Unlike syncCredentials, this resolves the transport before knowing whether anything
        // needs syncing, so a Fallback or Bridge request triggers a bridge check on every call.
        return when (val transport = chooseTransportModeForLock(lock, bridgeRepository,transportMode)){
            TransportMode.NoTransport,
            is TransportMode.Resolved.BleTransportMode ->{
                syncSchedulesByBle(transportMode, skipSyncError)
            }
            is TransportMode.Resolved.BridgeTransportMode -> syncSchedulesByBridge()
            is TransportMode.Fallback -> Result.Failure(Error("wrong transport mode, please check you logic here"))
        }
    }

}
