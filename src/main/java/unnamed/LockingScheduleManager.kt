package unnamed

import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.lockingSchedule.exception.GoogleHomeDeviceException
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import com.google.home.HomeDevice
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.first

/**
 * The lock's locking schedules in Google Home: whether they can be offered, whether the lock is
 * linked to Google Home, and the lock's device there.
 */
class LockingScheduleManager(
    private val googleHomeClient: GoogleHomeClient,
    private val matterManager: MatterManager,
    private val apiClient: AugustAPIClientWrapper,
) {

    /** Allowed where the phone can reach Google Home's devices. */
    suspend fun isLockingScheduleAllowed(): Boolean =
        googleHomeClient.isMatterSupported() &&
            googleHomeClient.getPermissionsState() != GoogleHomeClient.PermissionsState.UNAVAILABLE

    /** Whether the server reports the lock's Google Home integration as linked. */
    suspend fun getGoogleHomeLinkingStatus(deviceId: DeviceId): Outcome<Boolean, Throwable> =
        apiClient.getLockPartnerIntegrationStatus(deviceId, GOOGLE_PARTNER_ID)
            .map { it.status != null && it.status !in UNLINKED_STATUSES }

    /**
     * The lock's device in Google Home. Fails with the integration's status when the lock is not
     * linked, PERMISSIONS_NOT_GRANTED without Home permissions, GOOGLE_HOME_DEVICE_NOT_FOUND when
     * Google Home doesn't hold the lock.
     */
    suspend fun findGoogleHomeDevice(deviceId: DeviceId): Outcome<HomeDevice, GoogleHomeDeviceException> {
        val integration = apiClient.getLockPartnerIntegrationStatus(deviceId, GOOGLE_PARTNER_ID)
        if (integration.isFailure) {
            return Outcome.Failure(GoogleHomeDeviceException("Can't get Google Home integration of $deviceId", integration.error))
        }
        val status = integration.value.status
        if (status == null || status in UNLINKED_STATUSES) {
            return Outcome.Failure(GoogleHomeDeviceException("Google Home not linked: $status", status = status ?: ACCOUNT_NOT_LINKED))
        }
        if (googleHomeClient.getPermissionsState() != GoogleHomeClient.PermissionsState.GRANTED) {
            return Outcome.Failure(GoogleHomeDeviceException("Google Home permissions not granted", status = PERMISSIONS_NOT_GRANTED))
        }
        val uniqueId = matterManager.getMatterUniqueId(deviceId)
        if (uniqueId.isFailure) {
            return Outcome.Failure(GoogleHomeDeviceException("Can't read Matter id of $deviceId", uniqueId.error, DEVICE_NOT_FOUND))
        }
        val device = googleHomeClient.observeDevice(uniqueId.value, null, requireMatter = true).first()
            ?: return Outcome.Failure(GoogleHomeDeviceException("$deviceId not in Google Home", status = DEVICE_NOT_FOUND))
        return Outcome.Success(device)
    }

    /** The Google Home device of [googleDeviceId], GOOGLE_HOME_DEVICE_NOT_FOUND when Google Home doesn't hold it. */
    suspend fun getGoogleHomeDeviceById(googleDeviceId: GoogleDeviceId): Outcome<HomeDevice, GoogleHomeDeviceException> {
        val device = googleHomeClient.getDeviceOrNull(googleDeviceId.id)
            ?: return Outcome.Failure(GoogleHomeDeviceException("${googleDeviceId.id} not in Google Home", status = DEVICE_NOT_FOUND))
        return Outcome.Success(device)
    }

    companion object {
        /** The Google partner (as the locking schedule's feature resources name it). */
        private const val GOOGLE_PARTNER_ID = "64d1714ead7a3d00141b9302"
        private const val ACCOUNT_NOT_LINKED = "ACCOUNT_NOT_LINKED"
        private const val PERMISSIONS_NOT_GRANTED = "PERMISSIONS_NOT_GRANTED"
        private const val DEVICE_NOT_FOUND = "GOOGLE_HOME_DEVICE_NOT_FOUND"
        private val UNLINKED_STATUSES = setOf(ACCOUNT_NOT_LINKED, "NO_WIFI_BRIDGE")
    }
}
