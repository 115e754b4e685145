package unnamed

import org.json.JSONObject

/** A device whose details go with its metric events (LockInfoSource, BridgeDetailsMapper). */
interface MetricsProvider {
    /** The device's details as event data (id, serial number, firmware version ...). */
    fun buildDeviceInfo(): JSONObject
}
