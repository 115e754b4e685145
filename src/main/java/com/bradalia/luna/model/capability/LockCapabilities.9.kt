package com.bradalia.luna.model.capability

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData
import com.tallevo.device.core.model.Chipset
import timber.log.Timber

/**
 * Holds a device's capability flags, copied once from a Builder. Most members are read-only.
 * doorSense, lockPositionDetection, calibrationType and hostHardwareLockInfo are var and can
 * change after construction.
 */
class LockCapabilities(builder: Builder) : Capabilities {
    val universalDeviceID: String? = builder.universalDeviceID
    val type = builder.type
    val bluetooth = builder.bluetooth
    val concurrentBLE = builder.concurrentBLE
    val supportsFastBridge = builder.supportsFastBridge
    var doorSense = builder.doorSense
    val zwave = builder.zwave
    val homekit = builder.homekit
    /**
     * Null and empty are different states here. fromDB always assigns a set, but a builder that
     * never ran fromDB leaves this null.
     */
    val autoLock: Set<AutoLockCapability>? = builder.autoLock
    val hasSpeaker = builder.hasSpeaker
    val rtc = builder.rtc
    val scheduledSmartAlerts = builder.scheduledSmartAlerts
    val chipset: List<Chipset> = builder.chipset
    val chipPrimary: String? = builder.chipPrimary
    val chipSecondary: String? = builder.chipSecondary
    val chipTertiary: String? = builder.chipTertiary
    val led = builder.led
    val standalone = builder.standalone
    val hardwareProfiles: Set<HardwareProfile> = builder.hardwareProfiles
    val validAccessories: Set<HardwareProfile> = builder.validAccessories
    val integratedDeadbolt = builder.integratedDeadbolt
    val installInstructions: LockCapabilitiesInstallInstructionsModel? = builder.installInstructions
    val hasIntegratedWiFi = builder.hasIntegratedWiFi
    val wifiFrequencies: List<WiFiFrequency> = builder.wifiFrequencies
    val batteryType: String? = builder.batteryType
    var lockPositionDetection: LockPositionDetection? = builder.lockPositionDetection
    var calibrationType: String? = builder.calibrationType
    val hasQRCode = builder.hasQRCode
    val isFirstAugustLock = builder.isFirstAugustLock
    val hasMagnetometer = builder.hasMagnetometer
    val manufacturer: String? = builder.manufacturer
    val insideLED = builder.insideLED
    val languages: List<String> = builder.languages
    val wrongCode = builder.wrongCode
    val shutdownTime = builder.shutdownTime
    val volume: List<String> = builder.volume
    val oneTouch = builder.oneTouch
    val hasModelNumber = builder.hasModelNumber
    val hasSerialNumber = builder.hasSerialNumber
    val integratedKeypad = builder.integratedKeypad
    val entryCodeSlots = builder.entryCodeSlots
    val factoryResetRequiresBLEConnection = builder.factoryResetRequiresBLEConnection
    val supportsFingerprintCredential = builder.supportsFingerprintCredential
    val supportsFingerprintOnlyAccess = builder.supportsFingerprintOnlyAccess
    val supportsIntegrationMode = builder.supportsIntegrationMode
    val supportsRFIDCredential = builder.supportsRFIDCredential
    val supportsRFIDLegacy = builder.supportsRFIDLegacy
    val supportsRFIDOnlyAccess = builder.supportsRFIDOnlyAccess
    val supportsRFIDWithCode = builder.supportsRFIDWithCode
    val supportsSecureMode = builder.supportsSecureMode
    val supportsSecureModeCodeDisable = builder.supportsSecureModeCodeDisable
    val supportsSecureModeMobileControl = builder.supportsSecureModeMobileControl
    val supportsDeliveryMode = builder.supportsDeliveryMode
    val supportsSchedulePerUser = builder.supportsSchedulePerUser
    /**
     * Nullable: null means no value came from the stored data.
     */
    val pinLength: Int? = builder.pinLength
    val supportsLowBatteryAutoUnlock = builder.supportsLowBatteryAutoUnlock
    val supportedProtocols: Set<SupportedHostLockProtocol> = builder.supportedProtocols
    val operatingModes: List<HostLockOpModes> = builder.operatingModes
    val doorAjarTiming: DoorAjarTiming? = builder.doorAjarTiming
    var hostHardwareLockInfo: HostHardwareLockInfo? = builder.hostHardwareLockInfo
    val supportedLockLanguages: List<SupportedLockLanguagesModel> = builder.supportedLockLanguages
    val hostLockRequiresAuthorization = builder.hostLockRequiresAuthorization
    val autoUnlock = builder.autoUnlock
    val supportedPartners: List<String> = builder.supportedPartners
    val isSupportsDualLockPrimary = builder.isSupportsDualLockPrimary
    val isSupportsDualLockSecondary = builder.isSupportsDualLockSecondary
    val supportsAutoHandingLock = builder.supportsAutoHandingLock
    val hasDoorPositionSensor = builder.hasDoorPositionSensor
    val supportsMasterCodeSetup = builder.supportsMasterCodeSetup
    val supportsMasterCodeLockSetting = builder.supportsMasterCodeLockSetting
    val noEntryCodeSchedule = builder.noEntryCodeSchedule
    val showGetHelpButton = builder.showGetHelpButton
    val masterPinSlot = builder.masterPinSlot
    /**
     * The min/max bounds for PIN length and slot are each nullable and copied independently.
     * Nothing here checks that min is no greater than max.
     */
    val pinLengthMin: Int? = builder.pinLengthMin
    val pinLengthMax: Int? = builder.pinLengthMax
    val pinSlotMin: Int? = builder.pinSlotMin
    val pinSlotMax: Int? = builder.pinSlotMax
    val supportedModules: List<String> = builder.supportedModules
    val supportsFaceCredential = builder.supportsFaceCredential
    val supportsFaceOnlyAccess = builder.supportsFaceOnlyAccess
    val supportsExternalFingerprintCredential = builder.supportsExternalFingerprintCredential
    val supportsShabbatMode = builder.supportsShabbatMode
    val supportsBluetoothMTUExchange = builder.supportsBluetoothMTUExchange
    val autoClose: Set<AutoCloseCapability>? = builder.autoClose
    val autoOpen = builder.autoOpen
    val supportsHandlePositionSensor = builder.supportsHandlePositionSensor
    val supportedDots: List<String> = builder.supportedDots
    val supportsRotation = builder.supportsRotation
    val supportsInsideDoorPinCredential = builder.supportsInsideDoorPinCredential
    val supportsEntryCodeDuringSetup = builder.supportsEntryCodeDuringSetup
    val supportsWiFiDuringSetup = builder.supportsWiFiDuringSetup
    val supportsMasterCodeOperatingMode = builder.supportsMasterCodeOperatingMode
    /**
     * matter and accessControlV2 stay null unless the stored data had a value.
     */
    val matter: Matter? = builder.matter
    val accessControlV2: AccessControlV2? = builder.accessControlV2
    val supportsAtomicPins = builder.supportsAtomicPins
    val isKeyFree = builder.isKeyFree
    val batteryVersion = builder.batteryVersion

    /**
     * Lists every field declared on this class through reflection, one tab-indented "name:value"
     * line each. Inherited fields are not included. The order is whatever getDeclaredFields
     * returns, which the JVM does not fix.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Capabilities:\n")
        // If reading any field throws, the loop stops there. The error is logged under the
        // "NWM-UI" tag and the text gathered so far is still returned, so the output can be cut
        // short.
        try {
            for (field in LockCapabilities::class.java.declaredFields) {
                sb.append("\t").append(field.name).append(":").append(field[this]).append("\n")
            }
        } catch (ex: Exception) {
            Timber.tag("NWM-UI").w(ex)
        }
        return sb.toString()
    }

    /**
     * Every setter is private, so fromDB is the only way to fill a builder. A builder that never
     * ran fromDB keeps the defaults shown here: false, 0, null or empty.
     */
    class Builder {
        var universalDeviceID: String? = null
            private set
        var type = 0
            private set
        var bluetooth = false
            private set
        var concurrentBLE = 0
            private set
        var supportsFastBridge = false
            private set
        var doorSense = false
            private set
        var zwave = false
            private set
        var homekit = false
            private set
        var autoLock: Set<AutoLockCapability>? = null
            private set
        var hasSpeaker = false
            private set
        var rtc = false
            private set
        var scheduledSmartAlerts = false
            private set
        var chipset: List<Chipset> = emptyList()
            private set
        var chipPrimary: String? = null
            private set
        var chipSecondary: String? = null
            private set
        var chipTertiary: String? = null
            private set
        var led = false
            private set
        var standalone = false
            private set
        var hardwareProfiles: Set<HardwareProfile> = emptySet()
            private set
        var validAccessories: Set<HardwareProfile> = emptySet()
            private set
        var integratedDeadbolt = false
            private set
        var installInstructions: LockCapabilitiesInstallInstructionsModel? = null
            private set
        var hasIntegratedWiFi = false
            private set
        var wifiFrequencies: List<WiFiFrequency> = emptyList()
            private set
        var batteryType: String? = null
            private set
        var lockPositionDetection: LockPositionDetection? = null
            private set
        var calibrationType: String? = null
            private set
        var hasQRCode = false
            private set
        var isFirstAugustLock = false
            private set
        var hasMagnetometer = false
            private set
        var manufacturer: String? = null
            private set
        var insideLED = false
            private set
        /**
         * The languages, volume and operatingModes lists are appended to rather than replaced.
         * Running fromDB twice on one builder therefore accumulates entries. The built object
         * holds these same list instances, so later appends on the builder show through it.
         */
        var languages: MutableList<String> = ArrayList()
            private set
        var wrongCode = false
            private set
        var shutdownTime = false
            private set
        var volume: MutableList<String> = ArrayList()
            private set
        var oneTouch = false
            private set
        var hasModelNumber = false
            private set
        var hasSerialNumber = false
            private set
        var integratedKeypad = false
            private set
        var entryCodeSlots = false
            private set
        var factoryResetRequiresBLEConnection = false
            private set
        var supportsFingerprintCredential = false
            private set
        var supportsFingerprintOnlyAccess = false
            private set
        var supportsIntegrationMode = false
            private set
        var supportsRFIDCredential = false
            private set
        var supportsRFIDLegacy = false
            private set
        var supportsRFIDOnlyAccess = false
            private set
        var supportsRFIDWithCode = false
            private set
        var supportsSecureMode = false
            private set
        var supportsSecureModeCodeDisable = false
            private set
        var supportsSecureModeMobileControl = false
            private set
        var supportsDeliveryMode = false
            private set
        var supportsSchedulePerUser = false
            private set
        var pinLength: Int? = null
            private set
        var supportsLowBatteryAutoUnlock = false
            private set
        var supportedProtocols: Set<SupportedHostLockProtocol> = emptySet()
            private set
        var operatingModes: MutableList<HostLockOpModes> = ArrayList()
            private set
        var doorAjarTiming: DoorAjarTiming? = null
            private set
        var hostHardwareLockInfo: HostHardwareLockInfo? = null
            private set
        var supportedLockLanguages: List<SupportedLockLanguagesModel> = emptyList()
            private set
        var hostLockRequiresAuthorization = false
            private set
        var autoUnlock = false
            private set
        var supportedPartners: List<String> = emptyList()
            private set
        var isSupportsDualLockPrimary = false
            private set
        var isSupportsDualLockSecondary = false
            private set
        var supportsAutoHandingLock = false
            private set
        var hasDoorPositionSensor = false
            private set
        var supportsMasterCodeSetup = false
            private set
        var supportsMasterCodeLockSetting = false
            private set
        var noEntryCodeSchedule = false
            private set
        var showGetHelpButton = false
            private set
        var masterPinSlot = 0
            private set
        var pinLengthMin: Int? = null
            private set
        var pinLengthMax: Int? = null
            private set
        var pinSlotMin: Int? = null
            private set
        var pinSlotMax: Int? = null
            private set
        var supportedModules: List<String> = emptyList()
            private set
        var supportsFaceCredential = false
            private set
        var supportsFaceOnlyAccess = false
            private set
        var supportsExternalFingerprintCredential = false
            private set
        var supportsShabbatMode = false
            private set
        var supportsBluetoothMTUExchange = false
            private set
        var autoClose: Set<AutoCloseCapability>? = null
            private set
        var autoOpen = false
            private set
        var supportsHandlePositionSensor = false
            private set
        var supportedDots: List<String> = emptyList()
            private set
        var supportsRotation = false
            private set
        var supportsInsideDoorPinCredential = false
            private set
        var supportsEntryCodeDuringSetup = false
            private set
        var supportsWiFiDuringSetup = false
            private set
        var supportsMasterCodeOperatingMode = false
            private set
        var matter: Matter? = null
            private set
        var accessControlV2: AccessControlV2? = null
            private set
        var supportsAtomicPins = false
            private set
        var isKeyFree = false
            private set
        var batteryVersion = 0
            private set
        var questionnaireID: String? = null
            private set
        /**
         * relatedCapabilities and questionnaireID are set on the builder only and are not copied
         * into LockCapabilities.
         */
        var relatedCapabilities: List<Capabilities> = ArrayList()
            private set

        // Copies the stored capability values into this builder.
        fun fromDB(data: LockCapabilitiesData): Builder {
            universalDeviceID = data.udID
            type = data.type
            bluetooth = data.isBluetooth
            concurrentBLE = data.concurrentBLE
            supportsFastBridge = data.isSupportsFastBridge
            doorSense = data.isDoorSense
            zwave = data.isZwave
            homekit = data.isHomekit
            // The cast is unchecked for the element type, and a null list fails it. Copying into a
            // HashSet drops duplicates and list order. autoClose below follows the same rule.
            autoLock = HashSet(data.autoLock as List<AutoLockCapability>)
            hasSpeaker = data.isHasSpeaker
            rtc = data.isRtc
            scheduledSmartAlerts = data.isScheduledSmartAlerts
            // The list is copied into a new ArrayList, so later changes to data's list do not
            // reach the builder.
            chipset = ArrayList(data.chipset as List<Chipset>)
            chipPrimary = data.chipPrimary
            chipSecondary = data.chipSecondary
            chipTertiary = data.chipTertiary
            led = data.isLed
            standalone = data.isStandalone
            hardwareProfiles = HashSet(data.hardwareProfiles as List<HardwareProfile>)
            validAccessories = HashSet(data.validAccessories as List<HardwareProfile>)
            integratedDeadbolt = data.isIntegratedDeadbolt
            installInstructions = data.installInstructions
            hasIntegratedWiFi = data.isHasIntegratedWiFi
            // This list is not copied, so the builder keeps a reference to the list held by data.
            wifiFrequencies = data.wifiFrequencies as List<WiFiFrequency>
            // Converted with toString whenever present. When absent, the builder's current value
            // (null by default) is kept.
            if (data.batteryType != null) batteryType = data.batteryType.toString()
            lockPositionDetection = data.lockPositionDetection
            // Same rule as batteryType: a present value is stored as its string form, otherwise
            // the current value stays.
            if (data.calibrationType != null) calibrationType = data.calibrationType.toString()
            hasQRCode = data.isHasQRCode
            isFirstAugustLock = data.isFirstAugustLock
            hasMagnetometer = data.isHasMagnetometer
            manufacturer = data.manufacturer
            insideLED = data.isInsideLED
            // A null language list leaves the list as it is rather than clearing it.
            if (data.languages != null) languages.addAll(data.languages as List<String>)
            wrongCode = data.isWrongCode
            shutdownTime = data.isShutdownTime
            if (data.volume != null) {
                volume.addAll(data.volume as List<String>)
            }
            oneTouch = data.isOneTouch
            hasModelNumber = data.isHasModelNumber
            hasSerialNumber = data.isHasSerialNumber
            integratedKeypad = data.isIntegratedKeypad
            entryCodeSlots = data.isEntryCodeSlots
            // A null list from data adds nothing, so operatingModes stays empty on a fresh
            // builder.
            val ops = data.operatingModes
            if (ops != null) {
                operatingModes.addAll(data.operatingModes as List<HostLockOpModes>)
            }
            // A null value keeps whatever the builder already holds rather than overwriting it.
            // hostHardwareLockInfo, matter and accessControlV2 follow the same guard.
            if (data.doorAjarTiming != null) {
                doorAjarTiming = data.doorAjarTiming
            }
            factoryResetRequiresBLEConnection = data.isFactoryResetRequiresBLEConnection
            supportsFingerprintCredential = data.isSupportsFingerprintCredential
            supportsFingerprintOnlyAccess = data.isSupportsFingerprintOnlyAccess
            supportsIntegrationMode = data.isSupportsIntegrationMode
            supportsRFIDCredential = data.isSupportsRFIDCredential
            supportsRFIDLegacy = data.isSupportsRFIDLegacy
            supportsRFIDOnlyAccess = data.isSupportsRFIDOnlyAccess
            supportsRFIDWithCode = data.isSupportsRFIDWithCode
            supportsSecureMode = data.isSupportsSecureMode
            supportsSecureModeCodeDisable = data.isSupportsSecureModeCodeDisable
            supportsSecureModeMobileControl = data.isSupportsSecureModeMobileControl
            supportsDeliveryMode = data.supportsDeliveryMode
            supportsSchedulePerUser = data.isSupportsSchedulePerUser
            // Passed through unchanged, so null stays null here and on the built object.
            pinLength = data.pinLength
            supportsLowBatteryAutoUnlock = data.isSupportsLowBatteryAutoUnlock
            // A null or empty list leaves the empty-set default in place. A non-empty one becomes
            // a HashSet, so repeated protocols collapse into one entry.
            if (data.supportedProtocols != null && data.supportedProtocols.size != 0) {
                supportedProtocols = HashSet(data.supportedProtocols as List<SupportedHostLockProtocol>)
            }
            val operatingModeList = data.operatingModes
            if (operatingModeList != null) {
                operatingModes.addAll(data.operatingModes as List<HostLockOpModes>)
            }
            // Null or empty keeps the empty default. Otherwise the entries are copied into a new
            // list, in their original order.
            if (data.supportedLockLanguages != null && !data.supportedLockLanguages.isEmpty()) {
                supportedLockLanguages = ArrayList(data.supportedLockLanguages as List<SupportedLockLanguagesModel>)
            }
            if (data.hostHardwareLockInfo != null) {
                hostHardwareLockInfo = data.hostHardwareLockInfo
            }
            hostLockRequiresAuthorization = data.isHostLockRequiresAuthorization
            autoUnlock = data.isAutoUnlockEnabled
            // Copied as-is, without an element cast. It is only replaced when non-empty.
            if (data.supportedPartners != null && data.supportedPartners.size != 0) {
                supportedPartners = ArrayList(data.supportedPartners)
            }
            isSupportsDualLockPrimary = data.isSupportsDualLockPrimary
            isSupportsDualLockSecondary = data.isSupportsDualLockSecondary
            supportsAutoHandingLock = data.isSupportsAutoHandingLock
            // This value, along with supportsShabbatMode and supportsBluetoothMTUExchange, is read
            // through a method on data rather than a property.
            hasDoorPositionSensor = data.hasDoorPositionSensor()
            supportsMasterCodeSetup = data.isSupportsMasterCodeSetup
            supportsMasterCodeLockSetting = data.isSupportsMasterCodeLockSetting
            noEntryCodeSchedule = data.isNoEntryCodeSchedule
            showGetHelpButton = data.isShowGetHelpButton
            // Copied as-is. 0 is also the default when fromDB never runs.
            masterPinSlot = data.masterPinSlot
            pinLengthMin = data.pinLengthMin
            pinLengthMax = data.pinLengthMax
            pinSlotMin = data.pinSlotMin
            pinSlotMax = data.pinSlotMax
            // Same rule as supportedLockLanguages: only a non-empty list replaces the empty
            // default.
            if (data.supportedModules != null && !data.supportedModules.isEmpty()) {
                supportedModules = ArrayList(data.supportedModules as List<String>)
            }
            supportsFaceCredential = data.isSupportsFaceCredential
            supportsFaceOnlyAccess = data.isSupportsFaceOnlyAccess
            supportsExternalFingerprintCredential = data.isSupportsExternalFingerprintCredential
            supportsShabbatMode = data.supportsShabbatMode()
            supportsBluetoothMTUExchange = data.supportsBluetoothMTUExchange()
            autoClose = HashSet(data.autoClose as List<AutoCloseCapability>)
            autoOpen = data.autoOpen
            supportsHandlePositionSensor = data.supportsHandlePositionSensor
            // Only a non-empty list replaces the empty default, and it is copied.
            if (data.supportedDots != null && !data.supportedDots.isEmpty()) {
                supportedDots = ArrayList(data.supportedDots as List<String>)
            }
            supportsRotation = data.supportsRotation
            supportsInsideDoorPinCredential = data.supportsInsideDoorPinCredential
            supportsEntryCodeDuringSetup = data.supportsEntryCodeDuringSetup
            supportsWiFiDuringSetup = data.supportsWiFiDuringSetup
            supportsMasterCodeOperatingMode = data.supportsMasterCodeOperatingMode
            if (data.matter != null) {
                matter = data.matter
            }
            if (data.accessControlV2 != null) {
                accessControlV2 = data.accessControlV2
            }
            supportsAtomicPins = data.supportsAtomicPins
            isKeyFree = data.isKeyFree
            batteryVersion = data.batteryVersion
            // Returns the same builder so calls can be chained.
            return this
        }

    }
}
