/*
 * Holds what a lock model can do, as one flat record of flags, numeric limits, enum lists and
 * nested models, each filled from a key in a serialized capabilities response. It has no behaviour
 * of its own: callers read the fields directly and must handle null for nearly all of them. Two
 * nested records each pair a support flag with a per-chipset minimum firmware version.
 */
package com.tallevo.model.data.capabilities

import androidx.annotation.Keep
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.FirmwareVersion
import unnamed.AccessoryDto
import com.bradalia.luna.model.capability.Battery as BatteryType
import com.bradalia.luna.model.capability.HostLockCapability as HostLock
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel as InstallInstructions
import unnamed.LockSensorType
import unnamed.ProtocolVersion
import unnamed.SerializedName
import unnamed.TimingMode
import unnamed.TurnType

@Keep
data class LockCapabilitiesResponse(
    val type: Int?,
    val bluetooth: Boolean?,
    val concurrentBLE: Int?,
    val supportsFastBridge: Boolean?,
    val doorSense: Boolean?,
    val zwave: Boolean?,
    val homekit: Boolean?,
    val hasSpeaker: Boolean?,
    val rtc: Boolean?,
    val scheduledSmartAlerts: Boolean?,
    val insideLED: Boolean?,
    val standalone: Boolean?,
    val integratedDeadbolt: Boolean?,
    val hasIntegratedWiFi: Boolean?,
    val hasQRCode: Boolean?,
    @SerializedName("autoLock")
    val autoLock: Boolean,
    @SerializedName("autolock")
    val autolock: List<TimingMode>?,
    val chipset: List<Chipset>?,
    val hardwareProfiles: List<AccessoryDto>?,
    val validAccessories: List<AccessoryDto>?,
    val wifiFrequencies: List<ProtocolVersion>?,
    val batteryType: BatteryType?,
    val lockPositionDetection: LockSensorType?,
    val calibrationType: TurnType?,
    val installInstructions: InstallInstructions?,
    val hostLock: HostLock?,
    val supportedProtocols: List<String>?,
    val hostLockRequiresAuthorization: Boolean?,
    @SerializedName("factoryResetRequiresBLEConnection")
    val factoryResetRequiresBleConnection: Boolean? = null,
    val integratedKeypad: Boolean? = null,
    val autoUnlock: Boolean? = null,
    val operatingModes: Set<String>? = null,
    val pinLengthMin: Int? = null,
    val pinLengthMax: Int? = null,
    val entryCodeSlots: Boolean? = null,
    val pinSlotMin: Int? = null,
    val pinSlotMax: Int? = null,
    val masterPinSlot: Int? = null,
    val wrongCode: Boolean? = null,
    val shutdownTime: Boolean? = null,
    val volume: Set<String>? = null,
    val oneTouch: Boolean? = null,
    val supportedModules: Set<String>? = null,
    val supportsFingerprintCredential: Boolean? = null,
    val supportsExternalFingerprintCredential: Boolean? = null,
    val supportsFingerprintOnlyAccess: Boolean? = null,
    val supportsAtomicPins: Boolean? = null,
    val isKeyFree: Boolean? = null,
    val manufacturer: String? = null,
    val matter: Matter? = null,
    val accessControlV2: AccessControlV2? = null,
    val batteryVersion: Int? = null,
    val uxCapabilities: UxCapabilitiesModel? = UxCapabilitiesModel(false, null, null, null, null, false)
) {

    // Matter support: supported is the flag, and minimumVersion maps each Chipset to the lowest
    // FirmwareVersion it needs, or is null.
    @Keep
    data class Matter(
        val supported: Boolean,
        val minimumVersion: Map<Chipset, FirmwareVersion>?,
    )

    // Same shape as Matter but a separate type, so a value of one cannot be passed where the other
    // is expected.
    @Keep
    data class AccessControlV2(
        val supported: Boolean,
        val minimumVersion: Map<Chipset, FirmwareVersion>?,
    )
}
