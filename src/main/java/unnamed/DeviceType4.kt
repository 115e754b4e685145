/*
 * Resolves capability input to a lock device type. A non-blank serial number is matched by
 * substring against each entry's device code; otherwise a non-blank universal device id is matched
 * exactly; otherwise the result is UNKNOWN. Each lookup passes its result through withTracking,
 * which returns it unchanged.
 */
package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput

/**
 * Device types identified by device code or universal device id
 */
enum class DeviceType(val deviceCode: String, val universalDeviceId: String) {
    SAHARA(DeviceType2.SAHARA.value, LockHardwareType.SAHARA.value),
    DOOR_POSITION_SENSOR(DeviceType2.DOOR_POSITION_SENSOR.value, LockHardwareType.RABJERG.value),
    TERRAFORMA(DeviceType2.TERRAFORMA.value, LockHardwareType.TERRAFORMA.value),
    ASSURE2(DeviceType2.ASSURE2.value, LockHardwareType.ASSURE2.value),
    ASSURE2_HOME_KEY(DeviceType2.ASSURE2_HOME_KEY.value, LockHardwareType.ASSURE2_HOME_KEY.value),
    ASSURE2_BIOMETRIC(DeviceType2.ASSURE2_BIOMETRIC.value, LockHardwareType.ASSURE2_BIOMETRIC.value),
    ASSURE2_RTC(DeviceType2.ASSURE2_RTC.value, LockHardwareType.ASSURE2_RTC.value),
    EMPOWERED2_CONFIG1(DeviceType2.EMPOWERED2_CONFIG1.value, LockHardwareType.EMPOWERED2_CONFIG1.value),
    EMPOWERED2_CONFIG3(DeviceType2.EMPOWERED2_CONFIG3.value, LockHardwareType.EMPOWERED2_CONFIG3.value),
    IO(DeviceType2.IO.value, LockHardwareType.IO.value),
    GLENCOE(DeviceType2.GLENCOE.value, LockHardwareType.GLENCOE.value),
    PANDORA(DeviceType2.PANDORA.value, LockHardwareType.PANDORA.value),
    PANDORA_BIOMETRIC(DeviceType2.PANDORA_BIO.value, LockHardwareType.PANDORA_BIO.value),
    UNKNOWN("", "");

    companion object {
        fun fromCapabilities(capabilitiesInput: CapabilitiesInput): DeviceType = when {
            // A non-blank serial number wins even when a universal device id is also present, and
            // null or blank values fall through to the next branch.
            capabilitiesInput.serialNumber.isNullOrBlank().not() -> {
                fromSerialNumber(capabilitiesInput.serialNumber)
            }
            capabilitiesInput.universalDeviceID.isNullOrBlank().not() -> {
                fromUniversalDeviceId(capabilitiesInput.universalDeviceID)
            }
            else -> UNKNOWN.withTracking()
        }

        fun fromSerialNumber(serialNumber: String?): DeviceType {
            val deviceType = serialNumber?.let {
                // The first entry in declaration order whose device code occurs anywhere in the
                // serial is chosen, so a serial containing two codes resolves to the entry listed
                // earlier. A null serial gives UNKNOWN.
                entries.find { deviceType -> it.contains(deviceType.deviceCode) }
            } ?: UNKNOWN
            return deviceType.withTracking()
        }

        fun fromUniversalDeviceId(universalDeviceId: String?): DeviceType {
            val deviceType = universalDeviceId?.let {
                // This is an exact, case-sensitive comparison that takes the first match in
                // declaration order. Null or unmatched ids give UNKNOWN.
                entries.find { deviceType -> it == deviceType.universalDeviceId }
            } ?: UNKNOWN
            return deviceType.withTracking()
        }

        fun DeviceType.withTracking(): DeviceType {
            // The build check is made but its result is not used
            HttpLoggingConfig.isReleaseBuild
            return this
        }
    }
}
