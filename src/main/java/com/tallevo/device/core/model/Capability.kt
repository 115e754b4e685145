package com.tallevo.device.core.model

import androidx.collection.ArrayMap
import unnamed.ProductType
import unnamed.TimerMode
import unnamed.WifiBand

/**
 * Sealed, so a `when` over a Capability can be exhaustive, and adding a subtype makes existing
 * exhaustive `when` expressions fail to compile until they handle it. Data objects carry no
 * settings, so their presence alone marks support; data classes carry the parameters of that
 * capability.
 */
sealed class Capability {

    /**
     * Manufacturer of the lock
     */
    data class Manufacturer(val name: String) : Capability()

    /**
     * Battery type used in the lock
     */
    data class Battery(val type: String) : Capability()

    /**
     * Operating modes supported by the lock
     */
    data class OperatingModes(val modes: Set<Any>) : Capability()
    /**
     * Product types listed as valid accessories.
     */
    data class ValidAccessories(val types: Set<ProductType>) : Capability()

    /**
     * WiFi frequencies supported by the lock
     */
    data class IntegratedWifi(val frequencies: Set<WifiBand>) : Capability()

    /**
     * Minimum and Maximum length of a PIN Code
     */
    data class PinLength(
        val min: Int,
        val max: Int,
    ) : Capability()

    /**
     * Timer modes supported by the lock
     */
    data class AutoLock(val types: Set<TimerMode>) : Capability()

    /**
     * Matter support and, if so, the minimum firmware version needed for matter support for each chipset
     */
    data class Matter(val minFirmwareVersions: Map<Chipset, FirmwareVersion>) : Capability()

    /**
     * Maximum number of concurrent connections that can be established with the lock
     */
    data class ConcurrentBle(val maxConnections: Int) : Capability()

    /**
     * Config rules for the FactoryReset operation
     */
    data class FactoryResetRules(val requiresBleConnection: Boolean) : Capability()

    /**
     * The OTA protocol used when performing an OTA firmware update
     */
    data class OtaUpdateProtocol(val version: Int) : Capability()

    /**
     * Config values for the WrongCode limit
     */
    data class WrongCodeLimit(val shutdownTiming: Boolean) : Capability()

    /**
     * Access-control feature set v2, if supported
     */
    data class AccessControlV2(val minFirmwareVersions: Map<Chipset, FirmwareVersion>) : Capability()

    /**
     * Sound volume levels supported by the lock
     */
    data class SoundVolume(val levels: Set<Any>) : Capability()

    /**
     * Whether the lock supports pin slots
     */
    data object PinSlot : Capability()

    /**
     * Whether the lock supports the QR Code
     */
    data object QrCode : Capability()

    /**
     * Whether the lock supports auto unlock
     */
    data object AutoUnlock : Capability()

    /**
     * Whether the lock supports auto lock handing
     */
    data object AutoLockHanding : Capability()

    /**
     * Whether the lock supports a one touch lock
     */
    data object OneTouchLock : Capability()

    /**
     * Whether the lock supports ZWave Module
     */
    data object ZWave : Capability()

    /**
     * Whether the lock supports the HomeKit Module
     */
    data object HomeKit : Capability()

    /**
     * Whether the lock supports speaker
     */
    data object Speaker : Capability()

    /**
     * Whether the lock supports integrated keypad
     */
    data object IntegratedKeypad : Capability()

    /**
     * Whether the lock supports integrated deadbolt
     */
    data object IntegratedDeadbolt : Capability()

    /**
     * Whether the lock uses real time clock
     */
    data object RealTimeClock : Capability()

    /**
     * Whether the lock supports door position sensor
     */
    data object DoorPositionSensor : Capability()

    /**
     * Whether the lock supports inside indicator light
     */
    data object InsideIndicatorLight : Capability()

    /**
     * Whether the lock supports standalone operation
     */
    data object Standalone : Capability()

    /**
     * Host lock protocols supported and whether authorization is required
     */
    data class HostLock(val protocols: Set<HostLockProtocol>, val requiresAuthorization: Boolean) : Capability()

    /**
     * Fingerprint supported indicates that the module supports fingerprint access
     */
    data class Fingerprint(val integrated: Boolean, val supportsExternal: Boolean) : Capability()

    /**
     * Door Sense supported indicates that the module supports door sense access
     */
    data object DoorSense : Capability()

    /**
     * Battery UI version
     */
    data class BatteryUI(val version: Int) : Capability()

    /**
     * Supported modules
     */
    data class SupportedModules(val modules: Set<String>) : Capability()

    /**
     * Range of PIN slots
     */
    data class PinSlotRange(val min: Int, val max: Int) : Capability()

    /**
     * Type of LockPositionDetection
     */
    data class LockPositionDetection(val type: Any) : Capability()

    /**
     * Type of LockCalibration
     */
    data class LockCalibrationType(val type: Any) : Capability()

    /**
     * Master pin support
     */
    data class MasterPin(val slot: Int) : Capability()

    /**
     * Whether the lock supports fingerprint-only access
     */
    data object FingerprintOnlyAccess : Capability()

    /**
     * Whether the lock is capable of atomic pin updates
     */
    data object AtomicPinUpdate : Capability()

    /**
     * Whether the lock is key free
     */
    data object IsKeyFree : Capability()

    /**
     * Chipsets keyed by a 1-based index, with key 1 as the primary. For example, the list [a, b]
     * becomes {1=a, 2=b}.
     */
    data class Chipsets(val all: Map<Int, Chipset>) : Capability() {
        // Runs for both constructors, so an empty list, or a map without key 1, throws
        // IllegalArgumentException here. This is what lets `primary` call getValue(1) without
        // failing.
        init {
            // Key 1 is the primary chipset
            require(all.containsKey(1)) {
                "Must have at least primary chipset (with the key ChipsetIndex.PRIMARY)"
            }
        }

        /**
         * Numbers the chipsets of the list starting from the primary chipset (1)
         */
        constructor(list: List<Chipset>) : this(
            list.withIndex().associateTo(ArrayMap<Int, Chipset>()) { it.index + 1 to it.value }
        )

        /**
         * Primary chipset
         */
        val primary: Chipset get() = all.getValue(1)

        // Returns null for any index with no entry, including 0 and negatives, since numbering
        // starts at 1.
        fun getOrNull(index: Int): Chipset? = all[index]

        // Checks the values by equality, not the index keys, so a chipset is found at any
        // position.
        fun contains(chipset: Chipset) = all.containsValue(chipset)

        // Replaces the data class default to print each entry as key=value, e.g. "Chipsets(1=a,
        // 2=b)". Equality and hashCode still come from `all`.
        override fun toString() = "Chipsets(${all.entries.joinToString { "${it.key}=${it.value}" }})"
    }
}
