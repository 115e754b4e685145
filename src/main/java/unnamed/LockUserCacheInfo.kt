/*
 * Room entity that caches, per device, the local user table version, update time and counts, plus
 * the server table version and sync time, which may be null.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tallevo.device.core.model.DeviceId
import java.time.Instant

@Entity
data class LockUserCacheInfo(
	@PrimaryKey
	val deviceId: DeviceId,
	val tableVersion: Long,
	val updatedAt: Instant,
	val userCount: Int,
	val credentialCount: Int,
	val serverTableVersion: Long?,
	val serverSyncAt: Instant?,
) {
	data class LocalInfo(
	val deviceId: DeviceId,
	val tableVersion: Long,
	val updatedAt: Instant,
	val userCount: Int,
	val credentialCount: Int,
)

	/**
	 * Unlike the entity, both server fields here are non-null.
	 */
	data class ServerInfo(
	val deviceId: DeviceId,
	val serverTableVersion: Long,
	val serverSyncAt: Instant,
)

	/**
	 * Copies the local fields and drops the server ones.
	 */
	fun toLocalInfo(): LocalInfo {
		return LocalInfo(
			deviceId,
			tableVersion,
			updatedAt,
			userCount,
			credentialCount
		)
	}
}
