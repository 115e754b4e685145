package com.bradalia.luna.model.capability

import android.os.Parcel
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel
import com.tallevo.device.core.model.Chipset

@StabilityInferred(parameters = 0)
data class LockCapabilities(
    private val universalDeviceID: String?,
    private val serialID: String?,
    private val questionnaireID: String?,
    private val type: Int,
    private val bluetooth: Boolean,
    private val concurrentBLE: Int,
    private val supportsFastBridge: Boolean,
    private var doorSense: Boolean,
    private val zwave: Boolean,
    private val homekit: Boolean,
    private val autoLock: Set<AutoLockCapability>?,
    private val hasSpeaker: Boolean,
    private val rtc: Boolean,
    private val scheduledSmartAlerts: Boolean,
    private val chipset: List<Chipset>,
    private val chipPrimary: String?,
    private val chipSecondary: String?,
    private val chipTertiary: String?,
    private val led: Boolean,
    private val standalone: Boolean,
    private val hardwareProfiles: Set<HardwareProfile>,
    private val validAccessories: Set<HardwareProfile>,
    private val integratedDeadbolt: Boolean,
    private val installInstructions: LockCapabilitiesInstallInstructionsModel?,
    private val hasIntegratedWiFi: Boolean,
    private val wifiFrequencies: List<WiFiFrequency>,
    private val batteryType: String?,
    private var lockPositionDetection: LockPositionDetection?,
    private var calibrationType: String?,
    private val hasQRCode: Boolean,
    private val isFirstAugustLock: Boolean,
    private val hasMagnetometer: Boolean,
    private val manufacturer: String?,
    private val insideLED: Boolean,
    private val languages: List<String>,
    private val wrongCode: Boolean,
    private val shutdownTime: Boolean,
    private val volume: List<String>,
    private val oneTouch: Boolean,
    private val hasModelNumber: Boolean,
    private val hasSerialNumber: Boolean,
    private val integratedKeypad: Boolean,
    private val entryCodeSlots: Boolean,
    private val factoryResetRequiresBLEConnection: Boolean,
    private val supportsFingerprintCredential: Boolean,
    private val supportsFingerprintOnlyAccess: Boolean,
    private val supportsIntegrationMode: Boolean,
    private val supportsRFIDCredential: Boolean,
    private val supportsRFIDLegacy: Boolean,
    private val supportsRFIDOnlyAccess: Boolean,
    private val supportsRFIDWithCode: Boolean,
    private val supportsSecureMode: Boolean,
    private val supportsSecureModeCodeDisable: Boolean,
    private val supportsSecureModeMobileControl: Boolean,
    private val supportsDeliveryMode: Boolean,
    private val supportsSchedulePerUser: Boolean,
    private val pinLength: Int?,
    private val supportsLowBatteryAutoUnlock: Boolean,
    private val supportedProtocols: Set<SupportedHostLockProtocol>,
    private val operatingModes: List<HostLockOpModes>,
    private val doorAjarTiming: DoorAjarTiming?,
    private var relatedCapabilities: List<out Capabilities>,
    private var hostHardwareLockInfo: HostHardwareLockInfo?,
    private val supportedLockLanguages: List<SupportedLockLanguagesModel>,
    private val hostLockRequiresAuthorization: Boolean,
    private val autoUnlock: Boolean,
    private val supportedPartners: List<String>,
    private val isSupportsDualLockPrimary: Boolean,
    private val isSupportsDualLockSecondary: Boolean,
    private val supportsAutoHandingLock: Boolean,
    private val hasDoorPositionSensor: Boolean,
    private val supportsMasterCodeSetup: Boolean,
    private val supportsMasterCodeLockSetting: Boolean,
    private val noEntryCodeSchedule: Boolean,
    private val showGetHelpButton: Boolean,
    private val masterPinSlot: Int,
    private val pinLengthMin: Int?,
    private val pinLengthMax: Int?,
    private val pinSlotMin: Int?,
    private val pinSlotMax: Int?,
    private val supportedModules: List<String>,
    private val supportsFaceCredential: Boolean,
    private val supportsFaceOnlyAccess: Boolean,
    private val supportsExternalFingerprintCredential: Boolean,
    private val supportsShabbatMode: Boolean,
    private val supportsBluetoothMTUExchange: Boolean,
    private val autoClose: Set<AutoCloseCapability>?,
    private val autoOpen: Boolean,
    private val supportsHandlePositionSensor: Boolean,
    private val supportedDots: List<String>,
    private val supportsRotation: Boolean,
    private val supportsInsideDoorPinCredential: Boolean,
    private val supportsEntryCodeDuringSetup: Boolean,
    private val supportsWiFiDuringSetup: Boolean,
    private val supportsMasterCodeOperatingMode: Boolean,
    private val matter: Matter?,
    private val accessControlV2: AccessControlV2?,
    private val supportsAtomicPins: Boolean,
    private val isKeyFree: Boolean,
    private val batteryVersion: Int
) : Capabilities {

    // Every value goes out in a fixed sequence with no field tags, so the matching read code must
    // consume the fields in exactly this order and with the same types. Adding, removing or moving
    // a line here without the same change on the read side shifts every later field.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {

        writeString(universalDeviceID)
        writeString(serialID)
        writeString(questionnaireID)
        writeInt(type)
        // Booleans are stored as an int, 1 for true and 0 for false, so the reader turns them back
        // by comparing against zero.
        writeInt(if (bluetooth) 1 else 0)
        writeInt(concurrentBLE)
        writeInt(if (supportsFastBridge) 1 else 0)
        writeInt(if (doorSense) 1 else 0)
        writeInt(if (zwave) 1 else 0)
        writeInt(if (homekit) 1 else 0)
        // A nullable set starts with a presence flag. Null writes a single 0. A set of two
        // capabilities writes 1, 2 and then both names. An empty set writes 1, 0, which keeps
        // empty apart from null after a round trip.
        if (autoLock == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(autoLock.size)
            for (cap in autoLock) {
                // Enum values are stored by name, so renaming a constant makes older parcels fail
                // to map back to it. Set iteration order decides the order of names in the parcel.
                writeString(cap.name)
            }
        }
        writeInt(if (hasSpeaker) 1 else 0)
        writeInt(if (rtc) 1 else 0)
        writeInt(if (scheduledSmartAlerts) 1 else 0)
        writeInt(chipset.size)
        for (cap in chipset) {
            // writeParcelable also records the concrete class, so the reader needs a class loader
            // that can find each Chipset type.
            writeParcelable(cap, flags)
        }
        writeString(chipPrimary)
        writeString(chipSecondary)
        writeString(chipTertiary)
        writeInt(if (led) 1 else 0)
        writeInt(if (standalone) 1 else 0)
        writeInt(hardwareProfiles.size)
        for (profile in hardwareProfiles) {
            writeString(profile.name)
        }
        writeInt(validAccessories.size)
        for (profile in validAccessories) {
            writeString(profile.name)
        }
        writeInt(if (integratedDeadbolt) 1 else 0)
        if (installInstructions == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Written inline through its own writeToParcel, with no class name, so the reader must
            // rebuild this exact type directly after the flag.
            installInstructions.writeToParcel(dest, flags)
        }
        writeInt(if (hasIntegratedWiFi) 1 else 0)
        writeInt(wifiFrequencies.size)
        for (freq in wifiFrequencies) {
            writeString(freq.name)
        }
        writeString(batteryType)
        if (lockPositionDetection == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Safe call is used because this property is a var, which rules out a smart cast. The
            // flag above already guarantees it is non-null here.
            writeString(lockPositionDetection?.name)
        }
        writeString(calibrationType)
        writeInt(if (hasQRCode) 1 else 0)
        writeInt(if (isFirstAugustLock) 1 else 0)
        writeInt(if (hasMagnetometer) 1 else 0)
        writeString(manufacturer)
        writeInt(if (insideLED) 1 else 0)
        // Writes the element count followed by each string.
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
        // A separate presence flag is needed because 0 is itself a possible pin length, so no int
        // value could stand for null.
        if (pinLength == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pinLength)
        }
        writeInt(if (supportsLowBatteryAutoUnlock) 1 else 0)

        // These collections are non-null, so they go out as a bare count followed by names, with
        // no presence flag.
        writeInt(supportedProtocols.size)
        for (profile in supportedProtocols) {
            writeString(profile.name)
        }

        writeInt(operatingModes.size)
        for (profile in operatingModes) {
            writeString(profile.name)
        }

        if (doorAjarTiming == null) {
            writeInt(0)
        } else {
            writeInt(1)
            doorAjarTiming.writeToParcel(dest, flags)
        }
        
        // Each entry goes through writeParcelable, so mixed Capabilities implementations keep
        // their own class on the way back.
        writeInt(relatedCapabilities.size)
        for (capabilities in relatedCapabilities) {
            writeParcelable(capabilities, flags)
        }

        if (hostHardwareLockInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Same var safe-call pattern as lockPositionDetection. The flag is written before the
            // value.
            hostHardwareLockInfo?.writeToParcel(dest, flags)
        }

        writeInt(supportedLockLanguages.size)
        for (lock in supportedLockLanguages) {
            // Elements are written inline, one after another, with no per-element class or null
            // marker. The reader must know the element type and loop exactly the number of times
            // given by the count.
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
        writeInt(masterPinSlot)

        // Each optional bound gets its own flag, so any subset of the four can be absent
        // independently.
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

        // Same flag, count and names layout as autoLock, so null and empty stay distinct.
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
        // This is the last field written. A new field appended after it must also be read last so
        // older fields keep their positions.
        writeInt(batteryVersion)
    }

}
