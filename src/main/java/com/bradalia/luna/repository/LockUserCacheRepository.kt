/*
 * Keeps a per-device cache of lock users in a DAO and reconciles it with the server through
 * AugustAPIClientWrapper by comparing the local table version with the last recorded server table
 * version. The DeviceUserTableSource overrides write device-side changes into the cache, while
 * syncUsersWithServer picks between downloading server users, uploading the local snapshot or only
 * recording the server version. The check for pending uploads and both sync methods run under a
 * per-device lock. Downloads are throttled to one every five minutes using the stored server sync
 * time, and a missing cache-info row counts as version zero.
 */
package com.bradalia.luna.repository

import com.bradalia.luna.exception.DataSyncException
import com.bradalia.luna.model.LockUser
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.network.http.model.MatterLockUsers
import com.bradalia.luna.network.http.model.toLockUser
import com.bradalia.luna.network.http.model.toMatterLockUser
import com.tallevo.device.core.model.DeviceId
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import unnamed.DeviceUserTableSource
import unnamed.KeyedMutex
import unnamed.LockUserCacheDao
import unnamed.LockUserCacheEntity
import unnamed.LockUserCacheInfo
import unnamed.LockUserDraft
import unnamed.LunaLoggerFactory
import unnamed.Result
import unnamed.failure
import unnamed.getOrThrow
import unnamed.success
import unnamed.toLockUser

class LockUserCacheRepository(
    private val dao: LockUserCacheDao,
    private val augustApi: AugustAPIClientWrapper,
) : DeviceUserTableSource {

    /**
     * Default skips the sync when nothing is pending upload and the last server sync was under
     * five minutes ago. Upload skips it when there are no local changes. Force always contacts the
     * server.
     */
    enum class SyncMode {
        Default, Upload, Force
    }

    /**
     * Locked by device id in hasChangesToUpload, syncUsersFromServer and syncUsersWithServer, so
     * these calls do not interleave for the same device.
     */
    private val mutexes = KeyedMutex<DeviceId>()

    override suspend fun updateUsers(
        deviceId: DeviceId,
        updated: List<LockUserDraft>,
        removed: Set<Int>,
        tableVersion: Long,
        lastKnownTableVersion: Long?,
    ) {
        // If the version changed, removed slots become entities with null user info and drafts
        // become filled entities, all stamped with the new version. For example, removed {3},
        // updated slot 5 and version 7 against 6 give two version-7 rows. Otherwise only the cache
        // timestamp is refreshed.
        if (tableVersion != lastKnownTableVersion) {
            val entities = removed.map { slot ->
                LockUserCacheEntity(deviceId, slot, null, tableVersion)
            } + updated.map { user ->
                LockUserCacheEntity(deviceId, user.userSlot, toLockUser(user), tableVersion)
            }
            // saveUsersFromServer fills the last two arguments with the server version and sync
            // time. A device-side change passes null for them.
            dao.replaceSyncState(deviceId, tableVersion, lastKnownTableVersion, entities, Instant.now(), null, null)
        } else {
            dao.updateCacheInfoTimestamp(deviceId, tableVersion, Instant.now())
        }
    }

    /**
     * Yields null both for an unknown slot and for a slot whose user info is null, which marks a
     * removed user.
     */
    override suspend fun getUserInfo(deviceId: DeviceId, userSlot: Int): RecordVersionInfo? =
        dao.getUser(deviceId, userSlot)?.userInfo?.let { user ->
            RecordVersionInfo(user.recordVersion, user.slotUniqueId)
        }

    override suspend fun getTableVersion(
        deviceId: DeviceId,
        tableVersion: Long,
        lastKnownTableVersion: Long?,
    ): Long? {
        // When throttled, the server is not contacted and null is returned.
        if (shouldThrottleUserSyncFromServer(deviceId).also {
                if (it) logger.verbose("Users sync from the server has been throttled")
            }) {
            return null
        }
        // A device with no known version is compared against the server starting from zero. A
        // failed fetch surfaces through getOrThrow, while a failed local save returns null.
        val tableVersionLong = lastKnownTableVersion ?: 0L
        return syncUsersFromServer(deviceId, tableVersionLong).getOrThrow()
    }

    override suspend fun getLastKnownTableVersion(deviceId: DeviceId): Long? =
        dao.getCacheInfo(deviceId)?.tableVersion

    /**
     * Writes only the single row. Cache info and lastKnownTableVersion are left untouched.
     */
    override suspend fun updateUser(
        deviceId: DeviceId, userSlot: Int, userInfo: LockUserDraft?,
        tableVersion: Long, lastKnownTableVersion: Long?,
    ) {
        dao.insertUser(
            LockUserCacheEntity(deviceId, userSlot, userInfo?.let { toLockUser(it) }, tableVersion)
        )
    }


    suspend fun clearDevice(deviceId: DeviceId) {
        dao.clearDeviceCache(deviceId)
    }

    suspend fun clearAll() {
        dao.clearAllTables()
    }

    /**
     * Blocks the calling thread until both the suspend clear and the DAO work finish.
     */
    fun clearAllBlocking() = runBlocking { clearAll() }

    /**
     * Throws IllegalStateException when the slot is missing or holds a removed user.
     */
    suspend fun getUser(deviceId: DeviceId, userSlot: Int): LockUser =
        checkNotNull(getUserOrNull(deviceId, userSlot)) { "User not found" }

    suspend fun getUserOrNull(deviceId: DeviceId, userSlot: Int): LockUser? =
        dao.getUserWithInfo(deviceId, userSlot)?.userInfo

    /**
     * Slots with null user info (removed users) are dropped.
     */
    suspend fun getUsers(deviceId: DeviceId): List<LockUser> =
        dao.getUsersWithInfo(deviceId).mapNotNull { it.userInfo }


    /**
     * Local version 9 against server version 7 gives true. With no cache info, both sides are 0
     * and the result is false.
     */
    suspend fun hasChangesToUpload(deviceId: DeviceId): Boolean = mutexes.lock(deviceId) {
        val info = dao.getCacheInfo(deviceId)
        (info?.tableVersion ?: 0L) > (info?.serverTableVersion ?: 0L)
    }

    suspend fun saveUsersFromServer(
        deviceId: DeviceId,
        localTableVersion: Long,
        response: MatterLockUsers,
        syncAt: Instant,
    ): Result<Unit, Throwable> {
        logger.info("Received user updates from server: remote=${response.tableVersion}, local=$localTableVersion @ $deviceId")

        // Each entity keeps the per-user table version sent by the server. A null userInfo becomes
        // an empty slot.
        val entities = response.users.map { (userSlot, userEntry) ->
            userSlot to LockUserCacheEntity(
                deviceId,
                userSlot,
                userEntry.userInfo?.toLockUser(userSlot),
                userEntry.tableVersion
            )
        }
        val result: Result<Unit, Throwable> = try {
            // A local version of 0 is passed as null, matching a device with no history. The
            // response version is stored as both the table and the server version, so
            // hasChangesToUpload is false afterwards.
            dao.replaceSyncState(
                deviceId,
                response.tableVersion,
                if (localTableVersion > 0) localTableVersion else null,
                entities.map { (_, user) -> user },
                Instant.now(),
                response.tableVersion,
                syncAt
            )
            success(Unit)
        } catch (error: Throwable) {
            // Cancellation is propagated, timeouts are reported as a failure
            if (error is CancellationException && error !is TimeoutCancellationException) {
                throw error
            }
            failure(error)
        }
        if (result.isFailure) {
            logger.infoWithThrowable(result.error!!, "Can't update local user cache")
        }
        return result
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("LockUserCacheRepository")
    }

    suspend fun sendUsersToServer(
        deviceId: DeviceId,
        localTableVersion: Long,
        remoteTableVersion: Long,
    ): Result<Unit, DataSyncException> {
        logger.info("Sending user updates to server: local=$localTableVersion, remote=$remoteTableVersion @ $deviceId...")

        // Missing cache info throws IllegalStateException directly instead of returning a failure
        // Result.
        val cacheSnapshot =
            dao.getCacheSnapshot(deviceId, remoteTableVersion) ?: error("There is no cache info")

        // If two entities share a slot, associateBy keeps the last one.
        val updateRequest = MatterLockUsers(
            tableVersion = cacheSnapshot.tableVersion,
            users = cacheSnapshot.entities.associateBy { it.userSlot }
                .map { (userSlot, user) ->
                    userSlot to MatterLockUsers.UserEntry(user.tableVersion, user.userInfo?.toMatterLockUser())
                }
                .toMap()
        )
        // A transport failure is wrapped in DataSyncException. On success, the caller still has to
        // record the new server version.
        val uploadResult = augustApi.putMatterLockUsers(deviceId, remoteTableVersion, updateRequest)
        if (uploadResult.isFailure) {
            return failure(DataSyncException("Can't upload changed users", uploadResult.error))
        }
        return success(uploadResult.value)
    }

    /**
     * Example: a last sync 200 s ago gives 200000 < 300000, so the sync is throttled. With no
     * cache info or no serverSyncAt, the comparison against true is false, so nothing is
     * throttled.
     */
    suspend fun shouldThrottleUserSyncFromServer(deviceId: DeviceId): Boolean =
        dao.getCacheInfo(deviceId)?.serverSyncAt?.toEpochMilli()
            // at most one sync from the server every five minutes
            ?.let { lastSyncAt -> System.currentTimeMillis() - lastSyncAt < 300_000L } == true

    suspend fun syncUsersFromServer(
        deviceId: DeviceId, localTableVersion: Long,
    ): Result<Long?, DataSyncException> = mutexes.lock(deviceId) {
        logger.debug("Checking lock user cache on server @ $deviceId...")

        // Captured before the request so the stored sync time cannot be later than the data it
        // describes.
        val syncAt = Instant.now()
        val usersResult = augustApi.getMatterLockUsers(deviceId, localTableVersion)
        if (!usersResult.isSuccess) {
            return@lock failure(DataSyncException("Can't get lock users from server", usersResult.error))
        }
        val usersResponse = usersResult.value
        val remoteTableVersion = usersResponse.tableVersion
        // A remote version of 0 means the server has no users. It is returned without touching the
        // cache.
        if (remoteTableVersion == 0L) {
            logger.info("There are no users on server @ $deviceId")
            return@lock success(remoteTableVersion)
        }
        // The server is not ahead, so nothing is saved and the remote version is reported.
        if (remoteTableVersion <= localTableVersion) {
            logger.info("There are no user updates to sync from server: remoteTableVersion=$remoteTableVersion @ $deviceId")
            return@lock success(remoteTableVersion)
        }

        // A local save failure is reported as success(null), not as a failure, so getTableVersion
        // returns null instead of throwing.
        if (saveUsersFromServer(deviceId, localTableVersion, usersResponse, syncAt).isFailure) {
            return@lock success(null)
        }
        success(remoteTableVersion)
    }

    suspend fun syncUsersWithServer(
        deviceId: DeviceId, mode: SyncMode,
    ): Result<Boolean, DataSyncException> = mutexes.lock(deviceId) {
        // Missing info or missing fields count as version 0, so a fresh device with Upload mode
        // returns false immediately.
        val info = dao.getCacheInfo(deviceId)
        val androidTableVersion = info?.tableVersion ?: 0L
        val serverTableVersion = info?.serverTableVersion ?: 0L
        when (mode) {
            SyncMode.Default -> {
                // Default still contacts the server when local changes are pending, even inside
                // the throttle window.
                if (androidTableVersion <= serverTableVersion &&
                    shouldThrottleUserSyncFromServer(deviceId)
                ) {
                    logger.verbose("Users sync with the server has been throttled")
                    return@lock success(false)
                }
            }

            SyncMode.Upload -> {
                if (androidTableVersion <= serverTableVersion) {
                    logger.debug("There are no user updates to upload to server @ $deviceId")
                    return@lock success(false)
                }
            }

            SyncMode.Force -> Unit
        }

        logger.debug("Checking lock user cache on server: mode=$mode @ $deviceId...")

        val syncAt = Instant.now()
        val usersResult = augustApi.getMatterLockUsers(deviceId, androidTableVersion)
        if (!usersResult.isSuccess) {
            return@lock failure(DataSyncException("Can't get lock users from server", usersResult.error))
        }
        val usersResponse = usersResult.value
        val remoteTableVersion = usersResponse.tableVersion

        // This branch covers the case where the server is not ahead. Local 9 against remote 7
        // uploads and then records 9 as the server version. Equal versions only refresh the stored
        // server version and sync time.
        if (remoteTableVersion <= androidTableVersion) {
            if (androidTableVersion > remoteTableVersion) {
                // Called while this device's lock is already held, because sendUsersToServer does
                // not lock by itself.
                val sendResult = sendUsersToServer(deviceId, androidTableVersion, remoteTableVersion)
                if (sendResult.isFailure) {
                    return@lock failure(sendResult.error!!)
                }
                dao.updateCacheInfo(
                    LockUserCacheInfo.ServerInfo(
                        deviceId,
                        androidTableVersion,
                        syncAt
                    )
                )
                return@lock success(true)
            } else {
                logger.info("There are no updates to sync with server: tableVersion=$androidTableVersion @ $deviceId")
                dao.updateCacheInfo(
                    LockUserCacheInfo.ServerInfo(
                        deviceId,
                        remoteTableVersion,
                        syncAt
                    )
                )
                return@lock success(false)
            }
        }

        // The server is ahead, for example remote 8 against local 6, so its users are saved into
        // the cache in any mode. Unlike syncUsersFromServer, a save failure here is returned as a
        // failure.
        val saveResult = saveUsersFromServer(
            deviceId,
            androidTableVersion,
            usersResponse,
            syncAt
        )
        if (saveResult.isFailure) {
            return@lock failure(DataSyncException("Can't update local user cache", saveResult.error))
        }
        success(true)
    }
}
