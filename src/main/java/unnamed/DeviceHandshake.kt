/*
 * Declares a two-step device handshake: buildHandshake makes the request bytes, and
 * finalizeHandshake decodes the device reply into HandshakeFinalData.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId

interface DeviceHandshake {
    suspend fun finalizeHandshake(deviceId: DeviceId, deviceResponse: ByteArray): HandshakeFinalData

    suspend fun buildHandshake(deviceId: DeviceId, rand1: Int, rand2: Int, intent: String?): ByteArray

    data class HandshakeFinalData(val rand1: Int, val rand2: Int, val slot: Int)
}
