package com.bradalia.luna.model.capability

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.tallevo.device.core.model.Chipset

import java.util.ArrayList
import java.util.HashSet

import unnamed.ListUtils2

/**
 * Equality, hashCode and copy() cover every constructor property, including the mutable lists, so
 * changing one of those lists after construction changes equals/hashCode for this instance.
 */
data class LockCapabilities(

    val universalDeviceID: String?,

    val serialID: String?,

    val type: Int,

    val supportsFastBridge: Boolean,

    val zwave: Boolean,

    val rtc: Boolean,

    val scheduledSmartAlerts: Boolean,

    val standalone: Boolean,

    val validAccessories: Set<HardwareProfile>,

    val wifiFrequencies: List<WiFiFrequency>,

    val isFirstAugustLock: Boolean,

    val wrongCode: Boolean,

    val shutdownTime: Boolean,

    val volume: MutableList<String>,

    val supportsFingerprintCredential: Boolean,

    val supportsFingerprintOnlyAccess: Boolean,

    val supportsIntegrationMode: Boolean,

    val supportsRFIDCredential: Boolean,

    val supportsRFIDLegacy: Boolean,

    val supportsRFIDOnlyAccess: Boolean,

    val supportsRFIDWithCode: Boolean,

    val supportsSecureMode: Boolean,

    val supportsSecureModeCodeDisable: Boolean,

    val supportsSecureModeMobileControl: Boolean,

    val supportsDeliveryMode: Boolean,

    val supportsSchedulePerUser: Boolean,

    val supportsLowBatteryAutoUnlock: Boolean,

    val supportedProtocols: Set<SupportedHostLockProtocol>,

    val supportedLockLanguages: MutableList<SupportedLockLanguagesModel>,

    val supportedPartners: MutableList<String>,

    val isSupportsDualLockPrimary: Boolean,

    val isSupportsDualLockSecondary: Boolean,

    val supportsAutoHandingLock: Boolean,

    val supportsMasterCodeSetup: Boolean,

    val supportsMasterCodeLockSetting: Boolean,

    val showGetHelpButton: Boolean,

    val supportedModules: MutableList<String>,

    val supportsFaceCredential: Boolean,

    val supportsFaceOnlyAccess: Boolean,

    val supportsExternalFingerprintCredential: Boolean,

    val supportsShabbatMode: Boolean,

    val supportsBluetoothMTUExchange: Boolean,

    val autoOpen: Boolean,

    val supportsHandlePositionSensor: Boolean,

    val supportedDots: MutableList<String>,

    val supportsRotation: Boolean,

    val supportsInsideDoorPinCredential: Boolean,

    val supportsEntryCodeDuringSetup: Boolean,

    val supportsWiFiDuringSetup: Boolean,

    val supportsMasterCodeOperatingMode: Boolean,

    val supportsAtomicPins: Boolean,

    val isKeyFree: Boolean,
) : Capabilities {
    // Every flag starts false and every collection starts empty, except the two setup flags at the
    // end, which start true.
    class Builder {
        var isFirstAugustLock = false
        var isKeyFree = false
        var isSupportsDualLockPrimary = false
        var rtc = false
        var scheduledSmartAlerts = false
        var serialID: String? = null
        var showGetHelpButton = false
        var shutdownTime = false
        var standalone = false
        var supportsAtomicPins = false
        var supportsAutoHandingLock = false
        var supportsBluetoothMTUExchange = false
        var supportsDeliveryMode = false
        var supportsEntryCodeDuringSetup = false
        var supportsExternalFingerprintCredential = false
        var supportsFaceCredential = false
        var supportsFaceOnlyAccess = false
        var supportsFastBridge = false
        var supportsFingerprintCredential = false
        var supportsFingerprintOnlyAccess = false
        var supportsHandlePositionSensor = false
        var supportsInsideDoorPinCredential = false
        var supportsIntegrationMode = false
        var supportsLowBatteryAutoUnlock = false
        var supportsMasterCodeLockSetting = false
        var supportsMasterCodeSetup = false
        var supportsRFIDCredential = false
        var supportsRFIDLegacy = false
        var supportsRFIDOnlyAccess = false
        var supportsRFIDWithCode = false
        var supportsRotation = false
        var supportsSchedulePerUser = false
        var supportsSecureMode = false
        var supportsSecureModeCodeDisable = false
        var supportsSecureModeMobileControl = false
        var supportsShabbatMode = false
        var type = 0
        var universalDeviceID: String? = null
        var wrongCode = false
        var zwave = false
        /**
         * Each Builder gets its own fresh collections, so an unset collection reads as empty,
         * never null, and two builders never share a default.
         */
        var validAccessories: Set<HardwareProfile> = HashSet()
        var wifiFrequencies: List<WiFiFrequency> = ListUtils2.emptyList()
        var volume: MutableList<String> = ArrayList()
        var supportedProtocols: Set<SupportedHostLockProtocol> = HashSet()
        var supportedLockLanguages: MutableList<SupportedLockLanguagesModel> = ArrayList()
        var supportedPartners: MutableList<String> = ArrayList()
        var supportedModules: MutableList<String> = ArrayList()
        var supportedDots: MutableList<String> = ArrayList()
        /**
         * These two read true until set, so leaving them untouched reports support rather than its
         * absence.
         */
        var supportsWiFiDuringSetup = true
        var supportsMasterCodeOperatingMode = true

        /**
         * Pairs with setSupportsDualLockSecondary below to give Java-style is/set accessors for
         * this flag.
         */
        fun isSupportsDualLockSecondary(): Boolean {
            return isSupportsDualLockSecondary
        }

        /**
         * Nullable setters here store null as given, with no default put in its place.
         */
        fun setAccessControlV2(accessControlV2: AccessControlV2?) {
            this.accessControlV2 = accessControlV2
        }
        fun setAutoClose(autoClose: Set<@JvmWildcard AutoCloseCapability>?) { this.autoClose = autoClose }
        fun setAutoLock(autoLock: Set<@JvmWildcard AutoLockCapability>?) { this.autoLock = autoLock }
        fun setAutoOpen(autoOpen: Boolean) { this.autoOpen = autoOpen }
        fun setAutoUnlock(autoUnlock: Boolean) { this.autoUnlock = autoUnlock }
        fun setBatteryType(batteryType: String?) { this.batteryType = batteryType }
        fun setBatteryVersion(batteryVersion: Int) { this.batteryVersion = batteryVersion }
        fun setBluetooth(bluetooth: Boolean) { this.bluetooth = bluetooth }
        fun setCalibrationType(calibrationType: String?) { this.calibrationType = calibrationType }
        fun setChipPrimary(chipPrimary: String?) { this.chipPrimary = chipPrimary }
        fun setChipSecondary(chipSecondary: String?) { this.chipSecondary = chipSecondary }
        fun setChipTertiary(chipTertiary: String?) { this.chipTertiary = chipTertiary }
        /**
         * The wildcard lets Java callers pass a List typed on a subtype of Chipset.
         */
        fun setChipset(chipset: List<@JvmWildcard Chipset>) { this.chipset = chipset }
        fun setConcurrentBLE(concurrentBLE: Int) { this.concurrentBLE = concurrentBLE }
        fun setDoorAjarTiming(doorAjarTiming: DoorAjarTiming?) { this.doorAjarTiming = doorAjarTiming }
        fun setDoorSense(doorSense: Boolean) { this.doorSense = doorSense }
        fun setEntryCodeSlots(entryCodeSlots: Boolean) { this.entryCodeSlots = entryCodeSlots }
        /**
         * Expanded to a block body; it assigns the same way as the one-line setters.
         */
        fun setFactoryResetRequiresBLEConnection(factoryResetRequiresBLEConnection: Boolean) {
            this.factoryResetRequiresBLEConnection = factoryResetRequiresBLEConnection
        }
        /**
         * The wildcard lets Java callers pass a set typed on a subtype of HardwareProfile.
         */
        fun setHardwareProfiles(hardwareProfiles: Set<@JvmWildcard HardwareProfile>) { this.hardwareProfiles = hardwareProfiles }
        fun setHasDoorPositionSensor(hasDoorPositionSensor: Boolean) { this.hasDoorPositionSensor = hasDoorPositionSensor }
        fun setHasIntegratedWiFi(hasIntegratedWiFi: Boolean) { this.hasIntegratedWiFi = hasIntegratedWiFi }
        fun setHasMagnetometer(hasMagnetometer: Boolean) { this.hasMagnetometer = hasMagnetometer }
        fun setHasModelNumber(hasModelNumber: Boolean) { this.hasModelNumber = hasModelNumber }
        fun setHasQRCode(hasQRCode: Boolean) { this.hasQRCode = hasQRCode }
        fun setHasSerialNumber(hasSerialNumber: Boolean) {
            this.hasSerialNumber = hasSerialNumber
        }
        fun setHasSpeaker(hasSpeaker: Boolean) { this.hasSpeaker = hasSpeaker }
        fun setHomekit(homekit: Boolean) { this.homekit = homekit }
        fun setHostHardwareLockInfo(hostHardwareLockInfo: HostHardwareLockInfo?) {
            this.hostHardwareLockInfo = hostHardwareLockInfo
        }
        fun setHostLockRequiresAuthorization(hostLockRequiresAuthorization: Boolean) {
            this.hostLockRequiresAuthorization = hostLockRequiresAuthorization
        }
        fun setInsideLED(insideLED: Boolean) { this.insideLED = insideLED }
        fun setInstallInstructions(installInstructions: LockCapabilitiesInstallInstructionsModel?) {
            this.installInstructions = installInstructions
        }
        fun setIntegratedDeadbolt(integratedDeadbolt: Boolean) { this.integratedDeadbolt = integratedDeadbolt }
        fun setIntegratedKeypad(integratedKeypad: Boolean) { this.integratedKeypad = integratedKeypad }
        /**
         * No wildcard annotation, so Kotlin's default generic rules decide the Java signature
         * here.
         */
        fun setLanguages(languages: List<String>) { this.languages = languages }
        fun setLed(led: Boolean) { this.led = led }
        fun setLockPositionDetection(lockPositionDetection: LockPositionDetection?) {
            this.lockPositionDetection = lockPositionDetection
        }
        fun setManufacturer(manufacturer: String?) { this.manufacturer = manufacturer }
        fun setMasterPinSlot(masterPinSlot: Int) { this.masterPinSlot = masterPinSlot }
        fun setMatter(matter: Matter?) { this.matter = matter }
        fun setNoEntryCodeSchedule(noEntryCodeSchedule: Boolean) { this.noEntryCodeSchedule = noEntryCodeSchedule }
        fun setOneTouch(oneTouch: Boolean) { this.oneTouch = oneTouch }
        fun setOperatingModes(operatingModes: List<HostLockOpModes>) { this.operatingModes = operatingModes }
        /**
         * The pin length and slot setters take Int?, so null can be stored for any of these
         * bounds, and nothing here checks min against max.
         */
        fun setPinLength(pinLength: Int?) { this.pinLength = pinLength }
        fun setPinLengthMax(pinLengthMax: Int?) { this.pinLengthMax = pinLengthMax }
        fun setPinLengthMin(pinLengthMin: Int?) { this.pinLengthMin = pinLengthMin }
        fun setPinSlotMax(pinSlotMax: Int?) { this.pinSlotMax = pinSlotMax }
        fun setPinSlotMin(pinSlotMin: Int?) { this.pinSlotMin = pinSlotMin }
        fun setQuestionnaireID(questionnaireID: String?) { this.questionnaireID = questionnaireID }
        fun setRelatedCapabilities(relatedCapabilities: List<@JvmSuppressWildcards Capabilities>) { this.relatedCapabilities = relatedCapabilities }
        /**
         * The parameter keeps the "is" prefix of the field it writes, so the Java-visible setter
         * name stays setSupportsDualLockSecondary.
         */
        fun setSupportsDualLockSecondary(isSupportsDualLockSecondary: Boolean) {
            this.isSupportsDualLockSecondary = isSupportsDualLockSecondary
        }
    }
}
