package unnamed

import com.bradalia.luna.accessControl.Outcome
import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.model.DeviceId
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.rx2.await

/**
 * Whether the lock's enrolled external (Z-Wave) module has joined its network, the condition that
 * a feature marked ModuleAvailability.ModuleRequired needs. The lock is asked over its open BLE
 * connection (Lock.getModuleAndModuleState); a lock that isn't stored or isn't connected gives a
 * Failure.
 */
class ZWaveModuleUseCase @Inject constructor(private val lockRepository: LockRepository) {

    suspend fun check(lockId: DeviceId): Outcome<Boolean, Throwable> = try {
        val lock = lockRepository.getLock(lockId.id) ?: throw DeviceNotFoundException("Device $lockId not found")
        Outcome.Success(lock.moduleAndModuleState.await().enrolledStatus)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Outcome.Failure(e)
    }
}
