/*
 * Device record for a keypad that maps its own fields onto the shared device interface: the model
 * name comes from udid, the MAC address from mac and the last-seen time from the creation time.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.MacAddress
import java.time.Instant

data class KeypadInfo(
    override val id: DeviceId,
    override val serialNumber: String,
    val udid: String,
    val mac: MacAddress?,
    override val name: String? = null,
    val createdAt: Instant?,
    override val parentId: DeviceId?,
    override val properties: DeviceProperties = DeviceProperties.empty()
) : DeviceInfo {

    /**
     * Checked at construction: the id must have the keypad type and the parent id the lock type,
     * or building the record fails.
     */
    init {
        requireDeviceType(id, DeviceType.KEYPAD)
        requireOptionalDeviceType(parentId, DeviceType.LOCK)
    }

    override val modelName: String
        get() = udid

    override val macAddress: MacAddress?
        get() = mac

    /**
     * Reports the creation time, not a separately tracked last-seen time.
     */
    override val lastSeenTime: Instant?
        get() = createdAt
}
