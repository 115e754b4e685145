package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId

/**
 * One credential of a cached lock user (table LockUserCredentialCache): keyed by device, credential
 * type and slot; it keeps the user slot, the user's unique id and the table version it came with.
 */
@Entity(
    tableName = "LockUserCredentialCache",
    primaryKeys = ["deviceId", "credentialType", "credentialSlot"],
)
data class LockUserCredentialCache(
    val deviceId: DeviceId,
    @ColumnInfo(name = "credentialType") val boltCredentialId: CredentialType,
    @ColumnInfo(name = "credentialSlot") val slot: Int,
    val userSlot: Int,
    @ColumnInfo(name = "userUniqueId") val userIdentifier: Int,
    @ColumnInfo(name = "userTableVersion") val tableVersion: Long,
)
