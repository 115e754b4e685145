package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.MacAddress
import java.time.Instant
import java.time.ZoneId

/**
 * What the device data providers know of one device (LockInfo, KeypadInfo, BridgeInfo). A device
 * that knows its time zone or its linked devices also implements [TimeZoneProvider] or
 * [LinkedDevices].
 */
interface DeviceInfo {
    val id: DeviceId
    /** The device's type, as its id tells it. */
    val type: DeviceType get() = id.type
    val serialNumber: String
    val name: String?
    /** The device this one is attached to (a keypad's or bridge's lock), null for a top-level device. */
    val parentId: DeviceId?
    val properties: DeviceProperties
    val modelName: String?
    val macAddress: MacAddress?
    val lastSeenTime: Instant?

    interface TimeZoneProvider {
        val timeZone: ZoneId?
    }

    interface LinkedDevices {
        val linkedDeviceIds: Set<DeviceId>
    }
}

/** The device's time zone, or null when it reports none (or the info is missing). */
fun DeviceInfo?.getZoneId(): ZoneId? = (this as? DeviceInfo.TimeZoneProvider)?.timeZone

/** The ids of the devices linked to this one, or null when it has no linked devices. */
fun DeviceInfo.deviceIds(): Set<DeviceId>? = (this as? DeviceInfo.LinkedDevices)?.linkedDeviceIds

