package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.intermediary.LockData
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Repository providing access to locks.
 */
class LockRepository {

    private suspend fun updateLockInfo(scope: CoroutineScope, dispatcher: CoroutineDispatcher, lock: Lock): Boolean {
        // Get the lock from the API.
        val lockRequestAsync = scope.async(dispatcher) {
            api.getLockInfoAsLock(lock.id)
        }
        // Get the lock's Entry Codes
        val credentialRequestAsync = scope.async(dispatcher) {
            credentialRepository.updateCredential(lock.id)
        }
        // Both requests start before either is awaited, so they run concurrently. A lock failure
        // returns false without awaiting credentials, which keep running in scope.
        val lockInfo = when (val result = lockRequestAsync.await()) {
            is Result.Success -> {
                result.value
            }
            is Result.Failure -> {
                logger.error("Failed to update the lock", result.throwable)
                return false
            }
        }

        // Await the lock credentials. Log if failed.
        val credentials = when (val result = credentialRequestAsync.await()) {
            is Result.Success -> {
                result.value
            }
            is Result.Failure -> {
                logger.error("Failed to update credentials", result.throwable)
                // A credential failure is not fatal: the lock is still updated, cached and
                // written, and only entry-code users are skipped.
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
            saveEntryCodeUsers(lock)
        }
        writeLockToDB(lock)
        return true
    }

    private fun lockLookup(id: DeviceId): LockData? {
        // Only LOCK ids are accepted; any other type throws instead of returning null.
        if (id.type != DeviceType.LOCK) {
            throw IllegalArgumentException("Unexpected device type: $id")
        }
        return getLockData(id.id)
    }

    private fun Flow<UpdateEvent>.filtered(deviceId: DeviceId?, type: UpdateType): Flow<UpdateEvent> {
        val upstream = this
        return flow {
            // A null filter id or a null event id matches every device, and FULL events pass
            // whatever type was requested.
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
