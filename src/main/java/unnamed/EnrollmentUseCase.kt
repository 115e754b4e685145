/*
 * Checks whether a device can enroll in Matter and drives that enrollment. The support check
 * passes only on a new enough Android version, with Matter support for the device and a feature
 * flag chosen by the device type derived from its serial number. Starting enrollment first
 * requests an event-log sync. It then records a STARTED status in the lock repository and turns on
 * discovery mode only if that write succeeded. The remaining two methods request a sync of the
 * Matter enroll task group; one returns at once and one awaits the returned request.
 */
package unnamed

import android.os.Build
import com.bradalia.luna.model.MatterEnrollmentInfo
import com.bradalia.luna.model.MatterEnrollmentStatus
import com.tallevo.device.core.model.DeviceId

class EnrollmentUseCase(
    private val matterManager: MatterManager,
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val deviceSyncService: DeviceSyncService,
    private val lockRepository: LockRepository,
    private val appFeatures: AppFeatureRepository
) {

    suspend fun isEnrollmentSupported(deviceId: DeviceId): Boolean {
        // Below Android 8.1 (API 27) the answer is false before any device lookup is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return false
        if (!matterManager.isMatterSupported(deviceId)) return false

        // A device whose serial number is unknown is treated as unsupported.
        val serialNumber = deviceDataProvider.getDeviceSerialNumberOrNull(deviceId) ?: return false

        // GLENCOE devices are gated by their own flag; every other type shares the general Matter
        // setup flag.
        return when (DeviceType.fromSerialNumber(serialNumber)) {
            DeviceType.GLENCOE -> appFeatures.fetch(FeatureFlags.enableGlencoeMatterSetup)
            else -> appFeatures.fetch(FeatureFlags.enableMatterSetup)
        }
    }

    fun requestDeviceRefresh(deviceId: DeviceId) {
        deviceSyncService.requestSync(
            deviceId,
            arrayOf(
                MatterTaskGroup.MatterTaskEnroll,
                SyncScope.EventLog
            )
        )
    }

    suspend fun startEnrollment(deviceId: DeviceId): Result<Unit, Exception> {
        // This sync is only requested, not awaited, so the status write below does not wait for
        // it.
        deviceSyncService.requestSync(deviceId, arrayOf<SyncSubject>(SyncScope.EventLog))

        val enrollmentInfoResult = lockRepository.setMatterEnrollmentInfo(
            deviceId = deviceId,
            info = MatterEnrollmentInfo(
                status = MatterEnrollmentStatus.STARTED
            )
        )
        if (!enrollmentInfoResult.isSuccess) {
            // A failed result holds no value, so it is handed back unchanged
            @Suppress("UNCHECKED_CAST")
            return enrollmentInfoResult as Result<Unit, Exception>
        }
        enrollmentInfoResult.value

        // The outcome of enabling discovery mode becomes the outcome of the whole call.
        return matterManager.enableDiscoveryMode(deviceId = deviceId)
    }

    suspend fun awaitDeviceSync(deviceId: DeviceId) {
        deviceSyncService.requestSync(
            deviceId,
            arrayOf(MatterTaskGroup.MatterTaskEnroll)
        ).await()
    }
}
