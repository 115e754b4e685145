package com.bradalia.luna.model.capability

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.tallevo.device.core.model.Chipset

/*
Capabilities reported for a lock, used to decide which features and operations it supports.
 */
class LockCapabilities : Capabilities {
    val universalDeviceID: String? = null
    private val serialID: String? = null
    private val questionnaireID: String? = null
    val type = 0
    private val bluetooth = false
    private val concurrentBLE = 0
    val supportsFastBridge = false
    var doorSense = false
    val zwave = false
    private val homekit = false
    private val autoLock: Set<AutoLockCapability>? = null
    private val hasSpeaker = false
    private val rtc = false
    private val scheduledSmartAlerts = false
    private val chipset: List<Chipset> = listOf()
    private val chipPrimary: String? = null
    private val chipSecondary: String? = null
    private val chipTertiary: String? = null
    private val led = false
    private val standalone = false
    private val hardwareProfiles: Set<HardwareProfile> = setOf()
    val validAccessories: Set<HardwareProfile> = setOf()
    private val integratedDeadbolt = false
    private val installInstructions: LockCapabilitiesInstallInstructionsModel? = null
    private val hasIntegratedWiFi = false
    val wifiFrequencies: List<WiFiFrequency> = listOf()
    private val batteryType: String? = null
    var lockPositionDetection: LockPositionDetection? = null
    var calibrationType: String? = null
    private val hasQRCode = false
    val isFirstAugustLock = false
    private val hasMagnetometer = false
    private val manufacturer: String? = null
    private val insideLED = false
    private val languages: List<String> = listOf()
    val wrongCode = false
    private val shutdownTime = false
    val volume: List<String> = listOf()
    private val oneTouch = false

    private val hasModelNumber = false

    private val hasSerialNumber = false

    private val integratedKeypad = false

    private val entryCodeSlots = false

    private val factoryResetRequiresBLEConnection = false

    val supportsFingerprintCredential = false

    val supportsFingerprintOnlyAccess = false

    val supportsIntegrationMode = false

    val supportsRFIDCredential = false

    val supportsRFIDLegacy = false

    val supportsRFIDOnlyAccess = false

    val supportsRFIDWithCode = false

    val supportsSecureMode = false

    val supportsSecureModeCodeDisable = false

    val supportsSecureModeMobileControl = false

    val supportsDeliveryMode = false

    val supportsSchedulePerUser = false

    private val pinLength: Int? = null
    val supportsLowBatteryAutoUnlock = false
    private val supportedProtocols: Set<SupportedHostLockProtocol> = setOf()
    private val operatingModes: List<HostLockOpModes> = listOf()
    private val doorAjarTiming: DoorAjarTiming? = null
    /**
     * This field is mutable and takes part in hashCode, so reassigning it changes equality with
     * other instances.
     */
    var relatedCapabilities: List<Capabilities> = listOf()
    var hostHardwareLockInfo: HostHardwareLockInfo? = null
    private val supportedLockLanguages: List<SupportedLockLanguagesModel> = listOf()
    private val hostLockRequiresAuthorization = false
    private val autoUnlock = false

    private val supportedPartners: List<out String> = listOf()

    val isSupportsDualLockPrimary = false

    val isSupportsDualLockSecondary = false

    private val supportsAutoHandingLock = false
    private val hasDoorPositionSensor = false

    val supportsMasterCodeSetup = false

    val supportsMasterCodeLockSetting = false

    private val noEntryCodeSchedule = false
    private val showGetHelpButton = false

    private val masterPinSlot = 0

    private val pinLengthMin: Int? = null

    private val pinLengthMax: Int? = null

    private val pinSlotMin: Int? = null

    private val pinSlotMax: Int? = null
    private val supportedModules: List<String> = listOf()

    val supportsFaceCredential = false

    val supportsFaceOnlyAccess = false

    val supportsExternalFingerprintCredential = false

    val supportsShabbatMode = false

    val supportsBluetoothMTUExchange = false
    private val autoClose: Set<AutoCloseCapability>? = null
    private val autoOpen = false

    val supportsHandlePositionSensor = false

    private val supportedDots: List<String> = listOf()

    val supportsRotation: Boolean = false

    val supportsInsideDoorPinCredential = false

    val supportsEntryCodeDuringSetup = false

    val supportsWiFiDuringSetup = false

    val supportsMasterCodeOperatingMode = false

    private val matter: Matter? = null

    private val accessControlV2: AccessControlV2? = null

    private val supportsAtomicPins = false

    val isKeyFree: Boolean = false

    private val batteryVersion = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockCapabilities) return false
        // Equality rests on hashCode alone, so every field folded into hashCode takes part in it.
        // Two instances whose hashes happen to match also compare equal.
        return hashCode() == other.hashCode()
    }

    /**
     * Every field is folded in, including the mutable doorSense, lockPositionDetection,
     * calibrationType, relatedCapabilities and hostHardwareLockInfo. Changing one of these changes
     * the hash, so an instance stored as a set element or map key stops being found under its old
     * hash.
     */
    override fun hashCode(): Int {
        // A null field contributes 0. Each step is result = 31 * result + next, and Int overflow
        // wraps silently. For example, if the first three hashes are 5, 0 and 7, the result is 31
        // * (31 * 5 + 0) + 7 = 4812.
        var result = universalDeviceID?.hashCode() ?: 0
        result = 31 * result + (serialID?.hashCode() ?: 0)
        result = 31 * result + (questionnaireID?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        // On the JVM a Boolean hashes to 1231 for true and 1237 for false, and an Int hashes to
        // its own value.
        result = 31 * result + bluetooth.hashCode()
        result = 31 * result + concurrentBLE.hashCode()
        result = 31 * result + supportsFastBridge.hashCode()
        result = 31 * result + doorSense.hashCode()
        result = 31 * result + zwave.hashCode()
        result = 31 * result + homekit.hashCode()
        result = 31 * result + (autoLock?.hashCode() ?: 0)
        result = 31 * result + hasSpeaker.hashCode()
        result = 31 * result + rtc.hashCode()
        result = 31 * result + scheduledSmartAlerts.hashCode()
        result = 31 * result + chipset.hashCode()
        result = 31 * result + (chipPrimary?.hashCode() ?: 0)
        result = 31 * result + (chipSecondary?.hashCode() ?: 0)
        result = 31 * result + (chipTertiary?.hashCode() ?: 0)
        result = 31 * result + led.hashCode()
        result = 31 * result + standalone.hashCode()
        result = 31 * result + hardwareProfiles.hashCode()
        result = 31 * result + validAccessories.hashCode()
        result = 31 * result + integratedDeadbolt.hashCode()
        result = 31 * result + (installInstructions?.hashCode() ?: 0)
        result = 31 * result + hasIntegratedWiFi.hashCode()
        result = 31 * result + wifiFrequencies.hashCode()
        result = 31 * result + (batteryType?.hashCode() ?: 0)
        result = 31 * result + (lockPositionDetection?.hashCode() ?: 0)
        result = 31 * result + (calibrationType?.hashCode() ?: 0)
        result = 31 * result + hasQRCode.hashCode()
        result = 31 * result + isFirstAugustLock.hashCode()
        result = 31 * result + hasMagnetometer.hashCode()
        result = 31 * result + (manufacturer?.hashCode() ?: 0)
        result = 31 * result + insideLED.hashCode()
        result = 31 * result + languages.hashCode()
        result = 31 * result + wrongCode.hashCode()
        result = 31 * result + shutdownTime.hashCode()
        result = 31 * result + volume.hashCode()
        result = 31 * result + oneTouch.hashCode()
        result = 31 * result + hasModelNumber.hashCode()
        result = 31 * result + hasSerialNumber.hashCode()
        result = 31 * result + integratedKeypad.hashCode()
        result = 31 * result + entryCodeSlots.hashCode()
        result = 31 * result + factoryResetRequiresBLEConnection.hashCode()
        result = 31 * result + supportsFingerprintCredential.hashCode()
        result = 31 * result + supportsFingerprintOnlyAccess.hashCode()
        result = 31 * result + supportsIntegrationMode.hashCode()
        result = 31 * result + supportsRFIDCredential.hashCode()
        result = 31 * result + supportsRFIDLegacy.hashCode()
        result = 31 * result + supportsRFIDOnlyAccess.hashCode()
        result = 31 * result + supportsRFIDWithCode.hashCode()
        result = 31 * result + supportsSecureMode.hashCode()
        result = 31 * result + supportsSecureModeCodeDisable.hashCode()
        result = 31 * result + supportsSecureModeMobileControl.hashCode()
        result = 31 * result + supportsDeliveryMode.hashCode()
        result = 31 * result + supportsSchedulePerUser.hashCode()
        result = 31 * result + (pinLength?.hashCode() ?: 0)
        result = 31 * result + supportsLowBatteryAutoUnlock.hashCode()
        result = 31 * result + supportedProtocols.hashCode()
        result = 31 * result + operatingModes.hashCode()
        result = 31 * result + (doorAjarTiming?.hashCode() ?: 0)
        // This list holds other Capabilities, so their hashCode implementations feed into this
        // one.
        result = 31 * result + relatedCapabilities.hashCode()
        result = 31 * result + (hostHardwareLockInfo?.hashCode() ?: 0)
        result = 31 * result + supportedLockLanguages.hashCode()
        result = 31 * result + hostLockRequiresAuthorization.hashCode()
        result = 31 * result + autoUnlock.hashCode()
        result = 31 * result + supportedPartners.hashCode()
        result = 31 * result + isSupportsDualLockPrimary.hashCode()
        result = 31 * result + isSupportsDualLockSecondary.hashCode()
        result = 31 * result + supportsAutoHandingLock.hashCode()
        result = 31 * result + hasDoorPositionSensor.hashCode()
        result = 31 * result + supportsMasterCodeSetup.hashCode()
        result = 31 * result + supportsMasterCodeLockSetting.hashCode()
        result = 31 * result + noEntryCodeSchedule.hashCode()
        result = 31 * result + showGetHelpButton.hashCode()
        result = 31 * result + masterPinSlot.hashCode()
        result = 31 * result + (pinLengthMin?.hashCode() ?: 0)
        result = 31 * result + (pinLengthMax?.hashCode() ?: 0)
        result = 31 * result + (pinSlotMin?.hashCode() ?: 0)
        result = 31 * result + (pinSlotMax?.hashCode() ?: 0)
        result = 31 * result + supportedModules.hashCode()
        result = 31 * result + supportsFaceCredential.hashCode()
        result = 31 * result + supportsFaceOnlyAccess.hashCode()
        result = 31 * result + supportsExternalFingerprintCredential.hashCode()
        result = 31 * result + supportsShabbatMode.hashCode()
        result = 31 * result + supportsBluetoothMTUExchange.hashCode()
        result = 31 * result + (autoClose?.hashCode() ?: 0)
        result = 31 * result + autoOpen.hashCode()
        result = 31 * result + supportsHandlePositionSensor.hashCode()
        result = 31 * result + supportedDots.hashCode()
        result = 31 * result + supportsRotation.hashCode()
        result = 31 * result + supportsInsideDoorPinCredential.hashCode()
        result = 31 * result + supportsEntryCodeDuringSetup.hashCode()
        result = 31 * result + supportsWiFiDuringSetup.hashCode()
        result = 31 * result + supportsMasterCodeOperatingMode.hashCode()
        result = 31 * result + (matter?.hashCode() ?: 0)
        result = 31 * result + (accessControlV2?.hashCode() ?: 0)
        result = 31 * result + supportsAtomicPins.hashCode()
        result = 31 * result + isKeyFree.hashCode()
        result = 31 * result + batteryVersion.hashCode()
        return result
    }

    /**
     * Enabled only when the set is present and does not contain NONE. A null set gives null ==
     * false, which is false. An empty set gives true.
     */
    fun isAutoLockEnabled(): Boolean = autoLock?.contains(AutoLockCapability.NONE) == false

    /**
     * This reads the raw flag only and ignores hostHardwareLockInfo, so it can differ from
     * isAutoUnlockSupported.
     */
    fun isAutoUnlockEnabled(): Boolean = autoUnlock
    /**
     * Host hardware info, when present, overrides the lock's own autoUnlock flag, even if that
     * flag is true.
     */
    fun isAutoUnlockSupported(): Boolean {
        return if(hostHardwareLockInfo != null) {
            hostHardwareLockInfo!!.autoUnlockAllowed
        } else {
            autoUnlock
        }
    }

    /**
     * && binds tighter than ||, so the magnetometer and door-sense pair is one condition among
     * three. A null lockPositionDetection counts as not AUTOMATIC, so it always means calibration
     * is needed. A null calibrationType makes the String? equals return false rather than throw.
     */
    fun isCalibrationNeeded(): Boolean {
        return hasMagnetometer && doorSense
                || lockPositionDetection != LockPositionDetection.AUTOMATIC
                || calibrationType.equals("MULTI_TURN")
    }

    /**
     * A null lockPositionDetection counts as automatic here, provided there is no magnetometer.
     * This is the opposite of how null is read in isCalibrationNeeded.
     */
    fun isDoorCalibrationAutomatic(): Boolean =
        (lockPositionDetection != LockPositionDetection.MAGENETIC_ENCODER &&
                lockPositionDetection != LockPositionDetection.ACCELEROMETER && !hasMagnetometer)

    /**
     * Same pair as the first condition in isCalibrationNeeded. Keep the two in step if either
     * changes.
     */
    fun isNeedDoorSenseInstallation(): Boolean = hasMagnetometer && doorSense

    /**
     * True when either role is supported. The caller cannot tell which role from this result.
     */
    fun isSupportsDualLock(): Boolean = isSupportsDualLockPrimary || isSupportsDualLockSecondary

    /**
     * Wraps various capabilities for the Unity Device Settings page
     *
     * @return true if the lock supports anything found in the Unity settings page, otherwise false
     */
    fun isUnityDeviceSettingEnabled(): Boolean = supportedLockLanguages.isNotEmpty() ||
            volume.isNotEmpty() || supportsDeliveryMode || insideLED

    /**
     * Both conditions are required: a partner listed without delivery mode support gives false.
     * The match is on the partner id string, compared exactly.
     */
    fun supportsAmazonKey(): Boolean = supportsDeliveryMode && supportedPartners.contains(
        SupportedPartners.AMAZON_KEY.id)
}
