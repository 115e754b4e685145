package unnamed

import com.tallevo.device.core.model.Chipset

/**
 * What the BLE layer needs to know of a lock's capabilities (Lock.getBluetoothCapabilities builds
 * it from the stored LockCapabilities; the firmware update tasks read it).
 */
class BluetoothCapabilities(
    val hasBridge: Boolean,
    val doorSense: Boolean,
    val isFirstAugustLock: Boolean,
    val zwave: Boolean,
    val concurrentBLE: Int,
    val supportsGnp: Boolean,
    val chipPrimary: String?,
    val chipSecondary: String?,
    val chipTertiary: String?,
    val supportsBluetoothMTUExchange: Boolean,
) {
    /** Large (514-byte) firmware packets need the negotiated MTU. */
    fun supportsLargePackets(): Boolean = supportsBluetoothMTUExchange

    /** Nordic OTA runs on locks that have a Nordic chip. */
    fun supportsNordicOta(): Boolean = Chipset.NORDIC.id in listOf(chipPrimary, chipSecondary, chipTertiary)
}
