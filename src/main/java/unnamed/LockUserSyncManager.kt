/*
 * Lock user, credential and schedule commands return a Result that fails with
 * DeviceOperationException, while the sync calls fail with DeviceSyncException. Pending changes
 * are recorded with addUnsyncedChanges. syncUsersIfHasUnsyncedChanges takes a predicate over those
 * Change values that picks which of them matter to the caller.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.exception.DeviceSyncException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData
import com.tallevo.device.core.model.DeviceId

/**
 * Keeps a lock's user table in step with the app: user, credential and schedule commands, and the
 * changes not yet synced (a change left unsynced marks its user slot for the next sync).
 */
interface LockUserSyncManager {

    /** A change made on the lock that is not yet synced; slot is the user slot, null for any. */
    sealed class Change {
        /**
         * Every subclass carries this slot, so a sync predicate can match on the change type, the
         * slot, or both.
         */
        abstract val slot: Int?
        data class User(override val slot: Int?) : Change()
        data class Added(override val slot: Int?) : Change()
        data class Updated(override val slot: Int?) : Change()
        data class Access(override val slot: Int?) : Change()
        data class Rejected(override val slot: Int?) : Change()
        data class UserInvalidated(override val slot: Int?) : Change()
        data class CredentialsInvalidated(override val slot: Int?) : Change()
    }

    /**
     * The result always carries a non-null userSlot, so a caller that passed a null userSlot to
     * setUser reads the chosen slot from here.
     */
    data class SetUserResult(val userSlot: Int, val userSlotUniqueId: Int?, val recordVersion: Int?)

    data class SetCredentialResult(val credentialType: CredentialType, val credentialSlot: Int, val recordVersion: Int?)

    /**
     * Boolean? has three states, so a caller must treat null apart from false.
     */
    data class ClearCredentialResult(val userRemoved: Boolean?)

    suspend fun clearUser(deviceId: DeviceId, userSlot: Int, recordVersion: Int?): Result<Unit, DeviceOperationException>

    suspend fun clearCredential(
        deviceId: DeviceId,
        credentialType: CredentialType,
        credentialSlot: Int,
        userSlot: Int,
        userSlotUniqueId: Int?,
    ): Result<ClearCredentialResult, DeviceOperationException>

    fun invalidateSyncStates()

    suspend fun setUserSchedule(
        deviceId: DeviceId,
        userSlot: Int,
        scheduleIndex: Int,
        scheduleData: ScheduleData,
        userSlotUniqueId: Int?,
    ): Result<Unit, DeviceOperationException>

    suspend fun syncUsersIfHasUnsyncedChanges(
        deviceId: DeviceId,
        syncIfNeverSynced: Boolean,
        predicate: (Change) -> Boolean,
    ): Result<Boolean, DeviceSyncException>

    suspend fun syncUsers(deviceId: DeviceId, forceFullSync: Boolean): Result<Unit, DeviceSyncException>

    suspend fun setUser(
        deviceId: DeviceId,
        operationType: OperationType,
        userSlot: Int?,
        userType: LockUserType?,
        userStatus: LockUserStatus?,
        userName: String?,
        recordVersion: Int?,
    ): Result<SetUserResult, DeviceOperationException>

    /**
     * Returned as Long, the same type LockUserCredentialCache keeps in its userTableVersion
     * column.
     */
    fun getSyncedTableVersion(deviceId: DeviceId): Long

    /**
     * The parameter is a vararg, so a call with no changes compiles.
     */
    fun addUnsyncedChanges(deviceId: DeviceId, vararg changes: Change)

    /**
     * Clearing identifies the schedule by index plus scheduleKind, while setUserSchedule gets its
     * kind from the ScheduleData subtype (WeekDay or YearDay).
     */
    suspend fun clearUserSchedule(
        deviceId: DeviceId,
        userSlot: Int,
        scheduleIndex: Int,
        scheduleKind: ScheduleKind,
        userSlotUniqueId: Int?,
    ): Result<Unit, DeviceOperationException>

    /**
     * A null credentialSlot is allowed; the slot actually used comes back in
     * SetCredentialResult.credentialSlot.
     */
    suspend fun setCredential(
        deviceId: DeviceId,
        operationType: OperationType,
        credentialType: CredentialType,
        credentialSlot: Int?,
        credentialData: ByteArray,
        userSlot: Int,
        userSlotUniqueId: Int?,
    ): Result<SetCredentialResult, DeviceOperationException>
}
