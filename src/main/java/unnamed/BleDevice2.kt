/*
 * Contract for a BLE device exposing its read and write characteristics and device type, a
 * suspending status read, a connection-state snapshot, and builders for Nordic BLE MTU and
 * characteristic-write requests.
 */
package unnamed

import android.bluetooth.BluetoothGattCharacteristic
import com.tallevo.device.core.model.DeviceType
import no.nordicsemi.android.ble.MtuRequest
import no.nordicsemi.android.ble.WriteRequest

interface BleDevice2 {
    val readCharacteristic: BluetoothGattCharacteristic?
    val writeCharacteristic: BluetoothGattCharacteristic?
    val deviceType: DeviceType

    suspend fun readStatus(): CapabilitySet
    fun getState(): ConnectionStats
    fun requestMtu2(mtu: Int): MtuRequest
    fun writeCharacteristic2(
        characteristic: BluetoothGattCharacteristic?,
        data: ByteArray?,
        writeType: Int,
    ): WriteRequest
}
