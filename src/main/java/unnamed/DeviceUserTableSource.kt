package unnamed

import com.tallevo.device.core.model.DeviceId
import com.bradalia.luna.repository.RecordVersionInfo
import org.jetbrains.annotations.NotNull

/**
 * A provider of the user table of a device.
 */
interface DeviceUserTableSource {
  /**
   * Returns the version of the stored user table. Returns `null` unless overridden.
   */
  suspend fun getTableVersion(@NotNull deviceId: DeviceId, tableVersion: Long, lastKnownTableVersion: Long?): Long? {
    // The default ignores deviceId, tableVersion and lastKnownTableVersion and reports no stored
    // version. An implementation that keeps a user table has to override this to return that
    // table's version.
    return null
  }

  /**
   * Update the user table with the [updated] users and the [removed] entries.
   */
  suspend fun updateUsers(
    @NotNull deviceId: DeviceId,
    @NotNull updated: List<LockUserDraft>,
    @NotNull removed: Set<Int>,
    tableVersion: Long,
    lastKnownTableVersion: Long?
  )

  /**
   * Update the user table for a single user. Does nothing unless overridden.
   */
  suspend fun updateUser(
    @NotNull deviceId: DeviceId,
    userSlot: Int,
    userInfo: LockUserDraft?,
    tableVersion: Long,
    lastKnownTableVersion: Long?
  ) {
  }

  /**
   * Gets the information for the user in [userSlot].
   */
  suspend fun getUserInfo(@NotNull deviceId: DeviceId, userSlot: Int): RecordVersionInfo?

  /**
   * The version of the user table that this client last knew of.
   *
   * @return `null` if the last version was unknown.
   */
  suspend fun getLastKnownTableVersion(@NotNull deviceId: DeviceId): Long?
}
