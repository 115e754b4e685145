package unnamed

import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.toDateTimeZone
import com.bradalia.luna.network.http.model.LockUserSettings
import com.tallevo.device.communication.command.CommitKeycodeCommand
import com.tallevo.device.communication.command.SetKeycodeCommand
import com.tallevo.device.communication.command.LegacySetKeycodeScheduleCommand
import com.tallevo.device.core.model.Capability
import java.time.ZoneId

/**
 * Writes a V1 (legacy) PIN into its slot over BLE, as the atomic PIN update does: the keycode,
 * then its schedule, then the commit into the slot. The first failing command throws.
 */
object PinSlotWriter {

    suspend fun writePin(
        connection: RetryingDeviceCommander,
        credential: Credential,
        schedule: Schedule,
        zoneId: ZoneId,
        capabilities: () -> CapabilitySet,
    ) {
        val pin = checkNotNull(credential.data) { "Credential data is null" }
        // The slot must lie in the lock's PIN slot range (inclusive), when the lock reports one.
        capabilities().findCapability(Capability.PinSlotRange::class.java)?.let { range ->
            require(credential.slot in range.min..range.max) { "PIN slot ${credential.slot} is out of range ${range.min}..${range.max}" }
        }
        connection.execute(SetKeycodeCommand(pin)).getOrThrow()
        // The legacy keycode schedule is built from the schedule's server form (type, times, iCal).
        val legacy = LockUserSettings.CredentialSchedule.fromSchedule(schedule, zoneId.toDateTimeZone())
        val accessSchedule = Schedule2(legacy.accessType, legacy.accessTimes, null, legacy.schedule)
        connection.execute(LegacySetKeycodeScheduleCommand(accessSchedule, zoneId)).getOrThrow()
        connection.execute(CommitKeycodeCommand(credential.slot, pin)).getOrThrow()
    }
}
