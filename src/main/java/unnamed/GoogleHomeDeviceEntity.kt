/*
 * Room row keyed by DeviceId, storing a Google device id, optional structure id, registration
 * Instant and sync flag.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tallevo.device.core.model.DeviceId
import java.time.Instant

@Entity(tableName = "GoogleHomeDevice")
data class GoogleHomeDeviceEntity(
    @PrimaryKey val deviceId: DeviceId,
    val googleDeviceId: String,
    val googleStructureId: String?,
    val registeredAt: Instant,
    val sync: Boolean,
)
