package unnamed

import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.lockingSchedule.exception.GoogleHomeDeviceException
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleAutomationId
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingAutomation
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingSchedule
import com.google.home.Automation
import com.google.home.HomeDevice
import com.google.home.LockDoorAction
import com.google.home.ScheduledTimeStarter
import com.google.home.Structure
import com.tallevo.device.core.model.DeviceId
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.first

/**
 * The lock's locking schedules in Google Home: whether they can be offered, whether the lock is
 * linked to Google Home, the lock's device there, and its locking automations (each one an
 * automation of the device's structure that locks the device at a time of day on given days).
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

    /** Adds an automation to [device]'s structure that locks it at [schedule]'s time on its days. */
    suspend fun createAutomation(lockId: DeviceId, device: HomeDevice, schedule: LockingSchedule): Outcome<LockingAutomation, Throwable> =
        withStructure(device) { structure ->
            structure.createAutomation(AUTOMATION_NAME, "$AUTOMATION_NAME of $lockId", true, schedule.toStarter(), listOf(LockDoorAction(device.id)))
                .toLockingAutomation()
        }

    /** The automations of [device]'s structure that lock [device]. */
    suspend fun fetchLockingAutomations(device: HomeDevice): Outcome<List<LockingAutomation>, Throwable> =
        withStructure(device) { structure ->
            structure.automations().first().filter { LockDoorAction(device.id) in it.actions }.map { it.toLockingAutomation() }
        }

    /** Gives the automation of [automation]'s id [automation]'s schedule. */
    suspend fun updateAutomation(lockId: DeviceId, device: HomeDevice, automation: LockingAutomation): Outcome<LockingAutomation, Throwable> =
        withStructure(device) { structure ->
            val current = structure.automations().first().firstOrNull { it.id.id == automation.id.id }
                ?: throw GoogleHomeDeviceException("Locking automation ${automation.id.id} of $lockId not in Google Home")
            structure.updateAutomation(current.copy(starter = automation.schedule.toStarter())).toLockingAutomation()
        }

    suspend fun removeAutomation(lockId: DeviceId, device: HomeDevice, automationId: GoogleAutomationId): Outcome<Unit, Throwable> =
        withStructure(device) { structure -> structure.deleteAutomation(Id(automationId.id)) }

    /** Runs [block] on [device]'s structure; a missing structure or a failing call gives a Failure. */
    private suspend fun <T> withStructure(device: HomeDevice, block: suspend (Structure) -> T): Outcome<T, Throwable> =
        try {
            val structure = googleHomeClient.structuresFlow().first().firstOrNull { it.id == device.structureId }
                ?: throw GoogleHomeDeviceException("Structure of ${device.id.id} not in Google Home", status = DEVICE_NOT_FOUND)
            Outcome.Success(block(structure))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome.Failure(e)
        }

    private fun LockingSchedule.toStarter() = ScheduledTimeStarter(time, days)

    private fun Automation.toLockingAutomation() =
        LockingAutomation(GoogleAutomationId(id.id), LockingSchedule(starter.clockTime, starter.days))

    companion object {
        /** The Google partner (as the locking schedule's feature resources name it). */
        private const val AUTOMATION_NAME = "Locking schedule"
        private const val GOOGLE_PARTNER_ID = "64d1714ead7a3d00141b9302"
        private const val ACCOUNT_NOT_LINKED = "ACCOUNT_NOT_LINKED"
        private const val PERMISSIONS_NOT_GRANTED = "PERMISSIONS_NOT_GRANTED"
        private const val DEVICE_NOT_FOUND = "GOOGLE_HOME_DEVICE_NOT_FOUND"
        private val UNLINKED_STATUSES = setOf(ACCOUNT_NOT_LINKED, "NO_WIFI_BRIDGE")
    }
}
