package com.bradalia.luna.model.capability

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.tallevo.device.core.model.Chipset
import unnamed.ListUtils

/**
 * Because this is a data class, equals, hashCode, toString and copy cover every constructor
 * property, including the private ones. Two instances are equal only when all of them match, with
 * lists compared by order and sets compared by content.
 */
data class LockCapabilities(
    override var serialID: String? = null,
    override var universalDeviceID: String? = null,
    var questionnaireID: String? = null,
    var type: Int = 0,
    var bluetooth: Boolean = false,
    var concurrentBLE: Int = 0,
    var supportsFastBridge: Boolean = false,
    var doorSense: Boolean = false,
    var zwave: Boolean = false,
    var homekit: Boolean = false,
    private val autoLock: Set<AutoLockCapability>? = HashSet(),
    var hasSpeaker: Boolean = false,
    var rtc: Boolean = false,
    var scheduledSmartAlerts: Boolean = false,
    private val chipset: List<Chipset> = ListUtils.emptyList(),
    var chipPrimary: String? = null,
    var chipSecondary: String? = null,
    var chipTertiary: String? = null,
    var led: Boolean = false,
    var standalone: Boolean = false,
    private val hardwareProfiles: Set<HardwareProfile> = HashSet(),
    private val validAccessories: Set<HardwareProfile> = HashSet(),
    var integratedDeadbolt: Boolean = false,
    var installInstructions: LockCapabilitiesInstallInstructionsModel? = null,
    var hasIntegratedWiFi: Boolean = false,
    private val wifiFrequencies: List<WiFiFrequency> = ListUtils.emptyList(),
    var batteryType: String? = null,
    var lockPositionDetection: LockPositionDetection? = null,
    var calibrationType: String? = null,
    var hasQRCode: Boolean = false,
    private val isFirstAugustLock: Boolean = false,
    var hasMagnetometer: Boolean = false,
    var manufacturer: String? = null,
    var insideLED: Boolean = false,
    private val languages: List<String> = ListUtils.emptyList(),
    var wrongCode: Boolean = false,
    var shutdownTime: Boolean = false,
    private val volume: List<String> = ListUtils.emptyList(),
    var oneTouch: Boolean = false,
    var hasModelNumber: Boolean = false,
    var hasSerialNumber: Boolean = false,
    var integratedKeypad: Boolean = false,
    var entryCodeSlots: Boolean = false,
    var factoryResetRequiresBLEConnection: Boolean = false, // Check if we need to be connect via BLE to factory_reset the lock
    var supportsFingerprintCredential: Boolean = false, // does this lock support being input a new fingerprint
    var supportsFingerprintOnlyAccess: Boolean = false,
    var supportsIntegrationMode: Boolean = false,
    var supportsRFIDCredential: Boolean = false, // does this lock support being input an RFID Tag ?
    var supportsRFIDLegacy: Boolean = false, // does this lock support the older version of RFID Tags ?
    var supportsRFIDOnlyAccess: Boolean = false,
    var supportsRFIDWithCode: Boolean = false,
    var supportsSecureMode: Boolean = false, // does this lock support the secure mode
    var supportsSecureModeCodeDisable: Boolean = false, // does this lock support turning off secure mode through code
    var supportsSecureModeMobileControl: Boolean = false,
    var supportsDeliveryMode: Boolean = false, // Whether the lock supports delivery mode
    var supportsSchedulePerUser: Boolean = false,
    var pinLength: Int? = null,
    var supportsLowBatteryAutoUnlock: Boolean = false,
    private val supportedProtocols: Set<SupportedHostLockProtocol> = HashSet(),
    private val operatingModes: List<HostLockOpModes> = ListUtils.emptyList(),
    var doorAjarTiming: DoorAjarTiming? = null,
    var relatedCapabilities: List<Capabilities> = ListUtils.emptyList(),
    var hostHardwareLockInfo: HostHardwareLockInfo? = null,
    private val supportedLockLanguages: List<SupportedLockLanguagesModel> = ListUtils.emptyList(),
    var hostLockRequiresAuthorization: Boolean = false,
    var autoUnlock: Boolean = false,
    private val supportedPartners: List<String> = ListUtils.emptyList(),
    private val isSupportsDualLockPrimary: Boolean = false,
    private val isSupportsDualLockSecondary: Boolean = false,
    var supportsAutoHandingLock: Boolean= false,
    var hasDoorPositionSensor: Boolean = false,
    var supportsMasterCodeSetup: Boolean = false,
    var supportsMasterCodeLockSetting: Boolean = false,
    var noEntryCodeSchedule: Boolean = false,
    var showGetHelpButton: Boolean = false,
    var masterPinSlot: Int = -1,
    var pinLengthMin: Int? = null,
    var pinLengthMax: Int? = null,
    var pinSlotMin: Int? = null,
    var pinSlotMax: Int? = null,
    private val supportedModules: List<String> = ListUtils.emptyList(),
    var supportsFaceCredential: Boolean = false,
    var supportsFaceOnlyAccess: Boolean = false,
    var supportsExternalFingerprintCredential: Boolean = false,
    var supportsShabbatMode: Boolean = false,
    var supportsBluetoothMTUExchange: Boolean = false, // Whether the lock supports larger mtu sizes
    private val autoClose: Set<AutoCloseCapability>? = HashSet(),
    var autoOpen: Boolean = false,
    var supportsHandlePositionSensor: Boolean = false,
    private val supportedDots: List<String> = ListUtils.emptyList(),
    var supportsRotation: Boolean = false,
    var supportsInsideDoorPinCredential: Boolean = false,
    var supportsEntryCodeDuringSetup: Boolean = false,
    var supportsWiFiDuringSetup: Boolean = true,
    var supportsMasterCodeOperatingMode: Boolean = true,
    var matter: Matter? = null,
    var accessControlV2: AccessControlV2? = null,
    var supportsAtomicPins: Boolean = false,
    private val isKeyFree: Boolean = false,
    var batteryVersion: Int = 0,
) : Capabilities {

    // Only autoLock is set here, and every other property keeps its primary-constructor default,
    // so masterPinSlot is -1. Passing null stores null rather than an empty set.
    constructor(autoLockProperty: Set<AutoLockCapability>?) : this(
        autoLock = autoLockProperty
    )

    // serialID and universalDeviceID are not taken from the builder
    constructor(builder: Builder) : this(
        null,
        null,
        builder.questionnaireID,
        builder.type,
        builder.bluetooth,
        builder.concurrentBLE,
        builder.supportsFastBridge,
        builder.doorSense,
        builder.zwave,
        builder.homekit,
        builder.autoLock,
        builder.hasSpeaker,
        builder.rtc,
        builder.scheduledSmartAlerts,
        builder.chipset,
        builder.chipPrimary,
        builder.chipSecondary,
        builder.chipTertiary,
        builder.led,
        builder.standalone,
        builder.hardwareProfiles,
        builder.validAccessories,
        builder.integratedDeadbolt,
        builder.installInstructions,
        builder.hasIntegratedWiFi,
        builder.wifiFrequencies,
        builder.batteryType,
        builder.lockPositionDetection,
        builder.calibrationType,
        builder.hasQRCode,
        builder.isFirstAugustLock,
        builder.hasMagnetometer,
        builder.manufacturer,
        builder.insideLED,
        builder.languages,
        builder.wrongCode,
        builder.shutdownTime,
        builder.volume,
        builder.oneTouch,
        builder.hasModelNumber,
        builder.hasSerialNumber,
        builder.integratedKeypad,
        builder.entryCodeSlots,
        builder.factoryResetRequiresBLEConnection,
        builder.supportsFingerprintCredential,
        builder.supportsFingerprintOnlyAccess,
        builder.supportsIntegrationMode,
        builder.supportsRFIDCredential,
        builder.supportsRFIDLegacy,
        builder.supportsRFIDOnlyAccess,
        builder.supportsRFIDWithCode,
        builder.supportsSecureMode,
        builder.supportsSecureModeCodeDisable,
        builder.supportsSecureModeMobileControl,
        builder.supportsDeliveryMode,
        builder.supportsSchedulePerUser,
        builder.pinLength,
        builder.supportsLowBatteryAutoUnlock,
        builder.supportedProtocols,
        builder.operatingModes,
        builder.doorAjarTiming,
        builder.relatedCapabilities,
        builder.hostHardwareLockInfo,
        builder.supportedLockLanguages,
        builder.hostLockRequiresAuthorization,
        builder.autoUnlock,
        builder.supportedPartners,
        builder.isSupportsDualLockPrimary,
        builder.isSupportsDualLockSecondary,
        builder.supportsAutoHandingLock,
        builder.hasDoorPositionSensor,
        builder.supportsMasterCodeSetup,
        builder.supportsMasterCodeLockSetting,
        builder.noEntryCodeSchedule,
        builder.showGetHelpButton,
        builder.masterPinSlot,
        builder.pinLengthMin,
        builder.pinLengthMax,
        builder.pinSlotMin,
        builder.pinSlotMax,
        builder.supportedModules,
        builder.supportsFaceCredential,
        builder.supportsFaceOnlyAccess,
        builder.supportsExternalFingerprintCredential,
        builder.supportsShabbatMode,
        builder.supportsBluetoothMTUExchange,
        builder.autoClose,
        builder.autoOpen,
        builder.supportsHandlePositionSensor,
        builder.supportedDots,
        builder.supportsRotation,
        builder.supportsInsideDoorPinCredential,
        builder.supportsEntryCodeDuringSetup,
        builder.supportsWiFiDuringSetup,
        builder.supportsMasterCodeOperatingMode,
        builder.matter,
        builder.accessControlV2,
        builder.supportsAtomicPins,
        builder.isKeyFree,
        builder.batteryVersion
    )

    // The secondary constructor copies these fields by position, not by name. A field added here
    // must also be added there at the same position as in the primary constructor. Two
    // neighbouring Booleans passed in the wrong order would still compile.
    class Builder {
        // build() never reads this, so the result always starts with a null serialID. The property
        // is a var, so it can be assigned on the built object instead.
        var serialID: String? = null
        // Like serialID, build() never reads this. The built object starts with a null
        // universalDeviceID.
        var universalDeviceID: String? = null
        var questionnaireID: String? = null
        var type: Int = 0
        var bluetooth: Boolean = false
        var concurrentBLE: Int = 0
        var supportsFastBridge: Boolean = false
        var doorSense: Boolean = false
        var zwave: Boolean = false
        var homekit: Boolean = false
        // This starts as null, while the primary constructor defaults autoLock to an empty
        // HashSet. If this is left unset, an object from build() has a null autoLock rather than
        // an empty set.
        var autoLock: Set<AutoLockCapability>? = null
        var hasSpeaker: Boolean = false
        var rtc: Boolean = false
        var scheduledSmartAlerts: Boolean = false
        var chipset: List<Chipset> = ListUtils.emptyList()
        var chipPrimary: String? = null
        var chipSecondary: String? = null
        var chipTertiary: String? = null
        var led: Boolean = false
        var standalone: Boolean = false
        var hardwareProfiles: Set<HardwareProfile> = HashSet()
        var validAccessories: Set<HardwareProfile> = HashSet()
        var integratedDeadbolt: Boolean = false
        var installInstructions: LockCapabilitiesInstallInstructionsModel? = null
        var hasIntegratedWiFi: Boolean = false
        var wifiFrequencies: List<WiFiFrequency> = ListUtils.emptyList()
        var batteryType: String? = null
        var lockPositionDetection: LockPositionDetection? = null
        var calibrationType: String? = null
        var hasQRCode: Boolean = false
        var isFirstAugustLock: Boolean = false
        var hasMagnetometer: Boolean = false
        var manufacturer: String? = null
        var insideLED: Boolean = false
        var languages: List<String> = mutableListOf()
        var wrongCode: Boolean = false
        var shutdownTime: Boolean = false
        var volume: List<String> = mutableListOf()
        var oneTouch: Boolean = false
        var hasModelNumber: Boolean = false
        var hasSerialNumber: Boolean = false
        var integratedKeypad: Boolean = false
        var entryCodeSlots: Boolean = false
        var factoryResetRequiresBLEConnection: Boolean = false
        var supportsFingerprintCredential: Boolean = false
        var supportsFingerprintOnlyAccess: Boolean = false
        var supportsIntegrationMode: Boolean = false
        var supportsRFIDCredential: Boolean = false
        var supportsRFIDLegacy: Boolean = false
        var supportsRFIDOnlyAccess: Boolean = false
        var supportsRFIDWithCode: Boolean = false
        var supportsSecureMode: Boolean = false
        var supportsSecureModeCodeDisable: Boolean = false
        var supportsSecureModeMobileControl: Boolean = false
        var supportsDeliveryMode: Boolean = false
        var supportsSchedulePerUser: Boolean = false
        // Null here means no value was given. It is passed through unchanged, and nothing fills in
        // a default.
        var pinLength: Int? = null
        var supportsLowBatteryAutoUnlock: Boolean = false
        var supportedProtocols: Set<SupportedHostLockProtocol> = HashSet()
        var operatingModes: List<HostLockOpModes> = ArrayList()
        var doorAjarTiming: DoorAjarTiming? = null
        // The list is passed to the built object as the same instance, not a copy. Adding to it
        // after build() also changes relatedCapabilities on every object built from this builder.
        var relatedCapabilities: MutableList<Capabilities> = ArrayList()
        var hostHardwareLockInfo: HostHardwareLockInfo? = null
        var supportedLockLanguages: List<SupportedLockLanguagesModel> = mutableListOf()
        var hostLockRequiresAuthorization: Boolean = false
        var autoUnlock: Boolean = false
        var supportedPartners: List<String> = ArrayList()
        var isSupportsDualLockPrimary: Boolean = false
        var isSupportsDualLockSecondary: Boolean = false
        var supportsAutoHandingLock: Boolean = false
        var hasDoorPositionSensor: Boolean = false
        var supportsMasterCodeSetup: Boolean = false
        var supportsMasterCodeLockSetting: Boolean = false
        var noEntryCodeSchedule: Boolean = false
        var showGetHelpButton: Boolean = false
        // This starts at 0, while the primary constructor defaults masterPinSlot to -1. If this is
        // left unset, an object from build() has 0 and one made directly has -1, and the two are
        // not equal.
        var masterPinSlot: Int = 0
        // This and the three fields below stay null unless set. They are passed through without
        // being checked against each other, so a min greater than its max is kept as is.
        var pinLengthMin: Int? = null
        var pinLengthMax: Int? = null
        var pinSlotMin: Int? = null
        var pinSlotMax: Int? = null
        var supportedModules: List<String> = mutableListOf()
        var supportsFaceCredential: Boolean = false
        var supportsFaceOnlyAccess: Boolean = false
        var supportsExternalFingerprintCredential: Boolean = false
        var supportsShabbatMode: Boolean = false
        var supportsBluetoothMTUExchange: Boolean = false
        // A LinkedHashSet keeps insertion order, which the HashSet default in the primary
        // constructor does not. Equality between sets ignores order, so both compare the same.
        var autoClose: Set<AutoCloseCapability>? = LinkedHashSet()
        var autoOpen: Boolean = false
        var supportsHandlePositionSensor: Boolean = false
        var supportedDots: List<String> = mutableListOf()
        var supportsRotation: Boolean = false
        var supportsInsideDoorPinCredential: Boolean = false
        var supportsEntryCodeDuringSetup: Boolean = false
        // This is one of only two Boolean flags that default to true, here and in the primary
        // constructor. A lock built without setting it reports true.
        var supportsWiFiDuringSetup: Boolean = true
        // This also defaults to true in both places. It must be set to false explicitly to turn it
        // off.
        var supportsMasterCodeOperatingMode: Boolean = true
        var matter: Matter? = null
        var accessControlV2: AccessControlV2? = null
        var supportsAtomicPins: Boolean = false
        var isKeyFree: Boolean = false
        var batteryVersion: Int = 0

        // Returns a new LockCapabilities built from the current field values. The builder can be
        // changed and built again, but any collection it holds is shared with every object already
        // built from it.
        fun build() = LockCapabilities(
            builder = this
        )
    }
}
