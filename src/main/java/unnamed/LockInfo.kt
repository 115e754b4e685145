package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.MacAddress
import java.time.Instant
import java.time.ZoneId

/**
 * Represents information about a lock.
 *
 * @property id Device ID
 * @property serialNumber The serial number of the lock
 * @property udid The UDID of the lock
 * @property mac The lock's MAC address
 * @property name The name of the lock
 * @property createdAt The time the lock information was created
 * @property timeZoneId The lock's time zone
 * @property pairedDeviceIds The IDs of the devices paired with the lock
 */
internal data class LockInfo(
    override val id: DeviceId,
    override val serialNumber: String,
    val udid: String,
    val mac: MacAddress?,
    override val name: String?,
    val createdAt: Instant,
    val timeZoneId: ZoneId?,
    val pairedDeviceIds: Set<DeviceId>,
    override val properties: DeviceProperties,
    val subtype: Int?,
) : DeviceInfo, DeviceInfo.TimeZoneProvider, DeviceInfo.LinkedDevices {
    /**
     * A lock never reports a parent device.
     */
    override val parentId: Nothing? get() = null
    /**
     * The last-seen time is the creation time and is never updated here.
     */
    override val lastSeenTime: Instant get() = createdAt
    /**
     * The model name reported through DeviceInfo is the udid.
     */
    override val modelName: String get() = udid
    override val macAddress: MacAddress? get() = mac
    override val timeZone: ZoneId? get() = timeZoneId
    /**
     * Linked devices are exactly the paired device ids.
     */
    override val linkedDeviceIds: Set<DeviceId> get() = pairedDeviceIds

    init {
        // Checked at construction, so an id of any type other than LOCK is rejected when the
        // object is built.
        requireDeviceType(id, DeviceType.LOCK)
    }
}
