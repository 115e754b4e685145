/*
 * Abstraction for obtaining a DeviceId without tying callers to its source.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId

interface DeviceIdProvider {
    fun getDeviceId(): DeviceId
}
