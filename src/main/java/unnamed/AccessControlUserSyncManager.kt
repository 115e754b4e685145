/*
 * Wraps another LockUserSyncManager and passes each interface call straight to it. On top of that
 * it adds lock-wide upkeep: removing users with no credentials, removing credentials the caller
 * does not list, and syncing user data with the server for every lock that supports user sync.
 * Both cleanup methods first flush pending changes through syncUsersIfHasUnsyncedChanges and
 * return silently if that fails, so they read the cached users only after that step succeeds.
 * Server sync is driven by app-state flows collected on a private scope: sign-out invalidates sync
 * states, going inactive while logged in uploads, and being logged in with access control started
 * runs a default sync. Successful syncUsers calls made through this object record a per-device
 * timestamp that getLastSyncTime returns.
 */
package unnamed

import com.bradalia.luna.accessControl.model.UserApiType
import com.bradalia.luna.model.LockUser
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import com.bradalia.luna.repository.LockUserCacheRepository
import com.bradalia.luna.repository.LockUserCacheRepository.SyncMode
import unnamed.LockUserSyncManager.Change
import unnamed.LunaLoggerFactory.getLogger

/**
 * Adds device-wide cleanup and server sync on top of lockUserSyncManager, which handles every
 * LockUserSyncManager call; the three app-state collectors start as soon as the object is built.
 */
class AccessControlUserSyncManager(
    private val appStateProvider: AppStateProvider,
    private val lockUserSyncManager: LockUserSyncManager,
    private val userCacheRepository: LockUserCacheRepository,
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val accessControlManager: AccessControlManager,
) : LockUserSyncManager {
    /**
     * The collectors launched in init run on the Default dispatcher for as long as this scope is
     * active.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Deletes every cached user that has no credentials, one at a time; a failed clearUser is
     * logged and the loop goes on to the next slot.
     */
    suspend fun clearEmptyUsers(lockId: DeviceId) {
        // Flushes only pending Updated or Rejected changes, passing forceIfNotSynced = true to the
        // delegate; a failure returns with nothing removed.
        syncUsersIfHasUnsyncedChanges(lockId, forceIfNotSynced = true, predicate = { isRelevantChange(it) }).onFailure {
            return
        }

        // Checks only users with the same creator value that the V2 pass in
        // clearUnexpectedCredentials targets; legacy-created users are never removed here, even
        // when empty.
        val emptyUserSlots =
            userCacheRepository.getUsers(lockId).filter { it.creator == LockUserCreator.Yale && it.credentials.isEmpty() }

        if (emptyUserSlots.isNotEmpty()) {
            logger.debug("Removing empty users: slots=${emptyUserSlots.map { it.slot }} @ $lockId...")

            // Each removal passes the cached recordVersion. For example, empty slots [3, 7]
            // produce two clearUser calls in that order, and a failure on 3 does not stop 7.
            emptyUserSlots.forEach { user ->
                clearUser(lockId, user.slot, user.recordVersion).onFailure {
                    logger.infoWithThrowable(it, "Can't remove lock user")
                }
            }
        }
    }

    /**
     * Removes lock credentials missing from expectedCredentials. Legacy (V1) users are cleared as
     * whole slots, and V2 users are cleared credential by credential.
     */
    suspend fun clearUnexpectedCredentials(lockId: DeviceId, expectedCredentials: List<DeviceCredentialInfo>) {
        // Unlike clearEmptyUsers, only pending Rejected changes are flushed first; on failure
        // nothing is removed.
        syncUsersIfHasUnsyncedChanges(lockId, forceIfNotSynced = true, predicate = { it.isRejectedChange() }).onFailure {
            return
        }
        // Read once, and both passes below use this snapshot.
        val lockUsers = userCacheRepository.getUsers(lockId)

        // Remove V1 credentials that are not expected
        val expectedSlots = expectedCredentials.filter { it.userApi == UserApiType.V1 }.map { it.slot }.toSet()
        // A legacy user is kept when its user slot equals the slot of some V1 expected entry. For
        // example, expected V1 slots {1, 4} keep users 1 and 4 and clear user 2.
        lockUsers.filter { it.creator == LockUserCreator.YaleLegacy }.forEach { user ->
            if (user.slot !in expectedSlots) { // Only V1 supports just a single credential, so the whole "user" is unexpected.
                // The whole user is written to the log only when logger.isLoggable(2) is true;
                // otherwise only its slot is logged.
                if (logger.isLoggable(2)) {
                    logger.warn("Removing unexpected V1 credential: userSlot=${user.slot}, user=$user @ $lockId...")
                } else {
                    logger.warn("Removing unexpected V1 credential: userSlot=${user.slot} @ $lockId...")
                }
                clearUser(lockId, user.slot, user.recordVersion).onFailure {
                    logger.infoWithThrowable(it, "Can't remove unexpected V1 credential from lock")
                }
            }
        }

        // Remove V2 credentials that are not expected
        val expectedV2Credentials = expectedCredentials
            .filter { it.userApi == UserApiType.V2 }
            .map { LockUser.Credential(it.type, it.slot) }.toSet()
        // A V2 credential survives only if the set of expected V2 entries, built as
        // LockUser.Credential(type, slot), contains it; the user's own slot plays no part in the
        // match.
        lockUsers.filter { it.creator == LockUserCreator.Yale }.forEach { user ->
            user.credentials.forEach credentialLoop@{ credential ->
                if (credential in expectedV2Credentials) { // This credential isn't unexpected
                    // Moves on to the next credential of the same user, not to the next user.
                    return@credentialLoop
                }
                if (logger.isLoggable(2)) {
                    logger.warn("Removing unexpected credential: ${credential.type}, slot=${credential.slot}, user=$user @ $lockId...")
                } else {
                    logger.warn("Removing unexpected credential: ${credential.type}, slot=${credential.slot}, user=${user.slot} @ $lockId...")
                }
                // Only the credential is cleared. A user left with no credentials stays in place
                // until clearEmptyUsers removes it.
                clearCredential(
                    lockId,
                    credential.type,
                    credential.slot,
                    user.slot,
                    user.slotUniqueId,
                ).onFailure {
                    // The failure is logged, and the loop continues with the next credential.
                    logger.infoWithThrowable(it, "Can't remove unexpected credential from lock")
                }
            }
        }
    }

    /**
     * Returns without syncing when not authenticated, when no device list is obtained, or when no
     * lock qualifies.
     */
    suspend fun syncAllDevicesWithServer(mode: SyncMode) {
        if (!accessControlManager.isAuthenticated()) {
            return
        }
        // Takes a non-empty device list, passing 10_000 ms as the timeout; a null result ends the
        // method here.
        val devices = deviceDataProvider.getDevices().filter { it.isNotEmpty() }.awaitWithTimeoutOrNull(
            10_000L,
        ) ?: return
        // Keeps only locks for which access control reports that user sync is supported.
        val usersSyncSupportedLocks = devices.filter {
            it.type == DeviceType.LOCK && accessControlManager.isUsersSyncSupported(it.id)
        }
        if (usersSyncSupportedLocks.isEmpty()) {
            return
        }
        usersSyncSupportedLocks.forEach {
            // In Upload mode, locks with nothing to upload are skipped; in any other mode, each
            // qualifying lock is synced.
            if (mode == SyncMode.Upload && !userCacheRepository.hasChangesToUpload(it.id)) {
                // There are no changes to upload on the lock. Skipping the sync.
                return@forEach
            }
            // Locks are synced one after another in this coroutine, not in parallel.
            userCacheRepository.syncUsersWithServer(it.id, mode)
        }
    }

    init {
        // Reacts only when isNotLoggedIn changes value; on a change to true (signed out), the
        // delegate's sync states are invalidated.
        appStateProvider
            .appStateFlow
            .map { it.isNotLoggedIn }
            .distinctUntilChanged()
            .onEach { isSignedOut ->
                if (isSignedOut) {
                    invalidateSyncStates()
                }
            }
            .launchIn(scope)

        // Fires on each change of isActive. When the app becomes inactive while logged in, local
        // changes are uploaded.
        appStateProvider
            .appStateFlow
            .distinctUntilChangedBy { it.isActive }
            .onEach {
                if (it.isLoggedIn && !it.isActive) {
                    syncAllDevicesWithServer(SyncMode.Upload)
                }
            }
            .launchIn(scope)

        // Emits once both flows have values, then on every emission of either.
        // distinctUntilChanged passes only the first value and real flips, so a default sync runs
        // each time the state becomes logged in with access control started.
        combine(
            appStateProvider.appStateFlow,
            accessControlManager.getStateFlow(),
        ) { appState: AppState, accessControlState: AccessControlState ->
            appState.isLoggedIn && accessControlState.isStarted
        }
            .distinctUntilChanged()
            .onEach { isReadyToSync ->
                if (isReadyToSync) {
                    syncAllDevicesWithServer(SyncMode.Default)
                }
            }
            .launchIn(scope)
    }

    companion object {
        private val logger: Logger = getLogger("AccessControlUserSyncManager")

        /**
         * Predicate for clearEmptyUsers: only Updated and Rejected changes count as pending work
         * to flush first.
         */
        private fun isRelevantChange(change: Change): Boolean {
            return change is Change.Updated || change is Change.Rejected
        }

        /**
         * Predicate for clearUnexpectedCredentials: only Rejected changes count.
         */
        private fun Change.isRejectedChange(): Boolean {
            return this is Change.Rejected
        }
    }

    //region LockUserSyncManager delegated to lockUserSyncManager
    override fun addUnsyncedChanges(deviceId: DeviceId, vararg changes: Change) =
        lockUserSyncManager.addUnsyncedChanges(deviceId, *changes)

    /**
     * Forwarded unchanged, like every other override in this region except syncUsers, which also
     * records a timestamp.
     */
    override suspend fun setUser(
        deviceId: DeviceId,
        operation: OperationType,
        userSlot: Int?,
        userType: LockUserType?,
        userStatus: LockUserStatus?,
        userName: String?,
        recordVersion: Int?
    ) = lockUserSyncManager.setUser(deviceId, operation, userSlot, userType, userStatus, userName, recordVersion)

    override fun getSyncedTableVersion(deviceId: DeviceId) = lockUserSyncManager.getSyncedTableVersion(deviceId)

    /**
     * Both cleanup methods call this with the recordVersion from the cached user.
     */
    override suspend fun clearUser(deviceId: DeviceId, userSlot: Int, recordVersion: Int?) =
        lockUserSyncManager.clearUser(deviceId, userSlot, recordVersion)

    override suspend fun setCredential(
        deviceId: DeviceId,
        operation: OperationType,
        credentialType: CredentialType,
        credentialSlot: Int?,
        credentialData: ByteArray,
        userSlot: Int,
        userSlotUniqueId: Int?
    ) = lockUserSyncManager.setCredential(
        deviceId,
        operation,
        credentialType,
        credentialSlot,
        credentialData,
        userSlot,
        userSlotUniqueId
    )

    override suspend fun clearCredential(
        deviceId: DeviceId,
        credentialType: CredentialType,
        credentialSlot: Int,
        userSlot: Int,
        userSlotUniqueId: Int?
    ) = lockUserSyncManager.clearCredential(deviceId, credentialType, credentialSlot, userSlot, userSlotUniqueId)

    override suspend fun setUserSchedule(
        deviceId: DeviceId,
        userSlot: Int,
        scheduleIndex: Int,
        schedule: ScheduleData,
        userSlotUniqueId: Int?
    ) = lockUserSyncManager.setUserSchedule(deviceId, userSlot, scheduleIndex, schedule, userSlotUniqueId)

    override suspend fun clearUserSchedule(
        deviceId: DeviceId,
        userSlot: Int,
        scheduleIndex: Int,
        scheduleKind: ScheduleKind,
        userSlotUniqueId: Int?
    ) = lockUserSyncManager.clearUserSchedule(deviceId, userSlot, scheduleIndex, scheduleKind, userSlotUniqueId)

    /**
     * Both cleanup methods call this and proceed only when its Result is a success.
     */
    override suspend fun syncUsersIfHasUnsyncedChanges(
        deviceId: DeviceId,
        forceIfNotSynced: Boolean,
        predicate: (Change) -> Boolean
    ) = lockUserSyncManager.syncUsersIfHasUnsyncedChanges(deviceId, forceIfNotSynced, predicate)

    /**
     * Stamps wall-clock milliseconds only on success, so a failed sync leaves the earlier time (or
     * 0) in place. Syncs the delegate runs on its own, without going through this wrapper, are not
     * stamped.
     */
    override suspend fun syncUsers(deviceId: DeviceId, forceFullSync: Boolean) =
        lockUserSyncManager.syncUsers(deviceId, forceFullSync).onSuccess { lastSyncTimes[deviceId] = System.currentTimeMillis() }

    /** When the device's users were last synced by this manager, 0 when never. */
    fun getLastSyncTime(deviceId: DeviceId): Long = lastSyncTimes[deviceId] ?: 0L

    /**
     * A concurrent map, so writes from syncUsers and reads from getLastSyncTime need no extra
     * locking.
     */
    private val lastSyncTimes = java.util.concurrent.ConcurrentHashMap<DeviceId, Long>()

    /**
     * Called by the sign-out collector in init as well as by outside callers.
     */
    override fun invalidateSyncStates() = lockUserSyncManager.invalidateSyncStates()
    //endregion
}
