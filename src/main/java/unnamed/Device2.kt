/*
 * Common read-only shape of a device, with optional capabilities for linked devices and time zones
 * as nested sealed interfaces.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.MacAddress
import java.time.Instant
import java.time.ZoneId

sealed interface Device {
    /**
     * The device type is derived from this id rather than stored separately.
     */
    val id: DeviceId

    val name: String?

    val type: DeviceType
        get() = id.type

    val serialNumber: String

    val macAddress: MacAddress?

    val modelName: String

    val properties: DeviceProperties

    val parentId: DeviceId?

    val lastSeenTime: Instant?

    sealed interface LinkedDevices {
        val linkedDeviceIds: Set<DeviceId>
    }

    sealed interface TimeZoneProvider {
        val timeZone: ZoneId?
    }
}
