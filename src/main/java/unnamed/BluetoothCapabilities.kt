package unnamed

import com.bradalia.luna.model.capability.AutoLockCapability
import com.tallevo.device.core.model.Chipset

/**
 * What the BLE layer needs to know of a lock's capabilities (Lock.getBluetoothCapabilities builds
 * it from the stored LockCapabilities; the firmware update tasks read it).
 */
class BluetoothCapabilities @JvmOverloads constructor(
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
    /** The lock's auto-lock options (LockCapabilities.autoLock); null when unknown. */
    val autoLock: Set<AutoLockCapability>? = null,
) {
    /** Large (514-byte) firmware packets need the negotiated MTU. */
    fun supportsLargePackets(): Boolean = supportsBluetoothMTUExchange

    /**
     * The lock's BLE commands support the "Extended Timeout" mode (LockBleAgent then gives its status
     * requests the short session timeout). No value names the mode; of these, only isFirstAugustLock
     * tells the first hardware generation apart, so every later lock is read as supporting it.
     */
    fun supportsExtendedTimeout(): Boolean = !isFirstAugustLock

    /** The lock can lock at once after unlocking (LockBleAgent decodes its auto-lock value so). */
    fun supportsInstantAutoLock(): Boolean = autoLock?.contains(AutoLockCapability.INSTANT) == true

    /** Nordic OTA runs on locks that have a Nordic chip. */
    fun supportsNordicOta(): Boolean = Chipset.NORDIC.id in listOf(chipPrimary, chipSecondary, chipTertiary)
}
