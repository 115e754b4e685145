/*
 * Puts a lock's ID, serial number, firmware version, house ID and host hardware ID into a
 * JSONObject through the MetricsProvider buildDeviceInfo hook.
 */
package unnamed

import com.bradalia.luna.model.Lock
import org.json.JSONObject

class LockInfoSource(lock: Lock) : MetricsProvider {
    @JvmField
    val lock: Lock

    init {
        this.lock = lock
    }

    override fun buildDeviceInfo(): JSONObject {
            val eventData = JSONObject()
            eventData.put("id", lock.getID())
            eventData.put("serialNumber", lock.getSerial())
            eventData.put("firmwareVersion", lock.getFirmwareVersion())
            eventData.put("houseID", lock.getHouseID())
            eventData.put("hostHardwareId", lock.getHostHardwareID())
            // Capabilities can be null, and then the authorization key is left out of the JSON
            // rather than written.
            lock.getCapabilities()?.let { capabilities ->
                eventData.put("hostLockRequiresAuthorization", capabilities.hostLockRequiresAuthorization)
            }
            return eventData
        }
}
