/*
 * Keeps locks in an in-memory map backed by the SQLite LockData table and the August server, and
 * tells observers when locks change. The Lock readers check the map first, then query the database
 * and cache what they find; the LockData readers always query SQLite directly. Most local writes
 * go through writeLockToDB, which updates the map, then the row, then emits on a shared flow of
 * update events. Deleting a lock also clears its credentials, capabilities, bridges and user
 * cache. Server calls run as Rx Singles or suspend functions, and only some of them store the
 * result locally. Each observer first gets a null and then the live events that match its filter.
 */
package unnamed

import com.bradalia.luna.model.GoogleHomeDeviceInfo
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.MatterDeviceInfo
import com.bradalia.luna.model.MatterEnrollmentInfo
import com.bradalia.luna.model.User
import com.bradalia.luna.model.intermediary.LockData
import com.bradalia.luna.model.intermediary.LockData_Table
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.repository.LockUserCacheRepository
import com.bradalia.luna.utils.Result
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.slf4j.LoggerFactory
import unnamed.AugustUtils.asIdentity

/**
 * Repository providing access to locks.
 */
class LockRepository(
    private val api: AugustAPIClientWrapper,
    private val bridgeRepository: BridgeRepository,
    private val keypadRepository: KeypadRepository,
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    private val credentialRepository: CredentialRepository,
    private val lockUserCacheRepository: LockUserCacheRepository,
    private val googleHomeDeviceDao: GoogleHomeDeviceDao,
) {

    /** What an update event concerns: the lock's own data, or everything (lock, keypad, users). */
    enum class UpdateType {
        /**
         * A FULL event reaches observers of either type, while a LOCK_DATA event reaches only
         * LOCK_DATA observers; see filtered.
         */
        FULL, LOCK_DATA
    }

    /** A change to a device; a null device id concerns every device. */
    data class UpdateEvent(val deviceId: DeviceId?, val type: UpdateType)

    private val logger = LoggerFactory.getLogger(LockRepository::class.java)

    /**
     * The IO dispatcher runs the suspend database readers, the rxSingle bodies and the
     * repository's own scope.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Nothing in this class cancels this scope. Jobs launched on it (user cache clearing and
     * Google Home writes) keep running after the calling method returns and report no result back.
     */
    private val scope = CoroutineScope(dispatcher)

    /**
     * The flow has no replay. Events fired while nobody collects are lost, and tryEmit drops an
     * event instead of suspending when a collector's 16 buffer slots are full.
     */
    private val updateEvents = MutableSharedFlow<UpdateEvent>(extraBufferCapacity = 16)

    /** Locks by lock id, loaded from the database on first use and kept in step with every write. */
    private val lockCache: MutableMap<String, Lock> by lazy {
        // The first access runs a synchronous full-table query on the caller's thread. If two rows
        // share a lockID, the later row wins.
        SQLite.select().from(LockData::class.java).queryList()
            .associateTo(ConcurrentHashMap()) { it.lockID to Lock(it) }
    }

    // ---- reading ----

    fun loadLockById(lockId: String?): Lock? {
        // A null id returns null without touching the cache or the database.
        lockId ?: return null
        // On a cache miss the row is wrapped in a Lock and cached. An id that is absent from both
        // the cache and the database queries SQLite again on every call.
        return lockCache[lockId] ?: getLockData(lockId)?.let { Lock(it).also(::saveLockToCache) }
    }

    /**
     * getLock, findLock, getLockFromRepository and getLockDataById all delegate to loadLockById
     * and behave identically.
     */
    fun getLock(lockId: String?): Lock? = loadLockById(lockId)

    fun findLock(lockId: String?): Lock? = loadLockById(lockId)

    fun getLockFromRepository(lockId: String?): Lock? = loadLockById(lockId)

    fun getLockDataById(lockId: String?): Lock? = loadLockById(lockId)

    /**
     * This is the same lookup moved to the IO dispatcher, so a first cache load or a cache miss
     * does not run on the caller's thread.
     */
    suspend fun loadLock(lockId: String): Lock? = withContext(dispatcher) { loadLockById(lockId) }

    /** The stored data of a lock; throws DeviceNotFoundException when no lock has this id. */
    fun getLock(deviceId: DeviceId): LockData =
        lockLookup(deviceId) ?: throw DeviceNotFoundException("Device $deviceId not found")

    /**
     * Unlike getLock(DeviceId), this returns null for an unknown lock. Both throw
     * IllegalArgumentException when the id is not a lock.
     */
    fun getLockData(deviceId: DeviceId): LockData? = lockLookup(deviceId)

    /**
     * This always queries SQLite and never reads or fills lockCache.
     */
    fun getLockData(lockId: String?): LockData? =
        SQLite.select().from(LockData::class.java).where(LockData_Table.LockID.eq(lockId)).querySingle()

    /**
     * Returns a snapshot copy, so callers can iterate while writes change the map. The order is
     * the map's iteration order, not insertion order.
     */
    fun loadAllLocks(): List<Lock> = ArrayList(lockCache.values)

    fun getAllLocks(): List<Lock> = loadAllLocks()

    /**
     * A null houseId matches the cached locks whose houseID is also null.
     */
    fun getLocksByHouseId(houseId: String?): List<Lock> = loadAllLocks().filter { it.houseID == houseId }

    fun getLocksForUser(user: User): List<Lock> = loadAllLocks().filter { it.allUsers.contains(user) }

    /**
     * The serial match ignores case. If two cached locks share a serial, the first in iteration
     * order wins.
     */
    fun findLockBySerial(serialNumber: String): Lock? =
        loadAllLocks().firstOrNull { serialNumber.equals(it.serial, true) }

    /**
     * This and the suspend readers below return rows straight from the database, not the cached
     * Lock objects.
     */
    private fun allLockData(): List<LockData> = SQLite.select().from(LockData::class.java).queryList()

    /** The stored locks that the user owns or is a guest of. */
    suspend fun getLocksForUserId(userId: UserId): List<LockData> = withContext(dispatcher) {
        // A lock is listed once even when the user is both its owner and its guest.
        allLockData().filter { userId.id in it.ownerIDs || userId.id in it.guestIDs }
    }

    suspend fun getLocks(houseId: String): List<LockData> = withContext(dispatcher) {
        allLockData().filter { it.houseID == houseId }
    }

    /** The house's stored locks that the current user owns. */
    suspend fun getLocksWithOwnerAccess(houseId: String): List<LockData> {
        // The current user is read on the caller's thread. Only the query inside getLocks moves to
        // the IO dispatcher.
        val userId = User.currentUser().userID
        return getLocks(houseId).filter { userId in it.ownerIDs }
    }

    /**
     * Events fired before collection starts are not replayed. The leading null lets a collector
     * load the current state at once.
     */
    fun observeUpdates(deviceId: DeviceId?, type: UpdateType): Flow<UpdateEvent?> =
        flow<UpdateEvent?> { emitAll(updateEvents.filtered(deviceId, type)) }
            .onStart { updateEventObserver(this) }

    /**
     * Passes the non-null events into the nullable collector type that the leading null requires.
     */
    private suspend fun FlowCollector<UpdateEvent?>.emitAll(upstream: Flow<UpdateEvent>) =
        upstream.collect { emit(it) }

    /**
     * The Boolean returned by tryEmit is ignored, so a dropped event goes unnoticed.
     */
    private fun fireUpdateEvent(deviceId: DeviceId?, type: UpdateType) {
        updateEvents.tryEmit(UpdateEvent(deviceId, type))
    }

    // ---- writing ----

    private fun saveLockToCache(lock: Lock) {
        // Entries are keyed by lock.id, the same key that loadLockById and deleteLock use.
        lockCache[lock.id] = lock
    }

    /**
     * The order is cache, then database row, then a LOCK_DATA event, so an observer that reloads
     * on the event finds the new state in both places.
     */
    fun writeLockToDB(lock: Lock) {
        saveLockToCache(lock)
        LockData(lock).save()
        fireUpdateEvent(DeviceId.forLock(lock.id), UpdateType.LOCK_DATA)
    }

    /** Writes the lock and, once they are known, its capabilities. */
    @JvmOverloads
    fun saveLock(lock: Lock, withCapabilities: Boolean = true) {
        writeLockToDB(lock)
        if (withCapabilities) {
            // Capabilities are stored only when the lock has them. Null capabilities leave the
            // stored ones unchanged.
            lock.capabilities?.let { lockCapabilitiesRepository.local().put(lock.id, it) }
        }
    }

    fun clearLockCapabilities(lock: Lock) {
        lockCapabilitiesRepository.local().remove(lock.id)
    }

    fun saveLockRules(lock: Lock) {
        lock.allRules.forEach { it.writeToDB() }
    }

    /** Writes the lock's users when the server's lock response lists them. */
    fun saveLockUsers(lockResponse: JsonObject, lock: Lock) {
        // Without a "users" key nothing is written, even if lock.allUsers is not empty.
        if (lockResponse.has("users")) {
            lock.allUsers.forEach { it.writeToDB() }
        }
    }

    /** Writes the users that hold only entry codes (pin, fingerprint, RFID) on the lock. */
    fun saveEntryCodeUsers(lock: Lock) {
        (lock.getPinOnlyEntryCodeUsers() + lock.getFingerprintOnlyEntryCodeUsers() + lock.getRFIDOnlyEntryCodeUsers())
            .forEach { User(it).writeToDB() }
    }

    /** Called once the lock's credentials are fetched: stores their users and the lock. */
    fun updateLockCredentials(lock: Lock) {
        // Users are written before the lock. LOCK_DATA observers receive two events, the LOCK_DATA
        // from writeLockToDB and then FULL, while FULL observers receive only the FULL event.
        saveEntryCodeUsers(lock)
        writeLockToDB(lock)
        fireUpdateEvent(DeviceId.forLock(lock.id), UpdateType.FULL)
    }

    fun deleteLock(lock: Lock) {
        // The user cache is cleared asynchronously, so it may still hold the device when this
        // method returns.
        lockCache.remove(lock.id)
        LockData(lock).delete()
        credentialRepository.clearLock(lock.id)
        clearLockCapabilities(lock)
        bridgeRepository.removeBridgesForLock(lock)
        scope.launch { lockUserCacheRepository.clearDevice(DeviceId.forLock(lock.id)) }
        // FULL is used so that observers of either type hear about the removal.
        fireUpdateEvent(DeviceId.forLock(lock.id), UpdateType.FULL)
    }

    fun setModuleEnrollmentStatus(lock: Lock, status: Lock.ModuleEnrollmentStatus) {
        lock.setModuleEnrollmentStatus(status)
        writeLockToDB(lock)
    }

    // ---- server ----

    /** Fetches the lock from the server, updates the given lock with it and stores it. */
    fun refreshLock(lock: Lock): Single<Lock> =
        AugustAPIClient.getLock(lock.id).map { fetched ->
            lock.update(fetched)
            // The caller's Lock is updated in place rather than replaced, so every holder of that
            // object sees the fetched values.
            writeLockToDB(lock)
            lock
        }

    /** Updates the lock, its bridge and its credentials from the server. */
    fun updateLock(lock: Lock): Single<Lock> = rxSingle(dispatcher) {
        coroutineScope {
            // If updateLockInfo returns false, check throws IllegalStateException and the Single
            // fails. coroutineScope waits for both async requests before it returns.
            check(updateLockInfo(this, dispatcher, lock)) { "Failed to update the lock" }
        }
        lock
    }

    private fun putLockInfo(lock: Lock, key: String, value: Any): Single<Boolean> = rxSingle(dispatcher) {
        // Any response other than ApiFailure counts as success. Nothing is written locally here.
        api.updateLockInfo(lock, JSONObject().put(key, value)) !is ApiFailure
    }

    fun renameLock(lock: Lock, name: String): Single<Boolean> =
        putLockInfo(lock, "LockName", name).map { renamed ->
            if (renamed) {
                // The local name and the database change only after the server accepts the rename.
                lock.setName(name)
                writeLockToDB(lock)
            }
            renamed
        }

    /**
     * Only the server is updated here and below. The stored lock keeps its old value.
     */
    fun setDoorStateOpenTimeout(lock: Lock, timeout: Int): Single<Boolean> =
        putLockInfo(lock, "doorStateOpenTimeout", timeout)

    fun setZWaveEnabled(lock: Lock, enabled: Boolean): Single<Boolean> =
        putLockInfo(lock, "zWaveEnabled", enabled)

    /** Removes the user's access to the lock on the server. */
    fun requestUserAccess(user: User, lock: Lock): Single<Boolean> = AugustAPIClient.removeUserFromLock(user, lock)

    /**
     * Returns true unless the wrapper returns ApiFailure. The stored lock is not changed.
     */
    suspend fun removeUserFromLock(userId: String, lockId: String): Boolean =
        api.removeUserFromLock(userId, lockId) !is ApiFailure

    suspend fun addOwner(fullName: String, userId: String, lockId: String, accessType: String) =
        api.addUserToLock(fullName, userId, lockId, accessType, null, false, false)

    suspend fun createRule(fullName: String, userId: String, lockId: String, rule: Rule) =
        api.createRuleForLockUser(fullName, userId, lockId, rule, null, false, false)

    suspend fun resetLock(lockId: String): Result<Boolean> = api.resetLock(lockId)

    /**
     * This call and the other smart-alert calls pass straight through to the API wrapper, with no
     * local caching.
     */
    suspend fun getSmartAlerts(deviceId: String) = api.smartAlertGetSmartAlerts(deviceId)

    suspend fun createSmartAlert(smartAlert: SmartAlert) = api.smartAlertCreateSmartAlert(smartAlert)

    suspend fun deleteSmartAlert(ruleId: String) = api.smartAlertDeleteSmartAlert(ruleId)

    suspend fun updateSmartAlert(smartAlert: SmartAlert, ruleId: String) = api.updateSmartAlert(smartAlert, ruleId)

    /** Writes the Matter device info to the server, then to the stored lock. */
    suspend fun setMatterDeviceInfo(deviceId: DeviceId, info: MatterDeviceInfo) =
        putMatterInfo(deviceId, "matterDeviceInfo", info) { it.setMatterDeviceInfo(info) }

    suspend fun setMatterEnrollmentInfo(deviceId: DeviceId, info: MatterEnrollmentInfo) =
        putMatterInfo(deviceId, "matterEnrollmentInfo", info) { it.setMatterEnrollmentInfo(info) }

    private suspend fun putMatterInfo(deviceId: DeviceId, key: String, info: Any, store: (LockData) -> Unit) =
        when (val response = api.updateLockInfo(deviceId.id, JSONObject().put(key, JSONObject(GsonProvider2.gson.toJson(info))))) {
            is ApiFailure -> failure(response.error)
            else -> {
                // lockLookup throws IllegalArgumentException for a non-lock id, but only after the
                // server write. If the lock is not stored locally, the call still succeeds and
                // still fires the event.
                lockLookup(deviceId)?.let { lockData ->
                    store(lockData)
                    lockData.save()
                    // The cached Lock is replaced by a new object built from the row, so Lock
                    // instances already held by callers do not see the change.
                    lockCache[deviceId.id] = Lock(lockData)
                }
                fireUpdateEvent(deviceId, UpdateType.LOCK_DATA)
                success(Unit)
            }
        }

    // ---- Google Home ----

    fun setGoogleHomeDeviceInfoAsync(deviceId: DeviceId, info: GoogleHomeDeviceInfo, sync: Boolean) {
        // This is fire-and-forget. The insert runs after this method returns, and a failure is not
        // reported to the caller.
        scope.launch {
            googleHomeDeviceDao.insert(
                GoogleHomeDeviceEntity(deviceId, info.googleDeviceId, info.googleStructureId, info.registeredAt, sync)
            )
        }
    }

    /** Removes the stored Google Home link; sync tells whether the server already dropped it. */
    fun removeGoogleHomeDeviceInfoAsync(deviceId: DeviceId, sync: Boolean) {
        scope.launch {
            // The sync flag is only logged, not stored.
            googleHomeDeviceDao.deleteByDeviceId(deviceId)
            logger.info("Removed Google Home info of {} (synced: {})", deviceId, sync)
        }
    }


    /**
     * The lock fetch and the credential fetch run in parallel. A failed lock fetch returns false,
     * though the enclosing scope still waits for the credential request. A failed credential fetch
     * is only logged, and the lock is still saved.
     */
    private suspend fun updateLockInfo(scope: CoroutineScope, dispatcher: CoroutineDispatcher, lock: Lock): Boolean {
        // Get the lock from the API.
        val lockRequestAsync = scope.async(dispatcher) {
            api.getLockInfoAsLock(lock.id)
        }
        // Get the lock's Entry Codes
        val credentialRequestAsync = scope.async(dispatcher) {
            credentialRepository.updateCredential(lock.id)
        }
        val lockInfo = when (val result = lockRequestAsync.await()) {
            is Result.Success -> {
                result.value
            }
            is Result.Failure -> {
                logger.error("Failed to update the lock", result.error)
                return false
            }
        }

        // Await the lock credentials. Log if failed.
        val credentials = when (val result = credentialRequestAsync.await()) {
            is Result.Success -> {
                result.value
            }
            is Result.Failure -> {
                logger.error("Failed to update credentials", result.error)
                // A null here skips saveEntryCodeUsers below.
                null
            }
        }

        logger.info("Updating the lock info and credentials", asIdentity(lock.id))

        // Update the lock, store in memory and write to DB.
        lock.update(lockInfo)
        val bridge = lock.bridge
        bridgeRepository.update(lock, bridge)
        saveLockToCache(lock)
        credentials?.let {
            // Entry-code users are saved only when the credentials came back. The credential value
            // itself is not used.
            saveEntryCodeUsers(lock)
        }
        writeLockToDB(lock)
        return true
    }

    private fun lockLookup(id: DeviceId): LockData? {
        // Only LOCK device ids are accepted; any other device type throws
        // IllegalArgumentException.
        if (id.type != DeviceType.LOCK) {
            throw IllegalArgumentException("Unexpected device type: $id")
        }
        return getLockData(id.id)
    }

    /**
     * An event passes when either device id is null or the two ids are equal, and its type is FULL
     * or the observed type. For example, observing lock X with LOCK_DATA passes (X, LOCK_DATA),
     * (X, FULL) and (null, FULL), but not (Y, LOCK_DATA).
     */
    private fun Flow<UpdateEvent>.filtered(deviceId: DeviceId?, type: UpdateType): Flow<UpdateEvent> {
        val upstream = this
        return flow {
            upstream.collect { event ->
                if ((deviceId == null || event.deviceId == null || event.deviceId == deviceId) &&
                    (event.type == UpdateType.FULL || event.type == type)) {
                    this.emit(event)
                }
            }
        }
    }

    /**
     * Emits an initial null event to the collector.
     */
    private suspend fun updateEventObserver(collector: FlowCollector<UpdateEvent?>) {
        collector.emit(null)
    }
}
