/*
 * Caches, per device, lock user rows, their credential rows and one info row that holds a table
 * version, timestamps and counts, all in Room tables. Sync writes go through replaceSyncState,
 * which either wipes the device for a full load or checks the cached version before applying an
 * incremental batch, then rewrites each user's credentials and refreshes the info row. Readers
 * call getCacheSnapshot for the cached version plus either all users or only those changed after a
 * version. Every multi-step method is marked @Transaction, so its writes to the three tables
 * commit together or not at all.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.tallevo.device.core.model.DeviceId
import java.time.Instant

@Dao
interface LockUserCacheDao {
    /**
     * A conflicting row is replaced, but its credential rows are left alone;
     * insertUserWithCredentials replaces both.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(entity: LockUserCacheEntity)

    /**
     * Returns null when that device has no row for the slot.
     */
    @Query("SELECT * FROM LockUserCache WHERE deviceId = :deviceId AND userSlot = :userSlot")
    suspend fun getUser(deviceId: DeviceId, userSlot: Int): LockUserCacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(entities: List<LockUserCacheEntity>)

    @Query("SELECT * FROM LockUserCache WHERE deviceId = :deviceId ORDER BY userSlot")
    suspend fun getUsers(deviceId: DeviceId): List<LockUserCacheEntity>

    /**
     * Rows whose userInfo is null stay in the table but are skipped here.
     */
    @Query("SELECT * FROM LockUserCache WHERE deviceId = :deviceId AND userInfo IS NOT NULL ORDER BY userSlot")
    suspend fun getUsersWithInfo(deviceId: DeviceId): List<LockUserCacheEntity>

    /**
     * The comparison is strict, so passing the version of the last snapshot returns only rows
     * written by later syncs.
     */
    @Query("SELECT * FROM LockUserCache WHERE deviceId = :deviceId AND tableVersion > :afterTableVersion ORDER BY userSlot")
    suspend fun getUsersAfterVersion(deviceId: DeviceId, afterTableVersion: Long): List<LockUserCacheEntity>

    @Query("SELECT * FROM LockUserCache WHERE deviceId = :deviceId AND userSlot = :userSlot AND userInfo IS NOT NULL")
    suspend fun getUserWithInfo(deviceId: DeviceId, userSlot: Int): LockUserCacheEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertCacheInfo(entity: LockUserCacheInfo)

    /**
     * Null means the device was never synced or has been cleared; getCacheSnapshot then returns
     * null.
     */
    @Query("SELECT * FROM LockUserCacheInfo WHERE deviceId = :deviceId")
    suspend fun getCacheInfo(deviceId: DeviceId): LockUserCacheInfo?

    @Update(entity = LockUserCacheInfo::class)
    suspend fun updateCacheInfo(entity: LockUserCacheInfo.LocalInfo): Int

    @Update(entity = LockUserCacheInfo::class)
    suspend fun updateCacheInfo(entity: LockUserCacheInfo.ServerInfo)

    /**
     * Returns the number of rows changed; 0 means no info row exists yet for this device.
     */
    @Update
    suspend fun updateCacheInfo(entity: LockUserCacheInfo): Int

    @Query("DELETE FROM LockUserCacheInfo WHERE deviceId = :deviceId")
    suspend fun deleteCacheInfo(deviceId: DeviceId)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCredentials(entities: List<LockUserCredentialCache>)

    @Query("DELETE FROM LockUserCredentialCache WHERE deviceId = :deviceId AND userSlot = :userSlot")
    suspend fun deleteCredentials(deviceId: DeviceId, userSlot: Int)

    /**
     * Changes nothing unless the stored version equals tableVersion, so a refresh aimed at a stale
     * version is dropped.
     */
    @Query("UPDATE LockUserCacheInfo SET updatedAt = :updatedAt WHERE deviceId = :deviceId AND tableVersion = :tableVersion")
    suspend fun updateCacheInfoTimestamp(deviceId: DeviceId, tableVersion: Long, updatedAt: Instant)

    /**
     * Applies one sync batch atomically: a null lastKnownTableVersion or a tableVersion of 0
     * starts fresh, and any other call must name the version now cached. If any step throws, the
     * whole transaction rolls back.
     */
    @Transaction
    suspend fun replaceSyncState(
        deviceId: DeviceId,
        tableVersion: Long,
        lastKnownTableVersion: Long?,
        entities: List<LockUserCacheEntity>,
        updatedAt: Instant,
        serverTableVersion: Long?,
        serverSyncAt: Instant?,
    ) {
        // Server version and sync time must be both set or both null; otherwise this throws
        // IllegalArgumentException before anything is written.
        require((serverTableVersion != null) == (serverSyncAt != null)) { "Illegal server params combination" }

        // Ensure we're updating from the correct version
        // or clear the cache for the device if starting fresh
        if (lastKnownTableVersion == null || tableVersion == 0L) {
            // When loading all users, clear the existing cache for this device
            clearDeviceCache(deviceId)
        } else {
            // With no info row this is null, so any non-null lastKnownTableVersion fails the check
            // below.
            val currentVersion = getCacheInfo(deviceId)?.tableVersion
            // Example: cache at version 5 and caller passes 4, so this throws
            // IllegalStateException and the batch is not applied.
            check(lastKnownTableVersion == currentVersion) { "Unexpected lastKnownTableVersion: $lastKnownTableVersion, cached=$currentVersion" }
        }

        // Insert or replace all the users in the batch
        insertUsers(entities)

        // Delete existing credentials for these updated users
        entities.forEach { user ->
            deleteCredentials(user.deviceId, user.userSlot)
        }

        // Save new credentials for all users in the batch
        entities.forEach { user ->
            user.userInfo?.let { userInfo ->
                // Convert all credentials to cached format
                val cachedCredentials = userInfo.credentials.map { credential ->
                    LockUserCredentialCache(
                        deviceId = user.deviceId,
                        boltCredentialId = credential.type,
                        slot = credential.slot,
                        userSlot = user.userSlot,
                        userIdentifier = userInfo.slotUniqueId,
                        tableVersion = tableVersion,
                    )
                }
                // Batch insert all credentials at once
                if (cachedCredentials.isNotEmpty()) {
                    // Every credential is stamped with the batch tableVersion, not with the user
                    // row's own version.
                    insertCredentials(cachedCredentials)
                }
            }
        }

        // Count users and credentials within the transaction
        val stats = countUsers(deviceId)
        // The counts come from the device's rows after the batch was written, so they cover the
        // whole device and not only this batch.
        val newInfo = LockUserCacheInfo(
            deviceId = deviceId,
            tableVersion = tableVersion,
            updatedAt = updatedAt,
            userCount = stats.userCount,
            credentialCount = stats.credentialCount,
            serverTableVersion = serverTableVersion,
            serverSyncAt = serverSyncAt,
        )

        // Insert the info row if no existing row was updated
        when {
            // Without server values only the LocalInfo columns are updated, so the stored server
            // version and sync time are kept; either branch yields a row count, and 0 falls back
            // to the insert.
            serverTableVersion == null -> updateCacheInfo(newInfo.toLocalInfo())
            else -> updateCacheInfo(newInfo)
        }.let { affectedRows ->
            if (affectedRows == 0) insertCacheInfo(newInfo)
        }
    }

    /**
     * Upserts a single user and replaces that slot's credentials; the info row's counts and
     * version are not touched.
     */
    @Transaction
    suspend fun insertUserWithCredentials(entity: LockUserCacheEntity) {
        insertUser(entity)
        // Update credentials for this user
        deleteCredentials(entity.deviceId, entity.userSlot)
        // When userInfo is null the slot ends up with no credentials after the delete above.
        entity.userInfo?.let { userInfo ->
            val cachedCredentials = userInfo.credentials.map { credential ->
                LockUserCredentialCache(
                    deviceId = entity.deviceId,
                    boltCredentialId = credential.type,
                    slot = credential.slot,
                    userSlot = entity.userSlot,
                    userIdentifier = userInfo.slotUniqueId,
                    tableVersion = entity.tableVersion,
                )
            }
            if (cachedCredentials.isNotEmpty()) {
                insertCredentials(cachedCredentials)
            }
        }
    }

    /**
     * Reads the info row and the users inside one transaction, so the returned version matches the
     * returned rows.
     */
    @Transaction
    suspend fun getCacheSnapshot(
        deviceId: DeviceId,
        afterTableVersion: Long?,
    ): UserCacheEntities? {
        val info = getCacheInfo(deviceId)

        if (info == null) return null

        val entities = if (afterTableVersion == null) {
            getUsers(deviceId)
        } else {
            // Example: cached version 7 with afterTableVersion 9 throws; afterTableVersion 7 gives
            // an empty list.
            check(afterTableVersion <= info.tableVersion) { "lastKnownTableVersion is greater than the table version" }
            getUsersAfterVersion(deviceId, afterTableVersion)
        }

        // The version returned is the info row's, not the highest version among the returned rows.
        return UserCacheEntities(info.tableVersion, info.updatedAt, entities)
    }

    /**
     * Also called from replaceSyncState for a fresh load, where it runs inside that outer
     * transaction.
     */
    @Transaction
    suspend fun clearDeviceCache(deviceId: DeviceId) {
        // Delete cache info
        deleteCacheInfo(deviceId)
        // Delete all users
        deleteDeviceUsers(deviceId)
        // Delete all credentials
        deleteDeviceCredentials(deviceId)
    }

    /**
     * Empties all three tables for every device.
     */
    @Transaction
    suspend fun clearAllTables() {
        deleteAllCacheInfo()
        deleteAllUsers()
        deleteAllCredentials()
    }

    @Query("DELETE FROM LockUserCache WHERE deviceId = :deviceId")
    suspend fun deleteDeviceUsers(deviceId: DeviceId)

    /**
     * Counts only users with info, and sums each user's own credentialCount column instead of
     * counting credential rows.
     */
    @Query("SELECT COUNT(*) AS userCount, SUM(credentialCount) AS credentialCount FROM LockUserCache WHERE deviceId = :deviceId AND userInfo IS NOT NULL")
    suspend fun countUsers(deviceId: DeviceId): UserAndCredentialCount

    @Query("DELETE FROM LockUserCredentialCache WHERE deviceId = :deviceId")
    suspend fun deleteDeviceCredentials(deviceId: DeviceId)

    @Query("DELETE FROM LockUserCache")
    suspend fun deleteAllUsers()

    @Query("DELETE FROM LockUserCacheInfo")
    suspend fun deleteAllCacheInfo()

    @Query("DELETE FROM LockUserCredentialCache")
    suspend fun deleteAllCredentials()

    /**
     * Returned by getCacheSnapshot: the cached version and timestamp with the selected user rows.
     */
    data class UserCacheEntities(
        val tableVersion: Long,
        val updatedAt: Instant,
        val entities: List<LockUserCacheEntity>,
    )

    /**
     * Column aliases in countUsers map onto these fields by name.
     */
    data class UserAndCredentialCount(
        val userCount: Int,
        val credentialCount: Int,
    )
}
