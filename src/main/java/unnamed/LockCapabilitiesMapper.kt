/*
 * Turns a LockCapabilities model into a set of Capability values in one pass, with at most one
 * entry per feature the lock reports. Plain flags go through addCapability, inherited from
 * CapabilityMapperBase. Richer features are added only when their fields are non-null, non-empty
 * or above a threshold. Nested lists are converted with CapabilityConverters and
 * toAccessoryTypeOrNull, or copied into new sets. Each call builds its own set, so calls share no
 * state.
 */
package unnamed

import androidx.collection.ArraySet
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.toAccessoryTypeOrNull
import com.bradalia.luna.utils.isGreaterThan
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.core.model.HostLockProtocol
import java.util.EnumSet

class LockCapabilitiesMapper : CapabilityMapperBase() {
    fun buildCapabilities(caps: LockCapabilities): Set<Capability> {
        // A small array-backed set with room for 16 entries; it grows if more are added, and equal
        // capabilities are kept once.
        val set: MutableSet<Capability> = ArraySet(16)
        addCapability(set, caps.standalone, Capability.Standalone)
        val chipsets = caps.chipset
        if (!chipsets.isNullOrEmpty()) {
            set.add(Capability.Chipsets(chipsets))
        }
        val manufacturer = caps.manufacturer
        if (manufacturer != null) {
            set.add(Capability.Manufacturer(manufacturer))
        }
        addCapability(set, caps.rtc, Capability.RealTimeClock)
        // Only hasIntegratedWiFi decides this entry; the frequency list is converted whatever it
        // holds.
        if (caps.hasIntegratedWiFi) {
            set.add(Capability.IntegratedWifi(CapabilityConverters.toFrequencySet(caps.wifiFrequencies)))
        }
        // The value added when the flag holds is FactoryResetRules(true), not a bare marker
        // object.
        addCapability(set, caps.factoryResetRequiresBLEConnection, Capability.FactoryResetRules(true))
        addCapability(set, caps.integratedKeypad, Capability.IntegratedKeypad)
        addCapability(set, caps.doorSense, Capability.DoorSense)
        addCapability(set, caps.insideLED, Capability.InsideIndicatorLight)
        addCapability(set, caps.hasSpeaker, Capability.Speaker)
        val batteryType = caps.batteryType
        if (batteryType != null) {
            set.add(Capability.Battery(batteryType))
        }
        val batteryVersion = caps.batteryVersion
        // A battery version of 0 or below means the lock has no BatteryUI entry.
        if (batteryVersion > 0) {
            set.add(Capability.BatteryUI(batteryVersion))
        }
        val calibrationType = caps.calibrationType
        if (calibrationType != null) {
            set.add(Capability.LockCalibrationType(calibrationType))
        }
        val lockPositionDetection = caps.lockPositionDetection
        if (lockPositionDetection != null) {
            set.add(Capability.LockPositionDetection(lockPositionDetection))
        }
        val autoLock = caps.autoLock
        // Modes for which toTimerMode returns null are dropped, but AutoLock is still added even
        // if every mode drops; for example, two modes where one converts to null give a one-mode
        // AutoLock.
        if (autoLock != null && autoLock.isNotEmpty()) {
            val set2: MutableSet<TimerMode> = ArraySet()
            for (capability2 in autoLock) {
                CapabilityConverters.toTimerMode(capability2).let {
                    if (it != null) {
                        set2.add(it)
                    }
                }
            }
            set.add(Capability.AutoLock(set2))
        }
        addCapability(set, caps.autoUnlock, Capability.AutoUnlock)
        val operatingModes = caps.operatingModes
        if (!operatingModes.isNullOrEmpty()) {
            set.add(Capability.OperatingModes(operatingModes.toSet()))
        }
        val pinLengthMin = caps.pinLengthMin
        val pinLengthMax = caps.pinLengthMax
        // Either bound passing isGreaterThan(0) is enough, and a null bound is passed on as 0, so
        // a lock reporting only a maximum of 8 yields PinLength(0, 8).
        val pinLength =
            (pinLengthMin != null && pinLengthMin.isGreaterThan(0)) || (pinLengthMax != null && pinLengthMax.isGreaterThan(
                0
            ))
        if (pinLength) {
            set.add(Capability.PinLength(pinLengthMin ?: 0, pinLengthMax ?: 0))
        }
        val pinSlotMin = caps.pinSlotMin
        val pinSlotMax = caps.pinSlotMax
        // Unlike pin length, a slot range needs both bounds present, and only the maximum is
        // checked against 0.
        val pinSlotRange = pinSlotMin != null && pinSlotMax != null && pinSlotMax.isGreaterThan(0)
        if (pinSlotRange) {
            set.add(Capability.PinSlotRange(pinSlotMin ?: 0, pinSlotMax ?: 0))
        }
        addCapability(set, caps.entryCodeSlots, Capability.PinSlot)
        addCapability(set, caps.supportsAtomicPins, Capability.AtomicPinUpdate)
        val masterPinSlot = caps.masterPinSlot
        // A master slot of 0 or below adds nothing.
        if (masterPinSlot > 0) {
            set.add(Capability.MasterPin(masterPinSlot))
        }
        // shutdownTime is carried only when wrongCode is set; otherwise it is ignored.
        if (caps.wrongCode) {
            set.add(Capability.WrongCodeLimit(caps.shutdownTime))
        }
        val volume = caps.volume
        if (!volume.isNullOrEmpty()) {
            set.add(Capability.SoundVolume(volume.toSet()))
        }
        addCapability(set, caps.oneTouch, Capability.OneTouchLock)
        addCapability(set, caps.zwave, Capability.ZWave)
        // One Fingerprint entry records both the built-in and the external flag, and it is added
        // when either is true.
        if (caps.supportsFingerprintCredential || caps.supportsExternalFingerprintCredential) {
            set.add(
                Capability.Fingerprint(
                    caps.supportsFingerprintCredential,
                    caps.supportsExternalFingerprintCredential
                )
            )
        }
        addCapability(set, caps.supportsFingerprintOnlyAccess, Capability.FingerprintOnlyAccess)
        val concurrentBLE = caps.concurrentBLE
        // The lock needs more than one concurrent BLE connection; a value of 1 adds nothing.
        if (concurrentBLE > 1) {
            set.add(Capability.ConcurrentBle(concurrentBLE))
        }
        val supportedModules = caps.supportedModules
        if (!supportedModules.isNullOrEmpty()) {
            set.add(Capability.SupportedModules(supportedModules.toCollection(ArraySet())))
        }
        val validAccessories = caps.validAccessories
        if (!validAccessories.isNullOrEmpty()) {
            // Accessories that toAccessoryTypeOrNull cannot map are skipped, and the entry is
            // still added even if the EnumSet ends up empty.
            val noneOf: EnumSet<ProductType> = EnumSet.noneOf(ProductType::class.java)
            for (profile in validAccessories) {
                val accessoryProductTypeAdapter = profile.toAccessoryTypeOrNull()
                if (accessoryProductTypeAdapter != null) {
                    noneOf.add(accessoryProductTypeAdapter)
                }
            }
            set.add(Capability.ValidAccessories(noneOf))
        }
        // Any one of three signals creates HostLock, but hostHardwareLockInfo itself is not
        // carried into it; only the converted protocols and the authorization flag are.
        if (caps.hostHardwareLockInfo != null || caps.supportedProtocols
                .isNotEmpty() || caps.hostLockRequiresAuthorization
        ) {
            val supportedProtocols = caps.supportedProtocols
            val set3: MutableSet<HostLockProtocol> = ArraySet()
            for (protocol in supportedProtocols) {
                set3.add(CapabilityConverters.toHostLockProtocol(protocol))
            }
            set.add(Capability.HostLock(set3, caps.hostLockRequiresAuthorization))
        }
        addCapability(set, caps.homekit, Capability.HomeKit)
        addCapability(set, caps.hasQRCode, Capability.QrCode)
        val matter = caps.matter
        // The check fails when matter is null or supported is false or null; missing
        // minimumVersions become an empty map.
        if (matter?.supported == true) {
            val matter2 = caps.matter
            val minimumVersions: Map<Chipset, FirmwareVersion> = matter2?.minimumVersions ?: emptyMap()
            set.add(
                Capability.Matter(
                    minimumVersions
                )
            )
        }
        val accessControlV2 = caps.accessControlV2
        // Same rule as Matter: only an explicit supported == true adds the entry, with
        // minimumVersions defaulting to empty.
        if (accessControlV2?.supported == true) {
            val accessControlV22 = caps.accessControlV2
            val minimumVersions2: Map<Chipset, FirmwareVersion> = accessControlV22?.minimumVersions ?: emptyMap()
            set.add(
                Capability.AccessControlV2(
                    minimumVersions2
                )
            )
        }
        addCapability(set, caps.integratedDeadbolt, Capability.IntegratedDeadbolt)
        addCapability(set, caps.isKeyFree, Capability.IsKeyFree)
        // The mutable ArraySet is returned typed as a read-only Set.
        return set
    }
}
