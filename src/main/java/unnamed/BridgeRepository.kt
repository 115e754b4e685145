/*
 * Keeps an in-memory map of bridges, backed by a local BridgeDataStore/database table and by a
 * remote API, and announces changes through a shared flow. The map is loaded lazily from stored
 * BridgeData rows on first access. After that, sync, update, create and pairing calls fetch from
 * the API, write to the local store, replace map entries and then fire an update event. Every map
 * access happens inside synchronized(this), while events are emitted from a coroutine on the IO
 * dispatcher so callers never wait for observers. Rx wrappers expose the suspend functions as
 * Singles.
 */
package unnamed

import androidx.annotation.Keep
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.intermediary.BridgeData
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.LoggerFactory

class BridgeRepository(augustAPIClientWrapper: AugustAPIClientWrapper, private val bridgeCapabilitiesRepository: BridgeCapabilitiesRepository) {
    private val bridgeCache = BridgeDataStore()

    private val api = BridgeRepository2(augustAPIClientWrapper)

    /**
     * With no replay or buffer, emit suspends until current collectors take the event, and an
     * event emitted before a collector subscribes is lost to it.
     */
    private val updateEvents = MutableSharedFlow<UpdateEvent>()

    private val scope = CoroutineScope(Dispatchers.IO)

    private val bridgeQuery: Select by lazy {
        SQLite.select()
    }

    /**
     * Built once, from every stored BridgeData row and keyed by bridgeID; it is never re-read from
     * the database, so every later change must be written to both the map and the store.
     */
    private val bridgeMap: MutableMap<String, Bridge> by lazy {
        bridgeQuery
            .from(BridgeData::class.java)
            .queryList()
            .associateTo(
                mutableMapOf<String, Bridge>()
            ) {
                it.bridgeID to Bridge(it)
            }
    }

    data class UpdateEvent(
        val deviceId: DeviceId?,
    )

    // Events without a device id reach every observer; the initial null signals the start.
    fun observeUpdateEvents(forDevice: DeviceId?): Flow<Unit?> =
        updateEvents.filter {
            /**
             * An observer for device A gets events for A and events with no device, but not events
             * for device B; an observer passing null gets every event.
             */
            forDevice == null
                || it.deviceId == null
                || it.deviceId == forDevice
        }
            .map { }
            .onStart<Unit?> { emit(null) }
            .distinctUntilChanged()


    /**
     * On API failure the failure is returned and the local map and store stay as they were.
     * Otherwise each bridge's capabilities are refreshed one after another, and a bridge whose
     * refresh fails is dropped: with 3 remote bridges and 1 failure, 2 are stored and returned.
     */
    suspend fun syncBridges(): Result<List<Bridge>> {
        LOG.info("Sync remote connects(bridges) - start")

        val mergedBridges = mutableMapOf<String, Bridge>()

        when (val result = api.getBridges()) {
            is Result.Success -> mergedBridges.putAll(result.value)
            is Result.Failure -> {
                LOG.error("Sync remote connects(bridges) step 1: get remote connects(bridges) failure, error: ${result.error}")
                return result
            }
        }

        val updateBridgeCapabilityAsync = mergedBridges.values.map {
            updateBridgeCapability(it) to it
        }.filter {
            it.first is Result.Success
        }.map { (_, bridge) -> bridge }

        replaceAllBridges(updateBridgeCapabilityAsync)

        return Result.Success(updateBridgeCapabilityAsync)
    }

    suspend fun update(lock: Lock?, bridge: Bridge?): Result<Unit> {
        if (lock == null) {
            LOG.error("update bridge, but lock is null")
            return Result.Failure(Error("lock is null"))
        }

        if (bridge == null) {
            // A lock with no bridge is already detached, so this counts as success with nothing to
            // do.
            val thisBridge = lock.bridge ?: return Result.Success(Unit)
            // Capabilities are deleted by serial before lock.bridge is cleared below, while the
            // serial is still reachable.
            bridgeCapabilitiesRepository.deleteBridgeCapabilities(thisBridge.serial)
            removeBridgesForLock(lock)
            fireUpdateEvent(DeviceId.forBridge(thisBridge.id))
            lock.bridge = null
            return Result.Success(Unit)
        }

        synchronized(this) {
            bridgeCache.saveBridge(bridge)
            // The map holds the copy re-read from the cache, not the passed-in object; the cache keeps
            // no online state, so the passed-in bridge's is carried over.
            bridgeMap[bridge.id] = bridgeCache.findBridge(bridge.id).let(::Bridge).apply { setOnline(bridge.isOnline) }
        }
        fireUpdateEvent(DeviceId.forBridge(bridge.id))

        // If the capability refresh fails, the bridge is detached again from this lock, and that
        // failure is still returned. The save and event above are not rolled back first.
        return bridgeCapabilitiesRepository.getBridgeCapabilitiesAndUpdate(bridge.serial).also { updateResult ->
            if (updateResult is Result.Failure) {
                LOG.error("update bridge with bridge id ${bridge.id} capability fail")
                removeBridgesForLock(lock)
            }
        }
    }

    fun updateAllAsync(): Single<Result<List<Bridge>>> = rxSingle { syncBridges() }

    @Keep
    fun updateRx(
        lock: Lock?,
        bridge: Bridge?,
    ): Single<Result<Unit>> = rxSingle { update(lock, bridge) }

    suspend fun addLockToCoronado(bridgeID: String, lockId: String): Result<Bridge> {
        val result = api.addLockToCoronado(bridgeID, lockId)
        if (result is Result.Failure) {
            LOG.error("add lock ${lockId} to ${bridgeID} fail ${result.error}")
            return result
        }
        return getBridgeInfSaveDB(bridgeID)
    }

    suspend fun createBridge(mfgBridgeId: String, lockId: String, model: ServerType): Result<Bridge> {
        val result = api.createBridge(mfgBridgeId, lockId, model)
        if (result is Result.Failure) {
            LOG.error("create bridge error ${result.error}")
            return result
        }
        val bridgeId = (result as Result.Success).value.bridgeID
        return getBridgeInfSaveDB(bridgeId)
    }

    fun removeBridgesForLock(lock: Lock) {
        synchronized(this) {
            LOG.debug("delete bridge from lock")
            // filterValues returns a separate map, so removing entries from bridgeMap inside
            // forEach does not disturb the iteration.
            bridgeMap.filterValues { bridge ->
                bridge.lockIds.contains(lock.id)
            }.forEach { (bridgeId, bridge) ->
                if (bridge.lockIds.size > 1) {
                    bridgeMap[bridgeId]?.lockIds?.remove(lock.id)
                    removeBridgesForLock(lock)
                    lock.bridge = null
                    return@forEach
                }
                bridgeMap.remove(bridgeId)
                FlowManager.getModelAdapter(BridgeData::class.java).delete(BridgeData(bridge))
            }
        }
        // A null device reaches every observer.
        fireUpdateEvent(null)
    }

    suspend fun deleteLockFromCoronado(bridgeID: String, lockId: String, lock: Lock): Result<Unit> {
        val result = api.unpairBridge(bridgeID, lockId)
        if (result is Result.Failure) {
            LOG.error("delete lock ${lockId} from ${bridgeID} fail ${result.error}")
            return result
        }
        // The result of the local cleanup is not checked, so success here reflects only the remote
        // unpair.
        update(lock, null)
        return Result.Success(Unit)
    }

    suspend fun disconnectBridgeAndUpdate(lock: Lock, bridgeID: String): Result<Unit> {
        val result = api.resetBridge(bridgeID)
        if (result is Result.Failure) {
            LOG.error("disconnect bridge error ${result.error}")
            return Result.Failure(result.error)
        }
        update(lock, null)
        return Result.Success(Unit)
    }

    @Keep
    fun disconnectBridgeAndUpdateRx(
        lock: Lock,
        bridgeID: String,
    ): Single<Result<Unit>> = rxSingle { disconnectBridgeAndUpdate(lock, bridgeID) }

    /**
     * Each call launches its own coroutine on a multi-threaded dispatcher, so two events fired
     * back to back may reach observers in either order.
     */
    fun fireUpdateEvent(device: DeviceId?) {
        scope.launch {
            updateEvents.emit(UpdateEvent(device))
        }
    }

    /**
     * A linear scan over the map; if two bridges share a serial, whichever the map yields first is
     * returned.
     */
    fun getBridgeBySerial(bridgeSerialNumber: String): Bridge? {
        return synchronized(this) {
            bridgeMap.entries.find { (_, bridge) ->
                bridge.serial == bridgeSerialNumber
            }?.value
        }
    }

    fun getBridgeById(bridgeID: String?): Bridge? {
        LOG.debug("get bridge by bridge id from cache")
        return synchronized(this) {
            bridgeMap[bridgeID]
        }
    }

    /**
     * Besides finding the bridge, this moves lockID to the front of that bridge's shared lockIds
     * list. For example, [L1, L2] queried with L2 becomes [L2, L1].
     */
    fun getBridgeByLockId(lockID: String?): Bridge? {
        if (lockID == null) {
            return null
        }
        return synchronized(this) {
            bridgeMap.entries.find { (_, bridge) -> bridge.lockIds.contains(lockID) }
                ?.let { (_, bridge) ->
                    val value = bridge
                    value.lockIds.remove(lockID)
                    value.lockIds.add(0, lockID)
                    value
                }
        }
    }

    @Keep
    fun getBridgeFromApiRx(bridgeID: String): Single<Bridge> = rxSingle { getBridgeFromApi(bridgeID) }

    /**
     * Throws instead of returning a Result, so the Rx wrapper above ends its Single with that
     * error.
     */
    suspend fun getBridgeFromApi(bridgeID: String): Bridge {
        return when (val result = api.getBridge(bridgeID)) {
            is Result.Success -> {
                LOG.info("get bridge from remote success")
                result.value
            }
            is Result.Failure -> {
                LOG.error("get bridge from remote error ${result.error}")
                throw result.error
            }
        }
    }

    /**
     * The bridge is saved, then re-read from the store so the map holds the stored form. The
     * online flag is copied back because the store does not keep it. The store write happens
     * outside the lock, and only the map write is synchronized.
     */
    suspend fun getBridgeInfSaveDB(bridgeID: String): Result<Bridge> {
        val result = api.getBridge(bridgeID)
        if (result is Result.Failure) {
            LOG.error("get bridge info from api error ${result.error}")
            return result
        }
        val bridge = (result as Result.Success).value
        bridgeCache.saveBridge(bridge)
        val new = bridgeCache.findBridge(bridgeID).let(::Bridge).apply {
            isOnline = bridge.isOnline
        }
        synchronized(this) { bridgeMap[bridgeID] = new }
        fireUpdateEvent(DeviceId.forBridge(bridgeID))
        return Result.Success(new)
    }

    suspend fun checkBridgeOnline(bridgeID: String): Result<Boolean> =
        api.isBridgeOnline(bridgeID)

    @Keep
    fun isBridgeOnlineRx(bridgeID: String): Single<Boolean> =
        rxSingle { checkBridgeOnline(bridgeID) }.map {
            when (it) {
                is Result.Success -> it.value
                is Result.Failure -> {
                    LOG.error("get bridge status error ${it.error}")
                    throw it.error
                }
            }
        }

    /**
     * On success the input bridge is returned unchanged; syncBridges only looks at whether the
     * result is a Success.
     */
    private suspend fun updateBridgeCapability(bridge: Bridge): Result<Bridge> {
        val result = bridgeCapabilitiesRepository.getBridgeCapabilitiesAndUpdate(bridge.serial)
        if (result is Result.Failure) {
            LOG.error("update bridge with bridge id ${bridge.id} capability fail")
            return result
        }
        return Result.Success(bridge)
    }


    /**
     * The map and the store are cleared and refilled under one lock, so getters never see a
     * half-replaced map. An empty list leaves both empty. Unlike update, the map keeps the
     * passed-in objects rather than copies re-read from the store.
     */
    fun replaceAllBridges(updatedBridge: List<Bridge>) {
        synchronized(this) {
            bridgeMap.clear()
            bridgeCache.deleteAll()
            updatedBridge.forEach { bridge ->
                bridgeCache.saveBridge(bridge)
                bridgeMap[bridge.id] = bridge
            }
        }
        fireUpdateEvent(null)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(BridgeRepository::class.simpleName)
    }
}
