/*
 * Models the feature set of one smart lock as a data class, and contains the code that fills it
 * and moves it between Android components. A Builder collects values from an API response
 * (fromAPI) or a stored row (fromDB), and those values can be adjusted through with() or by direct
 * assignment. build() then hands the Builder to a secondary constructor, which copies every field
 * by position into the primary constructor. writeToParcel writes each property in a fixed order,
 * and the nested Creator reads them back in that same order, so the two sequences and the primary
 * constructor's parameter order must always change together. Query methods such as
 * isCalibrationNeeded and isAutoUnlockSupported combine several stored flags into single answers.
 */
package com.bradalia.luna.model.capability

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesResponse
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData
import com.tallevo.device.core.model.Chipset
import unnamed.Consumer

/**
 * Because this is a data class, equals, hashCode, toString and copy cover every
 * primary-constructor parameter. That includes the five declared with var: doorSense,
 * lockPositionDetection, calibrationType, relatedCapabilities and hostHardwareLockInfo.
 * Reassigning one of those after the object has gone into a hash-based collection changes its hash
 * code. writeToParcel passes relatedCapabilities elements to writeParcelable, so Capabilities must
 * be a Parcelable type, and this class is parcelled through that interface.
 */
data class LockCapabilities(
    /**
     * The [String] you can use to uniquely identify the host lock
     */
    val universalDeviceID: String? = null,
    /**
     * Serial identifier for the host lock
     */
    val serialID: String? = null,
    /**
     * Identifier of the questionnaire that defined this slice of capabilities
     */
    val questionnaireID: String? = null,
    /**
     * The type of host lock for which these capabilities are defined
     */
    val type: Int = 0,
    /**
     * @param bluetooth Boolean to determine if the host lock supports Bluetooth capability
     */
    val bluetooth: Boolean = false,
    /**
     * Integer specifying the number of BLE connections allowed concurrently
     */
    val concurrentBLE: Int = 0,
    /**
     * @param supportsFastBridge Boolean to determine if the host lock supports a fast bridge mode connection.
     */
    val supportsFastBridge: Boolean = false,
    /**
     * @param doorSense Boolean to determine if the host lock supports Door Sense capability
     */
    var doorSense: Boolean = false,
    /**
     * @param zwave Boolean to determine if the host lock supports Z-Wave capability
     */
    val zwave: Boolean = false,
    /**
     * @param homekit Boolean to determine if the host lock supports Homekit capability
     */
    val homekit: Boolean = false,
    /**
     * @param autoLock The auto-lock settings supported by the host lock
     */
    val autoLock: Set<AutoLockCapability>? = null,
    /**
     * @param hasSpeaker Boolean to determine if the host lock has a sound speaker
     */
    val hasSpeaker: Boolean = false,
    /**
     * @param rtc Boolean to determine if the host lock supports Real-Time Clock capability
     */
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
    /**
     * Boolean to determine if the host lock has an LED
     */
    val led: Boolean = false,
    /**
     * @property [standalone] Can the lock run completely independently of the cloud and associated api dependencies.
     */
    val standalone: Boolean = false,
    /**
     * @property [hardwareProfiles] type and version of host lock
     */
    val hardwareProfiles: Set<HardwareProfile> = emptySet(),
    /**
     * @property [validAccessories] type and version of accessory hardware supported by the host lock
     */
    val validAccessories: Set<HardwareProfile> = emptySet(),
    val integratedDeadbolt: Boolean = false,
    /**
     * @property [installInstructions] Instructions of how to properly aim flywheel & camera
     */
    val installInstructions: LockCapabilitiesInstallInstructionsModel? = null,
    /**
     * @property [hasIntegratedWiFi] Whether the host lock has integrated WiFi capability.
     */
    val hasIntegratedWiFi: Boolean = false,
    /**
     * @property [wifiFrequencies] The available WiFi frequencies that can be configured based on the host lock
     */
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
    /**
     * @property [hasQRCode] lock has the ability to provide or scan a QR code.
     */
    val hasQRCode: Boolean = false,
    /**
     * @property [isFirstAugustLock] Flag for users who have not used an August lock yet
     */
    val isFirstAugustLock: Boolean = false,
    /**
     * True if the device has a magnetometer
     */
    val hasMagnetometer: Boolean = false,
    /**
     * Name of the manufacturer
     */
    val manufacturer: String? = null,
    /**
     * @property [insideLED] Used to determine if the host lock has an inside LED
     */
    val insideLED: Boolean = false,
    /**
     * @property [languages] Languages supported by the host lock
     */
    val languages: List<String> = emptyList(),
    /**
     * True if the device supports wrong code detection
     */
    val wrongCode: Boolean = false,
    /**
     * @property [shutdownTime] Whether the host lock supports the Shutdown Time option
     */
    val shutdownTime: Boolean = false,
    /**
     * @property [volume] Volume options supported by the host lock
     */
    val volume: List<String> = emptyList(),
    /**
     * @property [oneTouch] Whether or not the host lock has one touch capabilities for favorites
     */
    val oneTouch: Boolean = false,
    /**
     * @property [hasModelNumber] Whether or not the host lock has a model number
     */
    val hasModelNumber: Boolean = false,
    /**
     * @property [hasSerialNumber] Whether or not the host lock has a serial number
     */
    val hasSerialNumber: Boolean = false,
    /**
     * @property [integratedKeypad] Whether or not the host lock has an integrated keypad
     */
    val integratedKeypad: Boolean = false,
    /**
     * Whether or not the host lock supports entry code slots
     */
    val entryCodeSlots: Boolean = false,
    /**
     * Whether or not the host lock requires a BLE connection before attempting a factory reset
     */
    val factoryResetRequiresBLEConnection: Boolean = false,
    val supportsFingerprintCredential: Boolean = false,
    val supportsFingerprintOnlyAccess: Boolean = false,
    /**
     * @property [supportsIntegrationMode]
     * Supports the lock keysafe to be in integration mode
     */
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
    /**
     * @property [supportedProtocols]
     * The Network Protocols the lock supports
     */
    val supportedProtocols: Set<SupportedHostLockProtocol> = emptySet(),
    /**
     * @property [operatingModes]
     * The Modes of Operation the lock supports
     */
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
    /**
     * @param supportedLockLanguages List of supported languages by the lock
     */
    val supportedLockLanguages: List<SupportedLockLanguagesModel> = emptyList(),
    /**
     * @param hostLockRequiresAuthorization Boolean to determine if the host lock requires an authorization to be set
     */
    val hostLockRequiresAuthorization: Boolean = false,
    /**
     * @param autoUnlock Boolean to determine if the host lock supports auto unlock
     */
    val autoUnlock: Boolean = false,
    /**
     * List of partners that the capabilities supports.
     */
    val supportedPartners: List<String> = emptyList(),
    /**
     * @param isSupportsDualLockPrimary Boolean to determine if the host lock supports dual lock domestic primary functionality
     */
    val isSupportsDualLockPrimary: Boolean = false,
    /**
     * @param isSupportsDualLockSecondary Boolean to determine if the host lock supports dual lock domestic secondary functionality
     */
    val isSupportsDualLockSecondary: Boolean = false,
    /**
     * @param supportsAutoHandingLock Boolean to determine if the host lock supports auto handing
     */
    val supportsAutoHandingLock: Boolean = false,
    /**
     * Flag to determine if the smart lock has a door position sensor
     */
    val hasDoorPositionSensor: Boolean = false,
    /**
     * Flag to determine if the lock supports MasterCode Setup
     */
    val supportsMasterCodeSetup: Boolean = false,
    /**
     * Flag to determine if the MasterCode Lock Setting will be shown for the lock
     */
    val supportsMasterCodeLockSetting: Boolean = false,
    val noEntryCodeSchedule: Boolean = false,
    /**
     * Flag to determine if the Get Help button is shown for the lock
     */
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
    /**
     * @param autoClose [AutoCloseCapability] The supported auto close settings
     */
    val autoClose: Set<AutoCloseCapability>? = null,
    /**
     * @param autoOpen Whether the host lock supports auto opening functionality
     */
    val autoOpen: Boolean = false,
    val supportsHandlePositionSensor: Boolean = false,
    /**
     * @param supportedDots List of supported dots by the lock
     */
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
    /**
     * Whether the host lock is key-free
     */
    val isKeyFree: Boolean = false,
    /**
     * Int representing the battery version of the lock
     */
    val batteryVersion: Int = 0
) : Capabilities {

    // Only autoLock is set here, and every other property keeps its primary-constructor default.
    // Passing null stores null rather than an empty set.
    constructor(autoLockProperty: Set<AutoLockCapability>?) : this(
        autoLock = autoLockProperty
    )

    // The builder's fields are copied by position into the primary constructor.
    constructor(builder: Builder) : this(
        builder.universalDeviceID,
        builder.serialID,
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

    // Compares the lock's allowed number of simultaneous BLE connections against 2. A value of 2
    // or more returns true, while 1 and the default 0 return false.
    fun canPairMultipleBleConnections(): Boolean {
        return concurrentBLE >= 2
    }

    // Auto-lock counts as enabled only when the supported set is present and lacks NONE. A null
    // set gives null == false, which is false. An empty set gives true. Any set that includes
    // NONE, such as {NONE}, gives false.
    fun isAutoLockEnabled(): Boolean = autoLock?.contains(AutoLockCapability.NONE) == false

    // Returns the stored autoUnlock flag as it is. isAutoUnlockSupported below may ignore this
    // same flag when hardware info is present.
    fun isAutoUnlockEnabled(): Boolean = autoUnlock
    // Hardware info takes priority. When hostHardwareLockInfo is set, its autoUnlockAllowed
    // decides the result and autoUnlock is never read. Only when it is null does the stored
    // autoUnlock flag answer. fromAPI and fromDB set hostHardwareLockInfo only when their source
    // has one, so the answering path depends on what filled the builder.
    fun isAutoUnlockSupported(): Boolean {
        return if(hostHardwareLockInfo != null) {
            // The !! is needed because hostHardwareLockInfo is a var property, and Kotlin will not
            // smart cast a var after a null check.
            hostHardwareLockInfo!!.autoUnlockAllowed
        } else {
            autoUnlock
        }
    }

    // && binds tighter than ||, so this reads as: (magnetometer and door sense) or (detection is
    // not AUTOMATIC) or (calibration type is MULTI_TURN). A null lockPositionDetection is not
    // AUTOMATIC, so a lock with no detection type always needs calibration. Calling equals on a
    // null String? returns false rather than throwing. Example: AUTOMATIC detection, no
    // magnetometer and calibrationType "MULTI_TURN" gives true through the third clause alone.
    fun isCalibrationNeeded(): Boolean {
        return hasMagnetometer && doorSense
                || lockPositionDetection != LockPositionDetection.AUTOMATIC
                || calibrationType.equals("MULTI_TURN")
    }

    // True only when detection is neither MAGENETIC_ENCODER nor ACCELEROMETER and there is no
    // magnetometer. A null lockPositionDetection passes both inequality checks, so a lock with no
    // detection type and no magnetometer counts as automatic. Having a magnetometer makes the
    // result false whatever the detection type.
    fun isDoorCalibrationAutomatic(): Boolean =
        (lockPositionDetection != LockPositionDetection.MAGENETIC_ENCODER &&
                lockPositionDetection != LockPositionDetection.ACCELEROMETER && !hasMagnetometer)

    // Same condition as the first clause of isCalibrationNeeded, so whenever this returns true,
    // that method returns true as well.
    fun isNeedDoorSenseInstallation(): Boolean = hasMagnetometer && doorSense

    // True if the lock can take either dual-lock role. fromAPI and fromDB fill the two flags
    // separately.
    fun isSupportsDualLock(): Boolean = isSupportsDualLockPrimary || isSupportsDualLockSecondary

    /**
     * Wraps various capabilities for the Unity Device Settings page
     *
     * @return true if the lock supports anything found in the Unity settings page, otherwise false
     */
    fun isUnityDeviceSettingEnabled(): Boolean = supportedLockLanguages.isNotEmpty() ||
            volume.isNotEmpty() || supportsDeliveryMode || insideLED

    // Requires both the delivery-mode flag and a partner list holding the id of that
    // SupportedPartners entry. contains compares strings exactly, so an id with different casing
    // does not match. supportedPartners stays empty when neither the response nor the stored row
    // supplies partners, and then this returns false.
    fun supportsAmazonKey(): Boolean = supportsDeliveryMode && supportedPartners.contains(
        SupportedPartners.AMAZON_KEY.id)

    // Writes each property in a fixed order that createFromParcel reads back one for one. Adding,
    // removing or moving a field means editing both methods at the same position; otherwise every
    // later value is read from the wrong place. Booleans are written as the ints 1 or 0. A
    // nullable value is preceded by an int flag, 0 for null and 1 for present, and the value
    // follows only when the flag is 1. Enums are written by name and read with valueOf, so a
    // parcel holding a name that no longer matches a constant fails to read.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeString(universalDeviceID)
        writeString(serialID)
        writeString(questionnaireID)
        writeInt(type)
        // Example of the boolean encoding: bluetooth true writes 1, and the reader turns any
        // non-zero int back into true.
        writeInt(if (bluetooth) 1 else 0)
        writeInt(concurrentBLE)
        writeInt(if (supportsFastBridge) 1 else 0)
        writeInt(if (doorSense) 1 else 0)
        writeInt(if (zwave) 1 else 0)
        writeInt(if (homekit) 1 else 0)
        // A nullable set gets a presence flag and then, only when present, a count followed by
        // that many names. A null set writes just 0, while an empty set writes 1 and then 0, so
        // the reader keeps null and empty apart.
        if (autoLock == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(autoLock.size)
            for (cap in autoLock) {
                writeString(cap.name)
            }
        }
        writeInt(if (hasSpeaker) 1 else 0)
        writeInt(if (rtc) 1 else 0)
        writeInt(if (scheduledSmartAlerts) 1 else 0)
        // chipset has no presence flag because it is non-nullable. Its count is followed by each
        // element written through writeParcelable, and the reader resolves those elements with the
        // LockCapabilities class loader.
        writeInt(chipset.size)
        for (cap in chipset) {
            writeParcelable(cap, flags)
        }
        writeString(chipPrimary)
        writeString(chipSecondary)
        writeString(chipTertiary)
        writeInt(if (led) 1 else 0)
        writeInt(if (standalone) 1 else 0)
        // Sets are written in their iteration order. The reader rebuilds them as LinkedHashSet, so
        // after the round trip their order is the order written here; equality is unaffected
        // either way.
        writeInt(hardwareProfiles.size)
        for (profile in hardwareProfiles) {
            writeString(profile.name)
        }
        writeInt(validAccessories.size)
        for (profile in validAccessories) {
            writeString(profile.name)
        }
        writeInt(if (integratedDeadbolt) 1 else 0)
        // The nested model writes its own fields straight into the same parcel after the flag. Its
        // CREATOR reads them back at that position, so its format is part of this one.
        if (installInstructions == null) {
            writeInt(0)
        } else {
            writeInt(1)
            installInstructions.writeToParcel(dest, flags)
        }
        writeInt(if (hasIntegratedWiFi) 1 else 0)
        writeInt(wifiFrequencies.size)
        for (freq in wifiFrequencies) {
            writeString(freq.name)
        }
        writeString(batteryType)
        // The flag tells the reader whether to call valueOf on the next string at all. This avoids
        // reading a null name into valueOf.
        if (lockPositionDetection == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(lockPositionDetection?.name)
        }
        writeString(calibrationType)
        writeInt(if (hasQRCode) 1 else 0)
        writeInt(if (isFirstAugustLock) 1 else 0)
        writeInt(if (hasMagnetometer) 1 else 0)
        writeString(manufacturer)
        writeInt(if (insideLED) 1 else 0)
        // writeStringList writes the list with its own length. The reader follows
        // createStringArrayList with !!, which relies on these lists being non-null, as their
        // non-nullable types already require.
        writeStringList(languages)
        writeInt(if (wrongCode) 1 else 0)
        writeInt(if (shutdownTime) 1 else 0)
        writeStringList(volume)
        writeInt(if (oneTouch) 1 else 0)
        writeInt(if (hasModelNumber) 1 else 0)
        writeInt(if (hasSerialNumber) 1 else 0)
        writeInt(if (integratedKeypad) 1 else 0)
        writeInt(if (entryCodeSlots) 1 else 0)
        writeInt(if (factoryResetRequiresBLEConnection) 1 else 0)
        writeInt(if (supportsFingerprintCredential) 1 else 0)
        writeInt(if (supportsFingerprintOnlyAccess) 1 else 0)
        writeInt(if (supportsIntegrationMode) 1 else 0)
        writeInt(if (supportsRFIDCredential) 1 else 0)
        writeInt(if (supportsRFIDLegacy) 1 else 0)
        writeInt(if (supportsRFIDOnlyAccess) 1 else 0)
        writeInt(if (supportsRFIDWithCode) 1 else 0)
        writeInt(if (supportsSecureMode) 1 else 0)
        writeInt(if (supportsSecureModeCodeDisable) 1 else 0)
        writeInt(if (supportsSecureModeMobileControl) 1 else 0)
        writeInt(if (supportsDeliveryMode) 1 else 0)
        writeInt(if (supportsSchedulePerUser) 1 else 0)
        // pinLength is an Int?, so a plain writeInt cannot hold it. The flag lets a null pin
        // length survive the round trip instead of turning into 0.
        if (pinLength == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pinLength)
        }
        writeInt(if (supportsLowBatteryAutoUnlock) 1 else 0)

        // Both collections are written as a count plus names. The reader turns supportedProtocols
        // into a LinkedHashSet and operatingModes into an ArrayList, matching their declared
        // types.
        writeInt(supportedProtocols.size)
        for (profile in supportedProtocols) {
            writeString(profile.name)
        }

        writeInt(operatingModes.size)
        for (profile in operatingModes) {
            writeString(profile.name)
        }

        // Like installInstructions, doorAjarTiming writes itself inline after the flag and is read
        // back by DoorAjarTiming.CREATOR.
        if (doorAjarTiming == null) {
            writeInt(0)
        } else {
            writeInt(1)
            doorAjarTiming.writeToParcel(dest, flags)
        }
        
        // Each related Capabilities element goes through writeParcelable, which also records the
        // element's class name. That lets the reader rebuild whichever Capabilities implementation
        // was stored. A nested LockCapabilities element is written by this same method.
        writeInt(relatedCapabilities.size)
        for (capabilities in relatedCapabilities) {
            writeParcelable(capabilities, flags)
        }

        // hostHardwareLockInfo is checked for null first and then written with ?. because, as a
        // var, it cannot be smart cast.
        if (hostHardwareLockInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            hostHardwareLockInfo?.writeToParcel(dest, flags)
        }

        // Unlike chipset, these elements are written with their own writeToParcel, with no class
        // name or null flag per element. The reader rebuilds each one directly through
        // SupportedLockLanguagesModel.CREATOR.
        writeInt(supportedLockLanguages.size)
        for (lock in supportedLockLanguages) {
            lock.writeToParcel(dest, flags)
        }

        writeInt(if (hostLockRequiresAuthorization) 1 else 0)
        writeInt(if (autoUnlock) 1 else 0)
        writeStringList(supportedPartners)
        writeInt(if (isSupportsDualLockPrimary) 1 else 0)
        writeInt(if (isSupportsDualLockSecondary) 1 else 0)
        writeInt(if (supportsAutoHandingLock) 1 else 0)
        writeInt(if (hasDoorPositionSensor) 1 else 0)
        writeInt(if (supportsMasterCodeSetup) 1 else 0)
        writeInt(if (supportsMasterCodeLockSetting) 1 else 0)
        writeInt(if (noEntryCodeSchedule) 1 else 0)
        writeInt(if (showGetHelpButton) 1 else 0)
        // masterPinSlot is a non-null Int and is written bare, without a flag. The four nullable
        // pin bounds that follow each get a flag.
        writeInt(masterPinSlot)

        // Each of the four pin bounds uses the same flag-then-value pattern. A parcel with all
        // four bounds present uses eight ints here, and one with all four null uses four.
        if (pinLengthMin == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pinLengthMin)
        }
        if (pinLengthMax == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pinLengthMax)
        }
        if (pinSlotMin == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pinSlotMin)
        }
        if (pinSlotMax == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pinSlotMax)
        }

        writeStringList(supportedModules)
        writeInt(if (supportsFaceCredential) 1 else 0)
        writeInt(if (supportsFaceOnlyAccess) 1 else 0)
        writeInt(if (supportsExternalFingerprintCredential) 1 else 0)
        writeInt(if (supportsShabbatMode) 1 else 0)
        writeInt(if (supportsBluetoothMTUExchange) 1 else 0)

        // autoClose mirrors autoLock above: a flag, then a count and names only when present.
        // Objects from Builder.build() have a non-null autoClose by default, so they write 1
        // followed by a count.
        if (autoClose == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(autoClose.size)
            for (cap in autoClose) {
                writeString(cap.name)
            }
        }

        writeInt(if (autoOpen) 1 else 0)
        writeInt(if (supportsHandlePositionSensor) 1 else 0)
        writeStringList(supportedDots)
        writeInt(if (supportsRotation) 1 else 0)
        writeInt(if (supportsInsideDoorPinCredential) 1 else 0)
        writeInt(if (supportsEntryCodeDuringSetup) 1 else 0)
        writeInt(if (supportsWiFiDuringSetup) 1 else 0)
        writeInt(if (supportsMasterCodeOperatingMode) 1 else 0)
        // matter and accessControlV2 each write themselves inline after their flag and are read
        // back by their own CREATOR.
        if (matter == null) {
            writeInt(0)
        } else {
            writeInt(1)
            matter.writeToParcel(dest, flags)
        }
        if (accessControlV2 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            accessControlV2.writeToParcel(dest, flags)
        }

        writeInt(if (supportsAtomicPins) 1 else 0)
        writeInt(if (isKeyFree) 1 else 0)
        // batteryVersion is also the last value read by createFromParcel. A new field appended
        // after it must be appended at the end of both methods.
        writeInt(batteryVersion)
    }


    // Static members shared by all instances: the door-ajar bounds, the multi-turn calibration
    // string and the Parcelable CREATOR.
    companion object {
        /**
         * Minimum door ajar timing.
         */
        const val MIN_DOOR_AJAR_TIMING: Int = 0

        /**
         * Maximum door ajar timing.
         */
        const val MAX_DOOR_AJAR_TIMING: Int = 3600

        /**
         * Holds the same text that isCalibrationNeeded compares calibrationType against.
         */
        const val MULTITURN: String = "MULTI_TURN"

        @JvmField
        val CREATOR: Parcelable.Creator<LockCapabilities> = Creator()
    }

    // Mutable collector for every LockCapabilities field. It is filled by fromAPI, fromDB, with or
    // direct assignment, and build() turns it into an object. Most defaults match the primary
    // constructor's, but three differ: autoClose starts as an empty set rather than null, and
    // supportsWiFiDuringSetup and supportsMasterCodeOperatingMode start true rather than false. So
    // Builder().build() is not equal to LockCapabilities().
    class Builder {
        /**
         * Neither fromAPI nor fromDB assigns serialID, so it stays null unless set directly before
         * build().
         */
        var serialID: String? = null
        // fromDB restores it from the stored row.
        var universalDeviceID: String? = null
        /**
         * fromAPI assigns questionnaireID from the response even when the response value is null.
         * fromDB does not touch it.
         */
        var questionnaireID: String? = null
        var type: Int = 0
        var bluetooth: Boolean = false
        var concurrentBLE: Int = 0
        var supportsFastBridge: Boolean = false
        var doorSense: Boolean = false
        var zwave: Boolean = false
        var homekit: Boolean = false
        // Left unset, an object from build() has a null autoLock rather than an empty set.
        var autoLock: Set<AutoLockCapability>? = null
        var hasSpeaker: Boolean = false
        var rtc: Boolean = false
        var scheduledSmartAlerts: Boolean = false
        var chipset: List<Chipset> = emptyList()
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
        /**
         * fromAPI never assigns wifiFrequencies, so it is filled only by fromDB or by direct
         * assignment.
         */
        var wifiFrequencies: List<WiFiFrequency> = emptyList()
        var batteryType: String? = null
        var lockPositionDetection: LockPositionDetection? = null
        var calibrationType: String? = null
        var hasQRCode: Boolean = false
        var isFirstAugustLock: Boolean = false
        var hasMagnetometer: Boolean = false
        var manufacturer: String? = null
        var insideLED: Boolean = false
        /**
         * languages and volume are mutable lists that fromAPI and fromDB append to rather than
         * replace. Values already present stay ahead of the new ones.
         */
        var languages: MutableList<String> = mutableListOf()
        var wrongCode: Boolean = false
        var shutdownTime: Boolean = false
        var volume: MutableList<String> = mutableListOf()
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
        /**
         * null means no pin length is known. fromAPI and fromDB both assign it directly, so a null
         * from either source clears an earlier value.
         */
        var pinLength: Int? = null
        var supportsLowBatteryAutoUnlock: Boolean = false
        var supportedProtocols: Set<SupportedHostLockProtocol> = HashSet()
        /**
         * fromAPI appends to operatingModes, while fromDB ends by replacing it with a copy of the
         * stored list.
         */
        var operatingModes: MutableList<HostLockOpModes> = ArrayList()
        var doorAjarTiming: DoorAjarTiming? = null
        /**
         * Neither fromAPI nor fromDB fills relatedCapabilities. It stays empty unless assigned or
         * added to directly.
         */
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
        /**
         * Plain Int with 0 as its default. fromAPI changes it only when the response has a
         * masterPinSlot.
         */
        var masterPinSlot: Int = 0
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
        // A LinkedHashSet keeps insertion order. Equality between sets ignores order.
        var autoClose: Set<AutoCloseCapability>? = LinkedHashSet()
        var autoOpen: Boolean = false
        var supportsHandlePositionSensor: Boolean = false
        var supportedDots: List<String> = mutableListOf()
        var supportsRotation: Boolean = false
        var supportsInsideDoorPinCredential: Boolean = false
        var supportsEntryCodeDuringSetup: Boolean = false
        // One of only two Boolean flags that default to true. A lock built without setting it
        // reports true.
        var supportsWiFiDuringSetup: Boolean = true
        // This also defaults to true. It must be set to false explicitly to turn it off.
        var supportsMasterCodeOperatingMode: Boolean = true
        var matter: Matter? = null
        var accessControlV2: AccessControlV2? = null
        var supportsAtomicPins: Boolean = false
        var isKeyFree: Boolean = false
        /**
         * Stays 0 unless the response carries a value or the stored row is loaded.
         */
        var batteryVersion: Int = 0

        fun fromAPI(data: LockCapabilitiesResponse?) = apply {
            // A null response leaves the builder unchanged, and apply still returns it. The fields
            // read with !! below, such as type, bluetooth, concurrentBLE, doorSense, standalone,
            // hasIntegratedWiFi and hasQRCode, must be present. A response missing any of them
            // throws NullPointerException partway through, and the fields assigned before that
            // point stay changed.
            data?.let { model ->
                type = model.type!!
                bluetooth = model.bluetooth!!

                concurrentBLE = model.concurrentBLE!!
                supportsFastBridge = model.supportsFastBridge!!
                doorSense = model.doorSense!!
                zwave = model.zwave!!
                homekit = model.homekit!!

                // The response's autolock is copied into a new HashSet, so later changes to the
                // response's collection do not reach the builder. A missing autolock keeps
                // whatever autoLock already held, which is null by default.
                model.autolock?.let { autolock -> autoLock = HashSet(autolock) }

                hasSpeaker = model.hasSpeaker!!
                rtc = model.rtc!!
                scheduledSmartAlerts = model.scheduledSmartAlerts!!

                // chipset is assigned the response's list itself, without a copy, and only when
                // that list is present.
                model.chipset?.let { chipset = it }

                // All three chip names are assigned together whenever chipSets is present. A null
                // secondary or tertiary there therefore clears an earlier value.
                model.chipSets?.let { chipSets ->
                    chipPrimary = chipSets.primary
                    chipSecondary = chipSets.secondary
                    chipTertiary = chipSets.tertiary
                }

                // Optional - led may be missing from the response, so it falls back to false.
                led = model.led ?: false

                // standalone is required, like the flags above, while led just before it falls
                // back to false.
                standalone = model.standalone!!

                // Profiles and accessories, like protocols further down, are copied into fresh
                // HashSets. When the response leaves them out, the builder keeps its current sets.
                model.hardwareProfiles?.let { hardwareProfiles -> this.hardwareProfiles = HashSet(hardwareProfiles) }
                model.validAccessories?.let { validAccessories -> this.validAccessories = HashSet(validAccessories) }
                model.integratedDeadbolt?.let { integratedDeadbolt -> this.integratedDeadbolt = integratedDeadbolt }
                model.installInstructions?.let { installInstructions ->
                    this.installInstructions = installInstructions
                }
                hasIntegratedWiFi = model.hasIntegratedWiFi!!
                // batteryType and calibrationType are stored as the toString() of whatever the
                // response holds, and only when present.
                model.batteryType?.let { batteryType = it.toString() }
                // Assigned directly, so a response without a detection type sets this to null.
                // isCalibrationNeeded then treats the lock as needing calibration.
                lockPositionDetection = model.lockPositionDetection
                model.calibrationType?.let { calibrationType = it.toString() }
                hasQRCode = model.hasQRCode!!

                isFirstAugustLock = model.isFirstAugustLock!!
                questionnaireID = model.questionnaireID
                // The optional flags from here on use ?.let. A value missing from the response
                // keeps the builder's current value instead of resetting it to false.
                model.hasMagnetometer?.let { hasMagnetometer = it }

                // manufacturer is overwritten even when the response value is null.
                manufacturer = model.manufacturer
                model.insideLED?.let { insideLED = it }

                // Non-empty language and volume lists are appended to the builder's lists. Empty
                // or missing lists leave them untouched.
                model.languages?.takeIf { it.isNotEmpty() }?.let { list ->
                    languages.addAll(list)
                }
                model.wrongCode?.let { wrongCode = it }
                model.shutdownTime?.let { shutdownTime = it }
                model.volume?.takeIf { it.isNotEmpty() }?.let { list ->
                    volume.addAll(list)
                }
                model.oneTouch?.let { oneTouch = it }
                model.hasModelNumber?.let { hasModelNumber = it }
                model.hasSerialNumber?.let { hasSerialNumber = it }
                model.integratedKeypad?.let { integratedKeypad = it }
                model.entryCodeSlots?.let { entryCodeSlots = it }
                model.factoryResetRequiresBLEConnection?.let { factoryResetRequiresBLEConnection = it }

                model.supportsFingerprintCredential?.let { supportsFingerprintCredential = it }
                model.supportsFingerprintOnlyAccess?.let { supportsFingerprintOnlyAccess = it }

                model.supportsIntegrationMode?.let { supportsIntegrationMode = it }

                model.supportsRFIDCredential?.let { supportsRFIDCredential = it }
                model.supportsRFIDLegacy?.let { supportsRFIDLegacy = it }
                model.supportsRFIDOnlyAccess?.let { supportsRFIDOnlyAccess = it }
                model.supportsRFIDWithCode?.let { supportsRFIDWithCode = it }

                model.supportsSecureMode?.let { supportsSecureMode = it }
                model.supportsSecureModeCodeDisable?.let { supportsSecureModeCodeDisable = it }
                model.supportsSecureModeMobileControl?.let { supportsSecureModeMobileControl = it }

                model.supportsDeliveryMode?.let { supportsDeliveryMode = it }
                model.supportsSchedulePerUser?.let { supportsSchedulePerUser = it }
                // Assigned directly, so a missing pinLength clears any earlier value.
                pinLength = model.pinLength
                model.supportsLowBatteryAutoUnlock?.let { supportsLowBatteryAutoUnlock = it }

                model.supportedProtocols?.let { supportedProtocols ->
                    this.supportedProtocols = HashSet(supportedProtocols)
                }
                // Null entries are dropped before the modes are appended. An empty or missing list
                // leaves operatingModes as it is.
                model.operatingModes?.takeIf { it.isNotEmpty() }?.let { list -> operatingModes.addAll(list.filterNotNull()) }

                model.doorAjarTiming?.let { doorAjarTiming -> this.doorAjarTiming = doorAjarTiming }

                // Replaced with a copy only when the response list is non-empty, so an empty list
                // keeps what the builder already held.
                model.supportedLockLanguages?.takeIf { it.isNotEmpty() }?.let { list ->
                    supportedLockLanguages = ArrayList(list)
                }
                model.hostLockRequiresAuthorization?.let { hostLockRequiresAuthorization = it }
                // autoUnlock is taken as it is, with no null fallback.
                autoUnlock = model.autoUnlock
                model.supportedPartners?.let { supportedPartners ->
                    this.supportedPartners = ArrayList(supportedPartners)
                }

                model.supportsDualLockPrimary?.let { supportsDualLockPrimary ->
                    isSupportsDualLockPrimary = supportsDualLockPrimary
                }
                model.supportsDualLockSecondary?.let { supportsDualLockSecondary ->
                    isSupportsDualLockSecondary = supportsDualLockSecondary
                }
                // masterPinSlot is converted with toInt() and set only when present.
                model.masterPinSlot?.let { masterPinSlot -> this.masterPinSlot = masterPinSlot.toInt() }
                // The four pin bounds are assigned directly, so any bound the response leaves out
                // becomes null.
                pinLengthMin = model.pinLengthMin
                pinLengthMax = model.pinLengthMax
                pinSlotMin = model.pinSlotMin
                pinSlotMax = model.pinSlotMax
                // ---------------------ADDITIONAL UX CAPABILITIES-------------------------- //
                model.uxCapabilities?.let { capabilities ->
                    noEntryCodeSchedule = capabilities.noEntryCodeSchedule ?: false
                    // Inside the UX block, a flag the block leaves out resets to false. The
                    // exception is supportsMasterCodeOperatingMode, which keeps its current value.
                    // When uxCapabilities itself is missing, the whole block is skipped and all
                    // seven flags keep their current values, including the true default of
                    // supportsMasterCodeOperatingMode.
                    showGetHelpButton = capabilities.showGetHelpButton ?: false
                    supportsAutoHandingLock = capabilities.supportsAutoHandingLock ?: false
                    supportsMasterCodeSetup = capabilities.supportsMasterCodeSetup ?: false
                    supportsMasterCodeLockSetting = capabilities.supportsMasterCodeLockSetting ?: false
                    // Keeps the current value when the response leaves it out
                    supportsMasterCodeOperatingMode =
                        capabilities.supportsMasterCodeOperatingMode ?: supportsMasterCodeOperatingMode
                    // hasDoorPositionSensor is filled only from this block, not from the top level
                    // of the response.
                    hasDoorPositionSensor = capabilities.hasDoorPositionSensor ?: false
                }
                // Modular Capabilities
                model.supportedModules?.takeIf { it.isNotEmpty() }?.let { list ->
                    supportedModules = ArrayList(list)
                }
                model.supportsFaceCredential?.let { supportsFaceCredential = it }
                model.supportsFaceOnlyAccess?.let { supportsFaceOnlyAccess = it }
                model.supportsExternalFingerprintCredential?.let { supportsExternalFingerprintCredential = it }
                model.supportsShabbatMode?.let { supportsShabbatMode = it }
                model.supportsBluetoothMTUExchange?.let { supportsBluetoothMTUExchange = it }
                // autoClose is replaced by a HashSet copy when present. Otherwise it keeps the
                // builder's default, an empty LinkedHashSet rather than null.
                model.autoClose?.let { autoClose -> this.autoClose = HashSet(autoClose) }
                model.autoOpen?.let { autoOpen = it }
                model.supportsHandlePositionSensor?.let { supportsHandlePositionSensor = it }
                model.supportedDots?.takeIf { it.isNotEmpty() }?.let { list ->
                    supportedDots = ArrayList(list)
                }
                model.supportsRotation?.let { supportsRotation = it }
                // Assigned without a null check, like autoUnlock.
                supportsInsideDoorPinCredential = model.supportsInsideDoorPinCredential
                model.supportsEntryCodeDuringSetup?.let { supportsEntryCodeDuringSetup = it }
                // When the response leaves this out, the builder's true default carries into the
                // built object.
                model.supportsWiFiDuringSetup?.let { supportsWiFiDuringSetup = it }

                model.matter?.let { matter ->
                    this.matter = matter
                }

                model.accessControlV2?.let { accessControlV2 ->
                    this.accessControlV2 = accessControlV2
                }
                // When present, this makes isAutoUnlockSupported answer from the hardware info
                // instead of from autoUnlock.
                model.hostHardwareLockInfo?.let { hostHardwareLockInfo = it }

                model.supportsAtomicPins?.let { supportsAtomicPins = it }

                model.isKeyFree?.let { isKeyFree ->
                    this.isKeyFree = isKeyFree
                }

                // batteryVersion keeps 0 when the response has no value.
                model.batteryVersion?.let { batteryVersion ->
                    this.batteryVersion = batteryVersion
                }
            }
        }

        // Copies the stored capability values into this builder.
        fun fromDB(data: LockCapabilitiesData): Builder {
            // Unlike fromAPI, most values here are assigned unconditionally from the stored row;
            // only the lists and a few nullable objects are guarded. Returning this explicitly
            // lets calls chain the same way as with fromAPI.
            universalDeviceID = data.udID
            type = data.type
            bluetooth = data.isBluetooth
            concurrentBLE = data.concurrentBLE
            supportsFastBridge = data.isSupportsFastBridge
            doorSense = data.isDoorSense
            zwave = data.isZwave
            homekit = data.isHomekit
            // autoLock, chipset, hardwareProfiles, validAccessories and autoClose are cast and
            // copied without a null check. The stored row must hold non-null lists for them, or
            // the call throws. The copies are new collections, so later edits to the row's lists
            // do not reach the builder.
            autoLock = HashSet(data.autoLock as List<AutoLockCapability>)
            hasSpeaker = data.isHasSpeaker
            rtc = data.isRtc
            scheduledSmartAlerts = data.isScheduledSmartAlerts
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
            // wifiFrequencies is only cast, not copied, so the builder and the stored row share
            // one list.
            wifiFrequencies = data.wifiFrequencies as List<WiFiFrequency>
            // batteryType and calibrationType are converted with toString() when present. A null
            // in the row keeps the builder's current value.
            if (data.batteryType != null) batteryType = data.batteryType.toString()
            lockPositionDetection = data.lockPositionDetection
            if (data.calibrationType != null) calibrationType = data.calibrationType.toString()
            hasQRCode = data.isHasQRCode
            isFirstAugustLock = data.isFirstAugustLock
            hasMagnetometer = data.isHasMagnetometer
            manufacturer = data.manufacturer
            insideLED = data.isInsideLED
            // Stored languages and volume are appended to the builder's lists, following the same
            // append rule as fromAPI.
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
            val ops = data.operatingModes
            if (ops != null) {
                operatingModes.addAll(data.operatingModes as List<HostLockOpModes>)
            }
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
            pinLength = data.pinLength
            supportsLowBatteryAutoUnlock = data.isSupportsLowBatteryAutoUnlock
            // Stored protocols replace the builder's set only when the stored list is non-empty;
            // an empty or null list keeps the current set. The same rule holds below for lock
            // languages, partners, modules and dots.
            if (data.supportedProtocols != null && data.supportedProtocols.size != 0) {
                supportedProtocols = HashSet(data.supportedProtocols as List<SupportedHostLockProtocol>)
            }
            // After this step, operatingModes is a new ArrayList holding exactly the stored modes,
            // whatever the builder held before.
            val operatingModeList = data.operatingModes
            if (operatingModeList != null) {
                operatingModes = ArrayList(operatingModeList as List<HostLockOpModes>)
            }
            if (data.supportedLockLanguages != null && !data.supportedLockLanguages.isEmpty()) {
                supportedLockLanguages = ArrayList(data.supportedLockLanguages as List<SupportedLockLanguagesModel>)
            }
            if (data.hostHardwareLockInfo != null) {
                hostHardwareLockInfo = data.hostHardwareLockInfo
            }
            hostLockRequiresAuthorization = data.isHostLockRequiresAuthorization
            // The stored auto-unlock flag goes into autoUnlock, which isAutoUnlockEnabled returns
            // as it is.
            autoUnlock = data.isAutoUnlockEnabled
            if (data.supportedPartners != null && data.supportedPartners.size != 0) {
                supportedPartners = ArrayList(data.supportedPartners)
            }
            isSupportsDualLockPrimary = data.isSupportsDualLockPrimary
            isSupportsDualLockSecondary = data.isSupportsDualLockSecondary
            supportsAutoHandingLock = data.isSupportsAutoHandingLock
            hasDoorPositionSensor = data.hasDoorPositionSensor()
            supportsMasterCodeSetup = data.isSupportsMasterCodeSetup
            supportsMasterCodeLockSetting = data.isSupportsMasterCodeLockSetting
            noEntryCodeSchedule = data.isNoEntryCodeSchedule
            showGetHelpButton = data.isShowGetHelpButton
            masterPinSlot = data.masterPinSlot
            pinLengthMin = data.pinLengthMin
            pinLengthMax = data.pinLengthMax
            pinSlotMin = data.pinSlotMin
            pinSlotMax = data.pinSlotMax
            if (data.supportedModules != null && !data.supportedModules.isEmpty()) {
                supportedModules = ArrayList(data.supportedModules as List<String>)
            }
            supportsFaceCredential = data.isSupportsFaceCredential
            supportsFaceOnlyAccess = data.isSupportsFaceOnlyAccess
            supportsExternalFingerprintCredential = data.isSupportsExternalFingerprintCredential
            supportsShabbatMode = data.supportsShabbatMode()
            supportsBluetoothMTUExchange = data.supportsBluetoothMTUExchange()
            // After this assignment autoClose is always a non-null set, so the built object
            // parcels it with a presence flag of 1.
            autoClose = HashSet(data.autoClose as List<AutoCloseCapability>)
            autoOpen = data.autoOpen
            supportsHandlePositionSensor = data.supportsHandlePositionSensor
            if (data.supportedDots != null && !data.supportedDots.isEmpty()) {
                supportedDots = ArrayList(data.supportedDots as List<String>)
            }
            supportsRotation = data.supportsRotation
            supportsInsideDoorPinCredential = data.supportsInsideDoorPinCredential
            supportsEntryCodeDuringSetup = data.supportsEntryCodeDuringSetup
            // Both true-by-default builder flags take the stored values here, so a stored false
            // turns them off.
            supportsWiFiDuringSetup = data.supportsWiFiDuringSetup
            supportsMasterCodeOperatingMode = data.supportsMasterCodeOperatingMode
            // matter, accessControlV2 and hostHardwareLockInfo are taken only when present. A null
            // in the row keeps whatever the builder held.
            if (data.matter != null) {
                matter = data.matter
            }
            if (data.accessControlV2 != null) {
                accessControlV2 = data.accessControlV2
            }
            if (data.hostHardwareLockInfo != null) {
                hostHardwareLockInfo = data.hostHardwareLockInfo
            }
            supportsAtomicPins = data.supportsAtomicPins
            isKeyFree = data.isKeyFree
            // batteryVersion is the last value copied before the builder is returned.
            batteryVersion = data.batteryVersion
            return this
        }


        @Throws(Exception::class)
        fun with(builderFunction: Consumer<Builder>): Builder =
            apply { builderFunction.accept(this) }

        /**
         * Kotlin lambda form of with. The function receives this builder and may change any field,
         * and the same builder is returned.
         */
        fun with(builderFunction: Function1<in Builder, Unit>): Builder =
            apply { builderFunction.invoke(this) }

        /**
         * The named argument selects the secondary constructor that takes a Builder, which passes
         * every field by position. The object receives the builder's collections themselves, not
         * copies. Adding to languages, volume, operatingModes or relatedCapabilities after build()
         * therefore also changes that object and its hash code.
         */
        fun build() = LockCapabilities(
            builder = this
        )
    }

    // Rebuilds a LockCapabilities from a parcel written by writeToParcel. Nothing in the parcel
    // marks where one field ends and the next begins, so this works only while the read sequence
    // matches the write sequence exactly.
    @Suppress("ComplexCondition", "CyclomaticComplexMethod")
    class Creator : Parcelable.Creator<LockCapabilities> {
        /**
         * Returns an array of the given size filled with nulls, as the Parcelable framework
         * requires for typed arrays.
         */
        override fun newArray(size: Int): Array<LockCapabilities?> {
            return arrayOfNulls(size)
        }

        // Values are read back in the same order in which they were written
        override fun createFromParcel(parcel: Parcel): LockCapabilities {
            // Kotlin evaluates these arguments left to right, so each readInt or readString
            // consumes the next value in write order, and a flag read inside an if always comes
            // before the value it guards. The arguments are positional and must line up with the
            // primary constructor: swapping two adjacent Booleans here would compile and exchange
            // their values. A name that matches no enum constant makes valueOf throw
            // IllegalArgumentException, and a missing string makes !! throw.
            return LockCapabilities(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else run {
                    // The count is read only after a non-zero presence flag. Example: a flag of 1,
                    // a count of 2 and two constant names give a two-element set in the order
                    // written. A flag of 0 yields null, and no count is read.
                    val length = parcel.readInt()
                    LinkedHashSet<AutoLockCapability>(length).apply {
                        (0 until length).forEach { add(AutoLockCapability.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                run {
                    // No presence flag precedes the chipset count, matching the non-nullable list
                    // written earlier. Each element comes back through readParcelable with the
                    // LockCapabilities class loader and must not be null.
                    val size = parcel.readInt()
                    ArrayList<Chipset>(size).apply {
                        (0 until size).forEach {
                            // The class loader of LockCapabilities resolves each element's class.
                            add(parcel.readParcelable<Chipset>(LockCapabilities::class.java.classLoader)!!)
                        }
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                run {
                    // hardwareProfiles and validAccessories are two separate count-and-names
                    // blocks, read back to back in the order they were written.
                    val length = parcel.readInt()
                    LinkedHashSet<HardwareProfile>(length).apply {
                        (0 until length).forEach { add(HardwareProfile.valueOf(parcel.readString()!!)) }
                    }
                },
                run {
                    val length = parcel.readInt()
                    LinkedHashSet<HardwareProfile>(length).apply {
                        (0 until length).forEach { add(HardwareProfile.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else LockCapabilitiesInstallInstructionsModel.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readInt() != 0,
                run {
                    // The frequencies come back as an ArrayList built with also, which returns the
                    // list itself after filling it.
                    val size = parcel.readInt()
                    ArrayList<WiFiFrequency>(size).also { wiFiList ->
                        (0 until size).forEach { wiFiList.add(WiFiFrequency.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else LockPositionDetection.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                run {
                    // Protocols are rebuilt as a LinkedHashSet in the order written.
                    val length = parcel.readInt()
                    LinkedHashSet<SupportedHostLockProtocol>(length).apply {
                        (0 until length).forEach { add(SupportedHostLockProtocol.valueOf(parcel.readString()!!)) }
                    }
                },
                run {
                    // Operating modes are rebuilt as an ArrayList, which keeps any duplicates that
                    // were written.
                    val size = parcel.readInt()
                    ArrayList<HostLockOpModes>(size).apply {
                        (0 until size).forEach { add(HostLockOpModes.valueOf(parcel.readString()!!)) }
                    }
                },
                if (parcel.readInt() == 0) null else DoorAjarTiming.CREATOR.createFromParcel(parcel),
                run {
                    // writeParcelable recorded each element's class, and readParcelable uses that
                    // name with the LockCapabilities class loader to pick the right CREATOR. A
                    // nested LockCapabilities element comes back through this same Creator.
                    val size = parcel.readInt()
                    ArrayList<Capabilities>(size).apply {
                        (0 until size).forEach {
                            add(parcel.readParcelable<Capabilities>(LockCapabilities::class.java.classLoader)!!)
                        }
                    }
                },
                if (parcel.readInt() == 0) null else HostHardwareLockInfo.CREATOR.createFromParcel(parcel),
                run {
                    // Each language model is read inline through its CREATOR, with no class name
                    // in between, matching how writeToParcel wrote them.
                    val size = parcel.readInt()
                    ArrayList<SupportedLockLanguagesModel>(size).also { languageList ->
                        (0 until size).forEach {
                            languageList.add(
                                SupportedLockLanguagesModel.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else run {
                    // Read only after a non-zero presence flag. A flag of 0 gives a null
                    // autoClose, the primary constructor's default, rather than the builder's
                    // empty set.
                    val length = parcel.readInt()
                    LinkedHashSet<AutoCloseCapability>(length).apply {
                        (0 until length).forEach { add(AutoCloseCapability.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    // matter and accessControlV2 are read through their own CREATORs only when the
                    // preceding flag is non-zero.
                    null
                } else Matter.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) {
                    null
                } else AccessControlV2.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }
    }
}
