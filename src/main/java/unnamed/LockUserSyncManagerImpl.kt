/*
 * Keeps a local copy of a lock's user table in step with the device and sends user, credential and
 * schedule edits to it. Each public device operation runs inside deviceMutex.lock for its device
 * id, gets a connection from connectionService and sends one or more commands; when the device
 * accepts an edit, a Change is recorded in unsyncedChanges. A sync asks the device which user
 * slots changed since a known table version, follows that chain of slots, reads each changed user
 * in detail through syncUser and passes the results to userSyncCallback. After a successful sync
 * the reached version is stored and pending changes are dropped, and syncUsersIfHasUnsyncedChanges
 * reads these maps to decide whether a sync is due. Each of the three maps is guarded by
 * synchronizing on the map itself.
 */
package unnamed

import androidx.annotation.GuardedBy
import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import com.tallevo.device.communication.command.usermanagement.ClearUserCommand
import com.tallevo.device.communication.command.usermanagement.ClearUserCredentialCommand
import com.tallevo.device.communication.command.usermanagement.ClearUserScheduleCommand
import com.tallevo.device.communication.command.usermanagement.GetCredentialAdditionalInfoCommand
import com.tallevo.device.communication.command.usermanagement.GetCredentialBasicInfoCommand
import com.tallevo.device.communication.command.usermanagement.GetUserAdditionalInfoCommand
import com.tallevo.device.communication.command.usermanagement.GetUserBasicInfoCommand
import com.tallevo.device.communication.command.usermanagement.GetUserCredentialInfoCommand
import com.tallevo.device.communication.command.usermanagement.GetUserMatterInfoCommand
import com.tallevo.device.communication.command.usermanagement.GetUserNameCommand
import com.tallevo.device.communication.command.usermanagement.GetUserScheduleCommand
import com.tallevo.device.communication.command.usermanagement.GetUserTableInfoCommand
import com.tallevo.device.communication.command.usermanagement.SetUserCommand
import com.tallevo.device.communication.command.usermanagement.SetUserCredentialCommand
import com.tallevo.device.communication.command.usermanagement.SetUserScheduleCommand
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.exception.DeviceSyncException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData
import com.tallevo.device.communication.notification.usermanagement.UserBasicInfoNotification
import com.tallevo.device.core.exception.DeviceException
import com.tallevo.device.core.model.DeviceId
import com.bradalia.luna.repository.RecordVersionInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import unnamed.LockUserSyncManager.Change
import unnamed.LockUserSyncManager.ClearCredentialResult
import unnamed.LockUserSyncManager.SetCredentialResult
import unnamed.LockUserSyncManager.SetUserResult
import kotlin.time.measureTimedValue

/**
 * Creates no connection of its own: every operation fetches one from connectionService while
 * holding the per-device lock. The three ArrayMap fields hold per-device state that non-suspending
 * methods such as getSyncedTableVersion and invalidateSyncStates also touch outside the mutex, so
 * every access to each map synchronizes on that same map. The boolean constructor flag decides
 * whether syncUser reads names for users whose creator has the flag checked there set.
 */
@VisibleForTesting
internal class LockUserSyncManagerImpl(
    private val connectionService: DeviceConnectionService,
    private val userSyncCallback: DeviceUserTableSource,
    credentialSyncCallback: CredentialSyncCallback?,
    private val readYaleUserNames: Boolean,
) : LockUserSyncManager {

    /* Prevent multiple user sync commands to be sent to the same device */
    private val deviceMutex = KeyedMutex<DeviceId>()

    /* Stores unsynced changes for each device.
    In order to safely mutate this property, necessary measures (using synchronized) must be taken.
    Callers should ensure that synchronized is locking the same object consistently. */
    @GuardedBy("itself")
    private val unsyncedChanges = ArrayMap<DeviceId, Set<Change>>()

    /* Stores last known table versions for each device.
    In order to safely mutate this property, necessary measures (using synchronized) must be taken.
    Callers should ensure that synchronized is locking the same object consistently. */
    @GuardedBy("itself")
    private val lastKnownTableVersions = ArrayMap<DeviceId, Long>()

    /**
     * Holds the table version reached by the last successful sync of each device, taken from the
     * final table info response. getSyncedTableVersion reports an absent entry as 0, which
     * syncUsersIfHasUnsyncedChanges treats as never synced.
     */
    @GuardedBy("itself")
    private val syncedVersions = ArrayMap<DeviceId, Long>()

    /**
     * Removes and returns the device's pending changes, or null when there are none.
     * performSyncUsers calls it after a successful sync, so the changes that sync covered are
     * dropped in a single locked step.
     */
    fun takeUnsyncedChanges(deviceId: DeviceId): Set<Change>? {
        return synchronized(unsyncedChanges) {
            unsyncedChanges.remove(deviceId)
        }
    }

    /**
     * Returns the pending/unsynced changes for the specified [deviceId].
     *
     * @param deviceId The ID of the device.
     * @return A set of pending changes.
     */
    fun getUnsyncedChanges(deviceId: DeviceId): Set<Change> {
        return synchronized(unsyncedChanges) {
            // An absent entry yields an empty set, so callers such as
            // syncUsersIfHasUnsyncedChanges need no null check.
            unsyncedChanges[deviceId] ?: emptySet()
        }
    }

    /**
     * Reads the stored info of the user at [userSlot] through the callback, if a slot is given.
     */
    private suspend fun fetchLockUserSlot(
        deviceId: DeviceId,
        userSlot: Int?,
    ): RecordVersionInfo? {
        // A null slot skips the callback and yields null, so callers then send the command with a
        // null record version or unique id.
        return userSlot?.let {
            userSyncCallback.getUserInfo(deviceId, it)
        }
    }

    /**
     * Must be called with deviceMutex already held for deviceId. It reads the table version, walks
     * the changed slots round by round until the device reports nothing newer, and then updates
     * the local maps. It never throws except on plain coroutine cancellation; every other error
     * becomes a failed Result wrapping a DeviceSyncException.
     */
    @GuardedBy("deviceMutex")
    private suspend fun performSyncUsers(
        deviceId: DeviceId,
        forceFullSync: Boolean,
    ): Result<Unit, DeviceSyncException> {
        // One connection is taken at the start and carries every command of this sync.
        val connection = connectionService.getSeamlessConnectionOf(deviceId)
        var iteration = -1
        // Each successful table info response overwrites this value, so after the loop it holds
        // the version from the last response. That is the value stored in syncedVersions.
        var syncedTableVersion = 0L
        val caught: Result<Unit, Throwable> = try {
            // With forceFullSync the known version is null: the table info query is sent without
            // one, and the per-user record version check below is skipped, so every slot in the
            // chain is read in full.
            var lastKnownTableVersion =
                if (forceFullSync) null else userSyncCallback.getLastKnownTableVersion(deviceId)
            // Rounds repeat until the device reports no changed slot for the version just synced,
            // so edits that land on the device during a walk are picked up by another round.
            // Example: known 5, device at 8; a walk runs, the known version becomes 8, and the
            // next query either ends the loop or starts another walk from 8.
            while (true) {
                iteration++
                val tableInfoResponse = connection.execute(
                    GetUserTableInfoCommand(lastKnownTableVersion = lastKnownTableVersion)
                ).onSuccess { syncedTableVersion = it.userSelectButtonMap }.getOrThrow()
                val tableVersion = tableInfoResponse.userSelectButtonMap
                // A known version above the device's version is only logged; the sync goes on with
                // the device's value.
                if (lastKnownTableVersion != null && lastKnownTableVersion > tableVersion) {
                    LOGGER.warn("Fatal error: lastKnownTableVersion is greater than actual tableVersion: $lastKnownTableVersion > $tableVersion")
                }

                // The response's awiCode is treated as the first changed slot. Null means nothing
                // changed since the known version.
                val firstChangedUserSlot = tableInfoResponse.awiCode
                if (firstChangedUserSlot == null) {
                    // Even with no changes the callback gets a batch call with empty collections,
                    // so it still receives the current tableVersion.
                    userSyncCallback.updateUsers(
                        deviceId,
                        emptyList(),
                        emptySet(),
                        tableVersion,
                        lastKnownTableVersion,
                    )
                    break
                }

                // On the first round, a newer known table version may make the full walk unnecessary
                if (!forceFullSync && iteration == 0) {
                    // Values of 0 or below count as none. Example with known 5 and device 8: a
                    // callback value of 8 ends the sync without a walk; 6 or 7 replaces the known
                    // version and the round restarts; 9 only logs a warning and the walk from 5
                    // goes on; 5 or lower is ignored.
                    val updatedTableVersion = userSyncCallback
                        .getTableVersion(deviceId, tableVersion, lastKnownTableVersion)
                        ?.takeIf { it > 0L }
                    if (updatedTableVersion != null) {
                        if (updatedTableVersion > tableVersion) {
                            LOGGER.warn("Fatal error: updated lastKnownTableVersion is greater than actual tableVersion: $updatedTableVersion > $tableVersion")
                        } else if (lastKnownTableVersion == null || updatedTableVersion > lastKnownTableVersion) {
                            LOGGER.info("Updated lastKnownTableVersion has been retrieved: $lastKnownTableVersion -> $updatedTableVersion")
                            if (updatedTableVersion == tableInfoResponse.userSelectButtonMap) {
                                break
                            }
                            lastKnownTableVersion = updatedTableVersion
                            // continue raises iteration to 1, so this shortcut is tried at most
                            // once per sync.
                            continue
                        }
                    }
                }

                // These collections feed one batch updateUsers call at the end of the round, on
                // top of the per-user updateUser calls.
                val allSyncedUsers = mutableListOf<LockUserDraft>()
                val removedUserSlots = ArraySet<Int>()
                // Slots form a linked chain: each basic info response's awiCode names the next
                // slot to read, and null ends the round.
                var userSlot: Int? = firstChangedUserSlot
                while (userSlot != null) {
                    val basicUserInfo = connection.execute(
                        GetUserBasicInfoCommand(
                            userSlot = userSlot,
                            lastKnownTableVersion = lastKnownTableVersion,
                        )
                    ).getOrThrow()
                    // The finally block advances the slot even when continue skips an unchanged
                    // user. Without it, continue would read the same slot again forever. On an
                    // exception it still runs before the error propagates.
                    try {
                        // The skip applies only to incremental syncs. A user is skipped when its
                        // stored recordVersion equals the rawUserType the device just returned.
                        if (lastKnownTableVersion != null) {
                            val userInfo = userSyncCallback.getUserInfo(deviceId, userSlot)
                            if (userInfo != null && userInfo.recordVersion == basicUserInfo.rawUserType) {
                                LOGGER.debug("No need to sync user - record version is unchanged")
                                continue
                            }
                        }
                        when (basicUserInfo.userStatus) {
                            LockUserStatus.Enabled, LockUserStatus.Disabled -> {
                                // syncUser sends several more commands, and any failure throws and
                                // aborts the whole sync. Users already passed to updateUser in
                                // this round have been delivered to the callback by then.
                                val user = syncUser(connection, basicUserInfo)
                                allSyncedUsers.add(user)
                                userSyncCallback.updateUser(
                                    deviceId,
                                    userSlot,
                                    user,
                                    tableVersion,
                                    lastKnownTableVersion,
                                )
                            }

                            LockUserStatus.NoUser -> {
                                // An ArraySet, so a slot that appears twice is recorded once.
                                removedUserSlots.add(userSlot)
                                userSyncCallback.updateUser(
                                    deviceId,
                                    userSlot,
                                    null,
                                    tableVersion,
                                    lastKnownTableVersion,
                                )
                            }
                        }
                    } finally {
                        userSlot = basicUserInfo.awiCode
                    }
                }
                userSyncCallback.updateUsers(
                    deviceId,
                    allSyncedUsers,
                    removedUserSlots,
                    tableVersion,
                    lastKnownTableVersion,
                )
                // The next round asks only for changes since this version, so slots just synced
                // are walked again only if they changed during this round.
                lastKnownTableVersion = tableVersion
            }
            Ok(Unit)
        } catch (e: Throwable) {
            // Coroutine cancellation has to propagate. TimeoutCancellationException is a subclass
            // of CancellationException, so it is excluded here and reported as an ordinary sync
            // failure.
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            failure(e)
        }

        val result: Result<Unit, DeviceSyncException> = if (caught.isFailure) {
            // The original throwable becomes the cause of the returned DeviceSyncException.
            failure(DeviceSyncException("Can't sync users", caught.error))
        } else {
            Ok(caught.value)
        }
        if (result.isSuccess) {
            LOGGER.info("Users sync success @ $deviceId")
            synchronized(syncedVersions) {
                syncedVersions[deviceId] = syncedTableVersion
            }
            synchronized(lastKnownTableVersions) {
                // An absent entry counts as 0, so any positive synced version removes it. Example:
                // stored 7, synced 9, entry removed; synced 7, entry kept, and
                // syncUsersIfHasUnsyncedChanges will keep forcing syncs.
                val lastKnownTableVersion = lastKnownTableVersions[deviceId] ?: 0L
                if (syncedTableVersion > lastKnownTableVersion) {
                    lastKnownTableVersions.remove(deviceId)
                }
            }
            // The removed changes are discarded, since a successful sync has already read the
            // current state.
            takeUnsyncedChanges(deviceId)
        }
        if (result.isFailure) {
            // Failures are logged here and also returned to the caller.
            LOGGER.errorWithThrowable(result.error, "Users sync failed @ $deviceId")
        }
        return result
    }

    /**
     * Builds a full draft of one user by sending the name, additional info, schedule, credential
     * and optional Matter info commands, each tagged with the user's record version. It throws
     * IllegalStateException for an empty slot, and any command failure throws out of getOrThrow.
     */
    private suspend fun syncUser(
        connection: RetryingDeviceCommander,
        basicInfo: UserBasicInfoNotification
    ): LockUserDraft {
        if (basicInfo.userStatus == LockUserStatus.NoUser) {
            error("There is no user")
        }
        val userSlot = basicInfo.userIndex
        val recordVersion = basicInfo.rawUserType
        // The name command is skipped only when the creator flag checked here is set and the
        // constructor flag is false; the draft then carries a null name.
        val userName = if (!basicInfo.creator.isYale || readYaleUserNames) {
            connection.execute(
                GetUserNameCommand(
                    userSlot = userSlot,
                    recordVersion = recordVersion,
                )
            ).getOrThrow().userName
        } else {
            null
        }

        // The counts in this response drive the loops below, and its awiCode goes into the draft.
        val additionalInfo = connection.execute(
            GetUserAdditionalInfoCommand(
                userSlot = userSlot,
                recordVersion = recordVersion,
            )
        ).getOrThrow()
        val weekDaySchedule = ArrayMap<Int, ScheduleData.WeekDay>()
        val yearDaySchedule = ArrayMap<Int, ScheduleData.YearDay>()
        // Week-day schedules are read at indices 0 until the count, for example 0, 1, 2 for a
        // count of 3, with no command for 0. Each is stored under the index from the response. The
        // cast throws if the device returns another kind, and performSyncUsers then reports the
        // sync as failed.
        for (i in 0 until additionalInfo.credentialRuleMapByte) {
            val scheduleResponse = connection.execute(
                GetUserScheduleCommand(
                    userSlot = userSlot,
                    scheduleKind = ScheduleKind.WeekDay,
                    scheduleIndex = i,
                    recordVersion = basicInfo.rawUserType,
                )
            ).getOrThrow()
            weekDaySchedule[scheduleResponse.scheduleIndex] =
                scheduleResponse.scheduleData as ScheduleData.WeekDay
        }
        // Year-day schedules follow the same pattern, using credentialCount1 as the count.
        for (i in 0 until additionalInfo.credentialCount1) {
            val scheduleResponse = connection.execute(
                GetUserScheduleCommand(
                    userSlot = userSlot,
                    scheduleKind = ScheduleKind.YearDay,
                    scheduleIndex = i,
                    recordVersion = basicInfo.rawUserType,
                )
            ).getOrThrow()
            yearDaySchedule[scheduleResponse.scheduleIndex] =
                scheduleResponse.scheduleData as ScheduleData.YearDay
        }
        val credentials = mutableListOf<LockUserDraft.CredentialDraft>()
        // The credential chain is read only when credentialCount2 is above 0. It starts at index 0
        // and follows nextCredentialIndex until null, and NoCredential entries are skipped.
        if (additionalInfo.credentialCount2 > 0) {
            var nextCredentialIndex: Int? = 0
            while (nextCredentialIndex != null) {
                val response = connection.execute(
                    GetUserCredentialInfoCommand(
                        userSlot = userSlot,
                        recordVersion = recordVersion,
                        credentialIndex = nextCredentialIndex,
                    )
                ).getOrThrow()
                when (response.credentialStatus) {
                    CredentialStatus.Enabled -> {
                        credentials.add(
                            LockUserDraft.CredentialDraft(
                                credentialType = response.credentialType,
                                credentialSlot = response.credentialSlot,
                            )
                        )
                    }

                    CredentialStatus.NoCredential -> {}
                }
                nextCredentialIndex = response.nextCredentialIndex
            }
        }
        var matterInfo: LockUserDraft.MatterInfoDraft? = null
        // Matter info is read only for users created through Matter. If all three fields come back
        // null, matterInfo stays null.
        if (basicInfo.creator == LockUserCreator.Matter) {
            val matterResponse = connection.execute(
                GetUserMatterInfoCommand(
                    userSlot = userSlot,
                    recordVersion = recordVersion,
                )
            ).getOrThrow()

            if (matterResponse.fabricIndex != null ||
                matterResponse.matterNodeId != null ||
                matterResponse.sessionCypher != null
            ) {
                matterInfo = LockUserDraft.MatterInfoDraft(
                    matterResponse.fabricIndex,
                    matterResponse.matterNodeId,
                    matterResponse.sessionCypher,
                )
            }
        }
        // The arguments are positional, so their order must match the LockUserDraft constructor.
        return LockUserDraft(
            userSlot,
            basicInfo.userStatus,
            basicInfo.creator,
            basicInfo.userType,
            userName,
            weekDaySchedule,
            yearDaySchedule,
            credentials,
            matterInfo,
            additionalInfo.awiCode,
            recordVersion,
        )
    }

    /**
     * Does no locking itself: callers must hold deviceMutex for deviceId. reason only changes the
     * log text, and measureTimedValue times the whole sync for the debug log.
     */
    @GuardedBy("deviceMutex")
    private suspend fun syncUsersUnsafe(
        deviceId: DeviceId,
        forceFullSync: Boolean = false,
        reason: Change? = null,
    ): Result<Unit, DeviceSyncException> {
        if (reason == null) {
            LOGGER.info("Starting users sync @ $deviceId...")
        } else {
            LOGGER.info("Starting users sync due to unsynced change: $reason @ $deviceId...")
        }
        val timedResult = measureTimedValue {
            performSyncUsers(deviceId, forceFullSync)
        }
        LOGGER.debug("Users sync duration: ${timedResult.duration} @ $deviceId")
        return timedResult.value
    }

    /**
     * Clears the user at the specified slot.
     */
    override suspend fun clearUser(
        deviceId: DeviceId,
        userSlot: Int,
        recordVersion: Int?,
    ): Result<Unit, DeviceOperationException> {
        // The whole operation holds the device lock, so it never overlaps a sync or another edit
        // on the same device.
        return deviceMutex.lock(deviceId) {
            val connection = connectionService.getSeamlessConnectionOf(deviceId)
            // The try covers both the record version lookup and the command. Any exception from
            // them, timeouts included, becomes a failed result, while plain cancellation is
            // rethrown.
            val result: Result<Unit, Throwable> = try {
                // If no version is given, the stored record version of the slot is used; it is
                // null when the callback has none.
                val version = recordVersion ?: fetchLockUserSlot(deviceId, userSlot)?.recordVersion
                // The change is recorded only when the device accepts the clear.
                connection.execute(
                    ClearUserCommand(userSlot, version)
                ).onSuccess { addUnsyncedChanges(deviceId, Change.User(userSlot)) }
            } catch (e: Throwable) {
                if (e is CancellationException && e !is TimeoutCancellationException) {
                    throw e
                }
                failure(e)
            }
            if (result.isFailure) {
                failure(DeviceOperationException("Can't clear user", result.error))
            } else {
                Ok(result.value)
            }
        }
    }

    /**
     * Clears one credential of a user. When the device rejects the clear, it reads the credential
     * back to classify the failure: an already empty slot counts as success, and a credential
     * owned by another slot or carrying a different digest gives a USER_MISMATCH error. Every
     * failure, and every success whose userRemoved is not false, records a change for the user.
     */
    override suspend fun clearCredential(
        deviceId: DeviceId,
        credentialType: CredentialType,
        credentialSlot: Int,
        userSlot: Int,
        userSlotUniqueId: Int?,
    ): Result<ClearCredentialResult, DeviceOperationException> {
        return deviceMutex.lock(deviceId) {
            val connection = connectionService.getSeamlessConnectionOf(deviceId)
            // A missing unique id is looked up from the stored user; it stays null if the callback
            // has no record.
            val uniqueId = userSlotUniqueId ?: fetchLockUserSlot(deviceId, userSlot)?.slotUniqueId
            val clearResponse = connection.execute(
                ClearUserCredentialCommand(credentialType, credentialSlot, userSlot, uniqueId)
            ).onSuccess { addUnsyncedChanges(deviceId, Change.User(userSlot)) }
            var result: Result<ClearCredentialResult, DeviceException> = if (clearResponse.isSuccess) {
                Ok(ClearCredentialResult(clearResponse.value.userRemoved))
            } else {
                failure(clearResponse.error)
            }
            // The clear failed: check whether the credential is already gone or belongs to another user
            if (result.isFailure) {
                val clearError = result.error
                // The follow-up read passes null as the last argument and addresses the credential
                // by type and slot alone.
                val basicInfoResponse = connection.execute(
                    GetCredentialBasicInfoCommand(credentialType, credentialSlot, null)
                )
                result = if (!basicInfoResponse.isSuccess) {
                    failure(basicInfoResponse.error)
                } else {
                    val basicInfo = basicInfoResponse.value
                    // An empty credential slot means the goal is already met, so this returns
                    // success with userRemoved null.
                    if (basicInfo.credentialStatus == CredentialStatus.NoCredential) {
                        Ok(ClearCredentialResult(null))
                    } else if (basicInfo.userSlot != userSlot) {
                        failure(DeviceOperationException("Can't clear credential", null, "USER_MISMATCH"))
                    } else if (uniqueId == null) {
                        // Without a unique id there is nothing to compare the digest against, so
                        // the original clear error is returned.
                        failure(clearError)
                    } else {
                        val additionalInfoResponse = connection.execute(
                            GetCredentialAdditionalInfoCommand(
                                credentialType,
                                credentialSlot,
                                basicInfo.recordVersion,
                            )
                        )
                        if (additionalInfoResponse.isSuccess) {
                            // A digest that differs from uniqueId means the credential belongs to
                            // another user; a matching digest keeps the original clear error.
                            if (additionalInfoResponse.value.credentialDigest != uniqueId) {
                                failure(DeviceOperationException("Can't clear credential", null, "USER_MISMATCH"))
                            } else {
                                failure(clearError)
                            }
                        } else {
                            failure(additionalInfoResponse.error)
                        }
                    }
                }
            }
            // userRemoved true or null records a change; only false skips it here.
            if (result.isSuccess && result.value.userRemoved != false) {
                addUnsyncedChanges(deviceId, Change.User(userSlot))
            }
            if (result.isFailure) {
                addUnsyncedChanges(deviceId, Change.User(userSlot))
            }
            if (result.isFailure) {
                val error = result.error
                // DeviceOperationException errors such as USER_MISMATCH pass through unchanged,
                // and other errors are wrapped.
                failure(error as? DeviceOperationException ?: DeviceOperationException("Can't clear credential", error))
            } else {
                Ok(result.value)
            }
        }
    }

    /**
     * Clears all three maps. Afterwards getSyncedTableVersion returns 0 for every device, so
     * syncUsersIfHasUnsyncedChanges with syncIfNeverSynced runs a sync. It takes no device lock
     * and only synchronizes on each map in turn.
     */
    override fun invalidateSyncStates() {
        LOGGER.debug("Invalidating internal sync states...")
        synchronized(unsyncedChanges) {
            unsyncedChanges.clear()
        }
        synchronized(lastKnownTableVersions) {
            lastKnownTableVersions.clear()
        }
        synchronized(syncedVersions) {
            syncedVersions.clear()
        }
    }

    override suspend fun setUserSchedule(
        deviceId: DeviceId,
        userSlot: Int,
        scheduleIndex: Int,
        scheduleData: ScheduleData,
        userSlotUniqueId: Int?,
    ): Result<Unit, DeviceOperationException> {
        return deviceMutex.lock(deviceId) {
            val connection = connectionService.getSeamlessConnectionOf(deviceId)
            // The unique id falls back to the stored user record, as in the other credential and
            // schedule operations.
            val uniqueId = userSlotUniqueId ?: fetchLockUserSlot(deviceId, userSlot)?.slotUniqueId
            val result = connection.execute(
                SetUserScheduleCommand(userSlot, scheduleIndex, scheduleData, uniqueId)
            ).onSuccess { addUnsyncedChanges(deviceId, Change.User(userSlot)) }
            // The device's error becomes the cause of the returned exception.
            if (result.isFailure) {
                failure(DeviceOperationException("Can't set user schedule", cause = result.error))
            } else {
                Ok(result.value)
            }
        }
    }

    override suspend fun syncUsersIfHasUnsyncedChanges(
        deviceId: DeviceId,
        syncIfNeverSynced: Boolean,
        predicate: (Change) -> Boolean,
    ): Result<Boolean, DeviceSyncException> {
        // Returns Ok(true) when a sync ran and succeeded, Ok(false) when no sync was needed, and a
        // failure when the sync failed.
        return deviceMutex.lock(deviceId) {
            val lastKnownTableVersion = synchronized(lastKnownTableVersions) {
                lastKnownTableVersions[deviceId] ?: 0L
            }
            // && binds tighter than ||, so a sync runs when the known version is above 0, or when
            // syncIfNeverSynced is set and no sync has succeeded yet. Example: known 0, flag true
            // and synced version 0 gives a sync. The predicate is not consulted on this path.
            if (lastKnownTableVersion > 0L || syncIfNeverSynced && getSyncedTableVersion(deviceId) == 0L) {
                val result = syncUsersUnsafe(deviceId, reason = null)
                return@lock if (result.isSuccess) Ok(true) else failure(result.error)
            }
            // Only the first matching change in the set's iteration order is used, and it serves
            // only as the reason in the log.
            val change = getUnsyncedChanges(deviceId).firstOrNull(predicate)
            if (change == null) {
                LOGGER.debug("There are no unsynced changes matching the predicate")
                return@lock Ok(false)
            }
            val result = syncUsersUnsafe(deviceId, reason = change)
            if (result.isSuccess) Ok(true) else failure(result.error)
        }
    }

    override suspend fun syncUsers(
        deviceId: DeviceId,
        forceFullSync: Boolean,
    ): Result<Unit, DeviceSyncException> {
        // Takes the device lock before syncUsersUnsafe, which does no locking itself.
        return deviceMutex.lock(deviceId) {
            syncUsersUnsafe(deviceId, forceFullSync)
        }
    }

    override suspend fun setUser(
        deviceId: DeviceId,
        operationType: OperationType,
        userSlot: Int?,
        userType: LockUserType?,
        userStatus: LockUserStatus?,
        userName: String?,
        recordVersion: Int?,
    ): Result<SetUserResult, DeviceOperationException> {
        return deviceMutex.lock(deviceId) {
            val connection = connectionService.getSeamlessConnectionOf(deviceId)
            // The lookup is skipped when userSlot is null, so the command then goes out with a
            // null record version.
            val version = recordVersion ?: fetchLockUserSlot(deviceId, userSlot)?.recordVersion
            val setUserResponse = connection.execute(
                SetUserCommand(operationType, userSlot, userName, userStatus, userType, recordVersion = version)
            ).onSuccess { addUnsyncedChanges(deviceId, Change.User(userSlot)) }
            if (setUserResponse.isFailure) {
                // Error codes tell the caller which step failed: COMMAND_ERROR for the set,
                // USER_INFO_ERROR for the read below.
                return@lock failure(DeviceOperationException("Can't set user", setUserResponse.error, "COMMAND_ERROR"))
            }
            val setUserResult = setUserResponse.value
            // A null record version in a successful response throws IllegalStateException out of
            // the lock instead of returning a failed Result.
            val newRecordVersion = checkNotNull(setUserResult.recordVersion) { "recordVersion is null" }
            // The follow-up read uses the slot and record version the device reported, since the
            // slot sent may have been null; its awiCode goes into the result.
            val additionalInfoResponse = connection.execute(
                GetUserAdditionalInfoCommand(setUserResult.userSlot, newRecordVersion)
            )
            if (additionalInfoResponse.isFailure) {
                return@lock failure(
                    DeviceOperationException("Can't get user info", additionalInfoResponse.error, "USER_INFO_ERROR")
                )
            }
            Ok(
                SetUserResult(
                    setUserResult.userSlot,
                    additionalInfoResponse.value.awiCode,
                    setUserResult.recordVersion,
                )
            )
        }
    }

    override fun getSyncedTableVersion(deviceId: DeviceId): Long {
        // Returns 0 when the device has no successful sync stored or after invalidateSyncStates.
        return synchronized(syncedVersions) {
            syncedVersions[deviceId] ?: 0L
        }
    }

    override fun addUnsyncedChanges(deviceId: DeviceId, vararg changes: Change) {
        synchronized(unsyncedChanges) {
            // Existing and new changes are merged as a set union, so duplicates collapse. If the
            // device has no entry, the new set is stored as is, even when it is empty.
            val allChanges = unsyncedChanges.merge(deviceId, changes.toSet()) { previous, newChanges ->
                previous + newChanges
            }
            if (allChanges != null) {
                if (LOGGER.isLoggable(2)) {
                    // Long sets are shortened in the log. Example: 7 changes show the first one,
                    // an ellipsis, then drop(3) leaves the last 4.
                    val message = if (allChanges.size > 5) {
                        "Unsynced changes: ${allChanges.size} - ${allChanges.first()}, \u2026, " +
                            "${allChanges.drop(allChanges.size - 4).joinToString()} @ $deviceId"
                    } else {
                        "Unsynced changes: ${allChanges.size} - ${allChanges.joinToString()} @ $deviceId"
                    }
                    LOGGER.debug(message)
                }
            }
        }
    }

    override suspend fun clearUserSchedule(
        deviceId: DeviceId,
        userSlot: Int,
        scheduleIndex: Int,
        scheduleKind: ScheduleKind,
        userSlotUniqueId: Int?,
    ): Result<Unit, DeviceOperationException> {
        return deviceMutex.lock(deviceId) {
            val connection = connectionService.getSeamlessConnectionOf(deviceId)
            // The unique id falls back to the stored user record when not given; the change is
            // recorded only on success.
            val uniqueId = userSlotUniqueId ?: fetchLockUserSlot(deviceId, userSlot)?.slotUniqueId
            val result = connection.execute(
                ClearUserScheduleCommand(userSlot, scheduleIndex, scheduleKind, uniqueId)
            ).onSuccess { addUnsyncedChanges(deviceId, Change.User(userSlot)) }
            if (result.isFailure) {
                failure(DeviceOperationException("Can't clear user schedule", cause = result.error))
            } else {
                Ok(result.value)
            }
        }
    }

    override suspend fun setCredential(
        deviceId: DeviceId,
        operationType: OperationType,
        credentialType: CredentialType,
        credentialSlot: Int?,
        credentialData: ByteArray,
        userSlot: Int,
        userSlotUniqueId: Int?,
    ): Result<SetCredentialResult, DeviceOperationException> {
        return deviceMutex.lock(deviceId) {
            val connection = connectionService.getSeamlessConnectionOf(deviceId)
            // credentialData is passed to the command as given. On success the result takes type,
            // slot and record version from the device's notification, not from the arguments.
            val uniqueId = userSlotUniqueId ?: fetchLockUserSlot(deviceId, userSlot)?.slotUniqueId
            val result = connection.execute(
                SetUserCredentialCommand(
                    operationType,
                    credentialType,
                    credentialSlot,
                    credentialData,
                    userSlot,
                    uniqueId,
                )
            ).onSuccess { addUnsyncedChanges(deviceId, Change.User(userSlot)) }
            if (result.isSuccess) {
                val notification = result.value
                Ok(
                    SetCredentialResult(
                        notification.credentialType,
                        notification.credentialSlot,
                        notification.recordVersion,
                    )
                )
            } else {
                failure(DeviceOperationException("Can't set credential", cause = result.error))
            }
        }
    }

    companion object {
        /**
         * All instances share one logger.
         */
        private val LOGGER = AugustLogging.getLogger("LockUserSyncManager")
    }
}
