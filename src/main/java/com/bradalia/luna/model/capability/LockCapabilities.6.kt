package com.bradalia.luna.model.capability

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.tallevo.device.core.model.Chipset

@StabilityInferred(parameters = 0)
data class LockCapabilities(
    /**
     * The [String] you can use to uniquely identify the host lock
     */
    override val universalDeviceID: String?,
    /**
     * Serial identifier for the host lock
     */
    override val serialID: String?,
    /**
     * Identifier of the questionnaire that defined this slice of capabilities
     */
    override val questionnaireID: String?,
    /**
     * The type of host lock for which these capabilities are defined
     */
    override val type: Int,
    /**
     * @param bluetooth Boolean to determine if the host lock supports Bluetooth capability
     */
    override val bluetooth: Boolean,
    /**
     * @param concurrentBLE Concurrent Bluetooth LE mode of the host lock
     */
    override val concurrentBLE: Int,
    /**
     * @param supportsFastBridge Boolean to determine if the host lock supports a fast bridge mode connection.
     */
    override val supportsFastBridge: Boolean,
    /**
     * @param doorSense Boolean to determine if the host lock supports Door Sense capability
     */
    override var doorSense: Boolean,
    /**
     * @param zwave Boolean to determine if the host lock supports Z-Wave capability
     */
    override val zwave: Boolean,
    /**
     * @param homekit Boolean to determine if the host lock supports Homekit capability
     */
    override val homekit: Boolean,
    /**
     * @param autoLock The auto-lock settings supported by the host lock
     */
    override val autoLock: Set<AutoLockCapability>?,
    /**
     * @param hasSpeaker Boolean to determine if the host lock has a sound speaker
     */
    override val hasSpeaker: Boolean,
    /**
     * @param rtc Boolean to determine if the host lock supports Real-Time Clock capability
     */
    override val rtc: Boolean,
    /**
     * @param scheduledSmartAlerts Boolean to determine if the host lock supports Scheduled Smart Alerts capability
     */
    override val scheduledSmartAlerts: Boolean,
    /**
     * Type of primary chipset on PCBA
     */
    override val chipset: List<Chipset>,
    /**
     * Primary chip of the host lock
     */
    override val chipPrimary: String?,

    /**
     * Secondary chip of the host lock
     */
    override val chipSecondary: String?,

    /**
     * Tertiary chip of the host lock
     */
    override val chipTertiary: String?,

    /**
     * Boolean to determine if the host lock has an LED
     */
    override val led: Boolean,
    /**
     * @property [standalone] Can the lock run completely independently of the cloud and associated api dependencies.
     */
    override val standalone: Boolean,
    /**
     * @property [hardwareProfiles] type and version of host lock
     */
    override val hardwareProfiles: Set<HardwareProfile>,
    /**
     * @property [validAccessories] type and version of accessory hardware supported by the host lock
     */
    override val validAccessories: Set<HardwareProfile>,
    override val integratedDeadbolt: Boolean,
    /**
     * @property [installInstructions] Instructions of how to properly aim flywheel & camera
     */
    override val installInstructions: LockCapabilitiesInstallInstructionsModel?,
    /**
     * @property [hasIntegratedWiFi] Whether the host lock has integrated WiFi capability.
     */
    override val hasIntegratedWiFi: Boolean,
    /**
     * @property [wifiFrequencies] The available WiFi frequencies that can be configured based on the host lock
     */
    override val wifiFrequencies: List<WiFiFrequency>,
    /**
     * @property [batteryType] Battery type of the host lock
     */
    override val batteryType: String?,
    /**
     * @property [lockPositionDetection] The sensor used by the host lock to determine that the lock position has changed.
     */
    override var lockPositionDetection: LockPositionDetection?,
    override var calibrationType: String?,
    /**
     * @property [hasQRCode] lock has the ability to provide or scan a QR code.
     */
    override val hasQRCode: Boolean,
    /**
     * @property [isFirstAugustLock] Flag for users who have not used an August lock yet
     */
    override val isFirstAugustLock: Boolean,
    /**
     * @property [hasMagnetometer] Used for determining if the magnetometer is present
     */
    override val hasMagnetometer: Boolean,
    /**
     * @property [manufacturer] Manufacturer of the host lock, if present
     */
    override val manufacturer: String?,
    /**
     * @property [insideLED] Used to determine if the host lock has an inside LED
     */
    override val insideLED: Boolean,
    /**
     * @property [languages] Languages supported by the host lock
     */
    override val languages: List<String>,
    /**
     * @property [wrongCode] Whether the host lock supports the Wrong Code option
     */
    override val wrongCode: Boolean,
    /**
     * @property [shutdownTime] Whether the host lock supports the Shutdown Time option
     */
    override val shutdownTime: Boolean,
    /**
     * @property [volume] Volume options supported by the host lock
     */
    override val volume: List<String>,
    /**
     * @property [oneTouch] Whether or not the host lock has one touch capabilities for favorites
     */
    override val oneTouch: Boolean,
    /**
     * @property [hasModelNumber] Whether or not the host lock has a model number
     */
    override val hasModelNumber: Boolean,
    /**
     * @property [hasSerialNumber] Whether or not the host lock has a serial number
     */
    override val hasSerialNumber: Boolean,
    /**
     * @property [integratedKeypad] Whether or not the host lock has an integrated keypad
     */
    override val integratedKeypad: Boolean,
    /**
     * Whether or not the host lock supports entry code slots
     */
    override val entryCodeSlots: Boolean,
    /**
     * Whether or not the host lock requires a BLE connection before attempting a factory reset
     */
    override val factoryResetRequiresBLEConnection: Boolean,
    override val supportsFingerprintCredential: Boolean,
    override val supportsFingerprintOnlyAccess: Boolean,
    /**
     * @property [supportsIntegrationMode]
     * Supports the lock keysafe to be in integration mode
     */
    override val supportsIntegrationMode: Boolean,
    override val supportsRFIDCredential: Boolean,
    override val supportsRFIDLegacy: Boolean,
    override val supportsRFIDOnlyAccess: Boolean,
    override val supportsRFIDWithCode: Boolean,
    override val supportsSecureMode: Boolean,
    override val supportsSecureModeCodeDisable: Boolean,
    override val supportsSecureModeMobileControl: Boolean,
    override val supportsDeliveryMode: Boolean,
    override val supportsSchedulePerUser: Boolean,
    override val pinLength: Int?,
    override val supportsLowBatteryAutoUnlock: Boolean,
    /**
     * @property [supportedProtocols]
     * The Network Protocols the lock supports
     */
    override val supportedProtocols: Set<SupportedHostLockProtocol>,
    /**
     * @property [operatingModes]
     * The Modes of Operation the lock supports
     */
    override val operatingModes: List<HostLockOpModes>,
    /**
     * @property [doorAjarTiming]
     * The Duration of time allowed before triggering the Door Ajar state
     */
    override val doorAjarTiming: DoorAjarTiming?,
    override var relatedCapabilities: List<Capabilities>,
    override var hostHardwareLockInfo: HostHardwareLockInfo?,
    /**
     * @param supportedLockLanguages List of supported languages by the lock
     */
    override val supportedLockLanguages: List<SupportedLockLanguagesModel>,
    /**
     * @param hostLockRequiresAuthorization Boolean to determine if the host lock requires an authorization to be set
     */
    override val hostLockRequiresAuthorization: Boolean,
    /**
     * @param autoUnlock Boolean to determine if the host lock supports auto unlock
     */
    override val autoUnlock: Boolean,
    /**
     * @param supportedPartners List of partners
     */
    override val supportedPartners: List<String>,
    /**
     * @param isSupportsDualLockPrimary Boolean to determine if the host lock supports dual lock domestic primary functionality
     */
    override val isSupportsDualLockPrimary: Boolean,
    /**
     * @param isSupportsDualLockSecondary Boolean to determine if the host lock supports dual lock domestic secondary functionality
     */
    override val isSupportsDualLockSecondary: Boolean,
    /**
     * @param supportsAutoHandingLock Boolean to determine if the host lock supports auto handing
     */
    override val supportsAutoHandingLock: Boolean,
    /**
     * Flag to determine if the smart lock has a door position sensor
     */
    override val hasDoorPositionSensor: Boolean,
    /**
     * Flag to determine if the lock supports MasterCode Setup
     */
    override val supportsMasterCodeSetup: Boolean,
    /**
     * Flag to determine if the MasterCode Lock Setting will be shown for the lock
     */
    override val supportsMasterCodeLockSetting: Boolean,
    override val noEntryCodeSchedule: Boolean,
    /**
     * Flag to determine if the Get Help button is shown for the lock
     */
    override val showGetHelpButton: Boolean,
    val masterPinSlot: Int,
    val pinLengthMin: Int?,
    val pinLengthMax: Int?,
    val pinSlotMin: Int?,
    val pinSlotMax: Int?,
    val supportedModules: List<String>,
    val supportsFaceCredential: Boolean,
    val supportsFaceOnlyAccess: Boolean,
    val supportsExternalFingerprintCredential: Boolean,
    val supportsShabbatMode: Boolean,
    val supportsBluetoothMTUExchange: Boolean,
    /**
     * @param autoClose [AutoCloseCapability] The supported auto close settings
     */
    override val autoClose: Set<AutoCloseCapability>?,
    /**
     * @param autoOpen Whether the host lock supports auto opening functionality
     */
    override val autoOpen: Boolean,
    val supportsHandlePositionSensor: Boolean,
    /**
     * @param supportedDots List of supported dots by the lock
     */
    override val supportedDots: List<String>,
    val supportsRotation: Boolean,
    override val supportsInsideDoorPinCredential: Boolean,
    override val supportsEntryCodeDuringSetup: Boolean,
    override val supportsWiFiDuringSetup: Boolean,
    override val supportsMasterCodeOperatingMode: Boolean,
    override val matter: Matter?,
    override val accessControlV2: AccessControlV2?,
    override val supportsAtomicPins: Boolean,
    /**
     * Whether the host lock is key-free
     */
    override val isKeyFree: Boolean,
    override val batteryVersion: Int
) : Capabilities {
}
