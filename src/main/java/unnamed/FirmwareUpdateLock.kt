package unnamed

import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex

/**
 * The app-wide firmware update lock the graph hands to HouseViewModel, LockUpdateViewModel and
 * FirmwareUpdateFailureViewModel (one instance): one update at a time per device.
 */
@Singleton
class FirmwareUpdateLock @Inject constructor() {

    private val locks = ConcurrentHashMap<DeviceId, Mutex>()

    /** Waits until no other update holds [deviceId], then holds it (LockUpdateViewModel's OTA steps). */
    suspend fun acquire(deviceId: DeviceId) {
        locks.getOrPut(deviceId) { Mutex() }.lock()
    }

    /** Lets the next update of [deviceId] start; nothing happens when it is not held. */
    fun release(deviceId: DeviceId) {
        locks[deviceId]?.unlockIfHeld()
    }

    /** Releases every device (HouseViewModel, when the lock screen is shown again). */
    fun cancel() {
        locks.values.forEach { it.unlockIfHeld() }
    }

    // isLocked and unlock are two steps: a concurrent release between them is not an error.
    private fun Mutex.unlockIfHeld() {
        if (isLocked) runCatching { unlock() }
    }
}
