/*
 * Stores capabilities of type T per device ID; get accepts null IDs.
 */
package unnamed

interface DeviceCapabilityStore<T> {
    operator fun get(deviceID: String?): T?
    fun put(deviceID: String, capabilities: T)
    fun remove(deviceID: String);
}
