/*
 * Rebuilds the user's whole device list as a suspending function of a lock update event: each lock
 * is enriched with fetched settings and its linked device ids, then the keypads are added as
 * entries of their own.
 */
package unnamed

import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.toDeviceInfo
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId

/** Builds the device list for [userId] from its locks and keypads. */
class AllDevicesSuspendLambda(
    private val keypadRepository: Keypad2Repository,
    private val lockRepository: LockRepository,
    private val getBridgeDeviceIdAccess: (DeviceId) -> DeviceId?,
    private val fetchSettings: suspend (DeviceId) -> DeviceSettings,
    private val userId: UserId,
) : suspend (LockRepository.UpdateEvent) -> List<DeviceInfo> {

    // The update event's contents are not used; the whole list is rebuilt.
    override suspend operator fun invoke(updateEvent: LockRepository.UpdateEvent): List<DeviceInfo> {
        val deviceInfo = lockRepository.getLocksForUserId(userId).map {
            val deviceId = it.deviceId
            // setOfNotNull drops a missing bridge or keypad id, so a lock with neither gets an
            // empty set; settings are fetched one lock at a time.
            it.toDeviceInfo(
                fetchSettings(deviceId),
                setOfNotNull(
                    getBridgeDeviceIdAccess(deviceId), keypadRepository.getKeypadDeviceId(it.keypadID)
                )
            )
        }
        val deviceInfo2 = keypadRepository.getKeypadsForUserId(userId).map {
            it.toDeviceInfo()
        }
        // Locks come before keypads, and nothing is deduplicated between the two lists.
        return (deviceInfo + deviceInfo2)
    }
}
