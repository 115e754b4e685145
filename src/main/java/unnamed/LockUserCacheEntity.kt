/*
 * Room row caching one lock user per device and user slot pair; credentialCount defaults to the
 * user's credential count, else 0.
 */
package unnamed

import androidx.room.Entity
import com.bradalia.luna.model.LockUser
import com.tallevo.device.core.model.DeviceId

@Entity(
    tableName = "LockUserCache",
    primaryKeys = ["deviceId", "userSlot"],
)
data class LockUserCacheEntity(
    val deviceId: DeviceId,
    val userSlot: Int,
    val userInfo: LockUser?,
    val tableVersion: Long,
    val credentialCount: Int = userInfo?.credentials?.size ?: 0,
)
