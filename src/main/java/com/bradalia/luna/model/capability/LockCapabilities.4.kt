package com.bradalia.luna.model.capability

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.tallevo.device.core.model.Chipset

/**
 * Every field is private and nothing in this class assigns to it, so the defaults below are the
 * values toString reports unless the object is filled in some other way.
 */
class LockCapabilities :Capabilities{
    /**
     * The device identifiers are printed as-is by toString, so any place that logs this object
     * also records them.
     */
    private val universalDeviceID: String? = null
    private val serialID: String? = null
    private val questionnaireID: String? = null
    private val type = 0
    private val bluetooth = false
    private val concurrentBLE = 0
    private val supportsFastBridge = false
    private var doorSense = false
    private val zwave = false
    private val homekit = false
    /**
     * A null set is not the same as an empty one: null prints as "autoLock=null", while an empty
     * set prints as "autoLock=[]".
     */
    private val autoLock: Set<AutoLockCapability>? = null
    private val hasSpeaker = false
    private val rtc = false
    private val scheduledSmartAlerts = false
    private val chipset: List<Chipset> = emptyList()
    private val chipPrimary: String? = null
    private val chipSecondary: String? = null
    private val chipTertiary: String? = null
    private val led = false
    private val standalone = false
    private val hardwareProfiles: Set<HardwareProfile> = emptySet()
    private val validAccessories: Set<HardwareProfile> = emptySet()
    private val integratedDeadbolt = false
    private val installInstructions: LockCapabilitiesInstallInstructionsModel? = null
    private val hasIntegratedWiFi = false
    private val wifiFrequencies: List<WiFiFrequency> = emptyList<WiFiFrequency>()
    private val batteryType: String? = null
    /**
     * This is one of the few vars, along with doorSense, calibrationType, relatedCapabilities and
     * hostHardwareLockInfo. Even so, this class has no setter for them.
     */
    private var lockPositionDetection: LockPositionDetection? = null
    private var calibrationType: String? = null
    private val hasQRCode = false
    private val isFirstAugustLock = false
    private val hasMagnetometer = false
    private val manufacturer: String? = null
    private val insideLED = false
    private val languages: List<String> = emptyList()
    private val wrongCode = false
    private val shutdownTime = false
    private val volume: List<String> = emptyList()
    private val oneTouch = false
    private val hasModelNumber = false
    private val hasSerialNumber = false
    private val integratedKeypad = false
    private val entryCodeSlots = false
    private val factoryResetRequiresBLEConnection = false
    private val supportsFingerprintCredential = false
    private val supportsFingerprintOnlyAccess = false
    private val supportsIntegrationMode = false
    private val supportsRFIDCredential = false
    private val supportsRFIDLegacy = false
    private val supportsRFIDOnlyAccess = false
    private val supportsRFIDWithCode = false
    private val supportsSecureMode = false
    private val supportsSecureModeCodeDisable = false
    private val supportsSecureModeMobileControl = false
    private val supportsDeliveryMode = false
    private val supportsSchedulePerUser = false
    /**
     * Null means no length was given, which is different from a length of 0.
     */
    private val pinLength: Int? = null
    private val supportsLowBatteryAutoUnlock = false
    /**
     * The declared type is read-only, but the default object is mutable. Code holding it only as
     * Set cannot add to it.
     */
    private val supportedProtocols: Set<SupportedHostLockProtocol> =
        mutableSetOf()
    /**
     * Same as supportedProtocols: a mutable list behind a read-only List type.
     */
    private val operatingModes: List<HostLockOpModes> = mutableListOf()
    private val doorAjarTiming: DoorAjarTiming? = null
    /**
     * toString prints each nested Capabilities through its own toString, so the output grows with
     * the whole related graph.
     */
    private var relatedCapabilities: List<Capabilities> = emptyList()
    private var hostHardwareLockInfo: HostHardwareLockInfo? = null
    private val supportedLockLanguages: List<SupportedLockLanguagesModel> = emptyList()
    private val hostLockRequiresAuthorization: Boolean = false
    private val autoUnlock: Boolean = false
    private val supportedPartners: List<String> = emptyList()
    private val isSupportsDualLockPrimary: Boolean = false
    private val isSupportsDualLockSecondary: Boolean = false
    private val supportsAutoHandingLock: Boolean = false
    private val hasDoorPositionSensor = false
    private val supportsMasterCodeSetup = false
    private val supportsMasterCodeLockSetting = false
    private val noEntryCodeSchedule : Boolean = false
    private val showGetHelpButton : Boolean = false
    /**
     * Unlike the pin bounds this is a non-null Int, so a default of 0 looks the same as a real
     * slot 0.
     */
    private val masterPinSlot: Int = 0
    /**
     * The bounds are separate nullables, so one can be set while the other stays null. Any code
     * that reads a range from them must handle each side on its own.
     */
    private val pinLengthMin: Int? = null
    private val pinLengthMax: Int? = null
    private val pinSlotMin: Int? = null
    private val pinSlotMax: Int? = null
    private val supportedModules: List<String> = emptyList()
    private val supportsFaceCredential = false
    private val supportsFaceOnlyAccess = false
    private val supportsExternalFingerprintCredential = false
    private val supportsShabbatMode = false
    private val supportsBluetoothMTUExchange = false
    /**
     * Same null-versus-empty rule as autoLock.
     */
    private val autoClose: Set<AutoCloseCapability>? = null
    private val autoOpen: Boolean = false
    private val supportsHandlePositionSensor = false
    private val supportedDots: List<String> = emptyList()
    private val supportsRotation = false
    private val supportsInsideDoorPinCredential = false
    private val supportsEntryCodeDuringSetup = false
    private val supportsWiFiDuringSetup = false
    private val supportsMasterCodeOperatingMode = false
    private val matter: Matter? = null
    private val accessControlV2: AccessControlV2? = null
    private val supportsAtomicPins: Boolean = false
    private val isKeyFree: Boolean = false

    /**
     * Declared apart from the others but still printed last by toString. The default 0 cannot be
     * told apart from a reported 0.
     */
    private val batteryVersion = 0

    /**
     * Lists every field in declaration order. A new field must be added here by hand or it will
     * silently be left out of the output.
     */
    override fun toString(): String {
        return "LockCapabilities(universalDeviceID=$universalDeviceID, serialID=$serialID, questionnaireID=$questionnaireID, type=$type, bluetooth=$bluetooth, concurrentBLE=$concurrentBLE, supportsFastBridge=$supportsFastBridge, doorSense=$doorSense, zwave=$zwave, homekit=$homekit, autoLock=$autoLock, hasSpeaker=$hasSpeaker, rtc=$rtc, scheduledSmartAlerts=$scheduledSmartAlerts, chipset=$chipset, chipPrimary=$chipPrimary, chipSecondary=$chipSecondary, chipTertiary=$chipTertiary, led=$led, standalone=$standalone, hardwareProfiles=$hardwareProfiles, validAccessories=$validAccessories, integratedDeadbolt=$integratedDeadbolt, installInstructions=$installInstructions, hasIntegratedWiFi=$hasIntegratedWiFi, wifiFrequencies=$wifiFrequencies, batteryType=$batteryType, lockPositionDetection=$lockPositionDetection, calibrationType=$calibrationType, hasQRCode=$hasQRCode, isFirstAugustLock=$isFirstAugustLock, hasMagnetometer=$hasMagnetometer, manufacturer=$manufacturer, insideLED=$insideLED, languages=$languages, wrongCode=$wrongCode, shutdownTime=$shutdownTime, volume=$volume, oneTouch=$oneTouch, hasModelNumber=$hasModelNumber, hasSerialNumber=$hasSerialNumber, integratedKeypad=$integratedKeypad, entryCodeSlots=$entryCodeSlots, factoryResetRequiresBLEConnection=$factoryResetRequiresBLEConnection, supportsFingerprintCredential=$supportsFingerprintCredential, supportsFingerprintOnlyAccess=$supportsFingerprintOnlyAccess, supportsIntegrationMode=$supportsIntegrationMode, supportsRFIDCredential=$supportsRFIDCredential, supportsRFIDLegacy=$supportsRFIDLegacy, supportsRFIDOnlyAccess=$supportsRFIDOnlyAccess, supportsRFIDWithCode=$supportsRFIDWithCode, supportsSecureMode=$supportsSecureMode, supportsSecureModeCodeDisable=$supportsSecureModeCodeDisable, supportsSecureModeMobileControl=$supportsSecureModeMobileControl, supportsDeliveryMode=$supportsDeliveryMode, supportsSchedulePerUser=$supportsSchedulePerUser, pinLength=$pinLength, supportsLowBatteryAutoUnlock=$supportsLowBatteryAutoUnlock, supportedProtocols=$supportedProtocols, operatingModes=$operatingModes, doorAjarTiming=$doorAjarTiming, relatedCapabilities=$relatedCapabilities, hostHardwareLockInfo=$hostHardwareLockInfo, supportedLockLanguages=$supportedLockLanguages, hostLockRequiresAuthorization=$hostLockRequiresAuthorization, autoUnlock=$autoUnlock, supportedPartners=$supportedPartners, isSupportsDualLockPrimary=$isSupportsDualLockPrimary, isSupportsDualLockSecondary=$isSupportsDualLockSecondary, supportsAutoHandingLock=$supportsAutoHandingLock, hasDoorPositionSensor=$hasDoorPositionSensor, supportsMasterCodeSetup=$supportsMasterCodeSetup, supportsMasterCodeLockSetting=$supportsMasterCodeLockSetting, noEntryCodeSchedule=$noEntryCodeSchedule, showGetHelpButton=$showGetHelpButton, masterPinSlot=$masterPinSlot, pinLengthMin=$pinLengthMin, pinLengthMax=$pinLengthMax, pinSlotMin=$pinSlotMin, pinSlotMax=$pinSlotMax, supportedModules=$supportedModules, supportsFaceCredential=$supportsFaceCredential, supportsFaceOnlyAccess=$supportsFaceOnlyAccess, supportsExternalFingerprintCredential=$supportsExternalFingerprintCredential, supportsShabbatMode=$supportsShabbatMode, supportsBluetoothMTUExchange=$supportsBluetoothMTUExchange, autoClose=$autoClose, autoOpen=$autoOpen, supportsHandlePositionSensor=$supportsHandlePositionSensor, supportedDots=$supportedDots, supportsRotation=$supportsRotation, supportsInsideDoorPinCredential=$supportsInsideDoorPinCredential, supportsEntryCodeDuringSetup=$supportsEntryCodeDuringSetup, supportsWiFiDuringSetup=$supportsWiFiDuringSetup, supportsMasterCodeOperatingMode=$supportsMasterCodeOperatingMode, matter=$matter, accessControlV2=$accessControlV2, supportsAtomicPins=$supportsAtomicPins, isKeyFree=$isKeyFree, batteryVersion=$batteryVersion)"
    }

}
