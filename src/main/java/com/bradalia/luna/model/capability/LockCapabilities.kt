package com.bradalia.luna.model.capability

import android.os.Parcelable
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.tallevo.device.core.model.Chipset

/**
 * All parameters have defaults, so a no-argument instance reports no features, zero counts and
 * empty lists. doorSense, lockPositionDetection, calibrationType, relatedCapabilities and
 * hostHardwareLockInfo are var, and as data-class properties they take part in equals() and
 * hashCode(). Changing one after the instance is placed in a hash-based set or used as a map key
 * breaks lookups. autoLock and autoClose are nullable sets, so null and an empty set are different
 * values for equality.
 */
data class LockCapabilities(
    val universalDeviceID: String? = null,
    val serialID: String? = null,
    val questionnaireID: String? = null,
    val type: Int = 0,
    val bluetooth: Boolean = false,
    /**
     * Integer specifying the number of BLE connections allowed concurrently
     */
    val concurrentBLE: Int = 0,
    val supportsFastBridge: Boolean = false,
    var doorSense: Boolean = false,
    val zwave: Boolean = false,
    val homekit: Boolean = false,
    val autoLock: Set<AutoLockCapability>? = null,
    val hasSpeaker: Boolean = false,
    val rtc: Boolean = false,
    /**
     * True if the device supports scheduled smart alerts.
     */
    val scheduledSmartAlerts: Boolean = false,
    /**
     * List of the available chipsets
     */
    val chipset: List<Chipset> = emptyList(),
    /**
     * Primary chipset model
     */
    val chipPrimary: String? = null,
    /**
     * Secondary chipset model
     */
    val chipSecondary: String? = null,
    /**
     * Tertiary chipset model
     */
    val chipTertiary: String? = null,
    val led: Boolean = false,
    val standalone: Boolean = false,
    val hardwareProfiles: Set<HardwareProfile> = emptySet(),
    val validAccessories: Set<HardwareProfile> = emptySet(),
    val integratedDeadbolt: Boolean = false,
    val installInstructions: LockCapabilitiesInstallInstructionsModel? = null,
    val hasIntegratedWiFi: Boolean = false,
    val wifiFrequencies: List<WiFiFrequency> = emptyList(),
    /**
     * Type of battery contained within the device
     */
    val batteryType: String? = null,
    /**
     * Lock position detection type.
     */
    var lockPositionDetection: LockPositionDetection? = null,
    /**
     * Calibration type for lock.
     */
    var calibrationType: String? = null,
    val hasQRCode: Boolean = false,
    val isFirstAugustLock: Boolean = false,
    /**
     * True if the device has a magnetometer
     */
    val hasMagnetometer: Boolean = false,
    /**
     * Name of the manufacturer
     */
    val manufacturer: String? = null,
    val insideLED: Boolean = false,
    val languages: List<String> = emptyList(),
    /**
     * True if the device supports wrong code detection
     */
    val wrongCode: Boolean = false,
    val shutdownTime: Boolean = false,
    val volume: List<String> = emptyList(),
    val oneTouch: Boolean = false,
    val hasModelNumber: Boolean = false,
    val hasSerialNumber: Boolean = false,
    val integratedKeypad: Boolean = false,
    val entryCodeSlots: Boolean = false,
    val factoryResetRequiresBLEConnection: Boolean = false,
    val supportsFingerprintCredential: Boolean = false,
    val supportsFingerprintOnlyAccess: Boolean = false,
    val supportsIntegrationMode: Boolean = false,
    val supportsRFIDCredential: Boolean = false,
    val supportsRFIDLegacy: Boolean = false,
    val supportsRFIDOnlyAccess: Boolean = false,
    val supportsRFIDWithCode: Boolean = false,
    val supportsSecureMode: Boolean = false,
    val supportsSecureModeCodeDisable: Boolean = false,
    val supportsSecureModeMobileControl: Boolean = false,
    val supportsDeliveryMode: Boolean = false,
    val supportsSchedulePerUser: Boolean = false,
    val pinLength: Int? = null,
    val supportsLowBatteryAutoUnlock: Boolean = false,
    val supportedProtocols: Set<SupportedHostLockProtocol> = emptySet(),
    val operatingModes: List<HostLockOpModes> = emptyList(),
    /**
     * Door ajar timing settings.
     */
    val doorAjarTiming: DoorAjarTiming? = null,
    /**
     * List of other [Capabilities] that are related to this Capabilities instance.
     */
    var relatedCapabilities: List<Capabilities> = emptyList(),
    var hostHardwareLockInfo: HostHardwareLockInfo? = null,
    val supportedLockLanguages: List<SupportedLockLanguagesModel> = emptyList(),
    val hostLockRequiresAuthorization: Boolean = false,
    val autoUnlock: Boolean = false,
    /**
     * List of partners that the capabilities supports.
     */
    val supportedPartners: List<String> = emptyList(),
    val isSupportsDualLockPrimary: Boolean = false,
    val isSupportsDualLockSecondary: Boolean = false,
    val supportsAutoHandingLock: Boolean = false,
    val hasDoorPositionSensor: Boolean = false,
    val supportsMasterCodeSetup: Boolean = false,
    val supportsMasterCodeLockSetting: Boolean = false,
    val noEntryCodeSchedule: Boolean = false,
    val showGetHelpButton: Boolean = false,
    val masterPinSlot: Int = 0,
    val pinLengthMin: Int? = null,
    val pinLengthMax: Int? = null,
    val pinSlotMin: Int? = null,
    val pinSlotMax: Int? = null,
    val supportedModules: List<String> = emptyList(),
    val supportsFaceCredential: Boolean = false,
    val supportsFaceOnlyAccess: Boolean = false,
    val supportsExternalFingerprintCredential: Boolean = false,
    val supportsShabbatMode: Boolean = false,
    val supportsBluetoothMTUExchange: Boolean = false,
    val autoClose: Set<AutoCloseCapability>? = null,
    val autoOpen: Boolean = false,
    val supportsHandlePositionSensor: Boolean = false,
    val supportedDots: List<String> = emptyList(),
    val supportsRotation: Boolean = false,
    val supportsInsideDoorPinCredential: Boolean = false,
    val supportsEntryCodeDuringSetup: Boolean = false,
    val supportsWiFiDuringSetup: Boolean = false,
    val supportsMasterCodeOperatingMode: Boolean = false,
    val matter: Matter? = null,
    val accessControlV2: AccessControlV2? = null,
    /**
     * True if the device supports atomic pins
     */
    val supportsAtomicPins: Boolean = false,
    val isKeyFree: Boolean = false,
    /**
     * Int representing the battery version of the lock
     */
    val batteryVersion: Int = 0
) : Capabilities {

    // Requires at least two concurrent BLE connections. For example, concurrentBLE = 2 returns
    // true, while 1 or the default 0 returns false, so a single allowed connection never counts as
    // multiple.
    fun canPairMultipleBleConnections(): Boolean {
        return concurrentBLE >= 2
    }

    // The door ajar bounds run from 0 to 3600 and are not applied to doorAjarTiming anywhere in
    // this class. Any range check must happen where the value is set.
    companion object {
        /**
         * Minimum door ajar timing.
         */
        const val MIN_DOOR_AJAR_TIMING: Int = 0

        /**
         * Maximum door ajar timing.
         */
        const val MAX_DOOR_AJAR_TIMING: Int = 3600

        const val MULTITURN: String = "MULTI_TURN"

        @JvmField
        val CREATOR: Parcelable.Creator<LockCapabilities> = Creator()
    }
}
