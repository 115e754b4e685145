/*
 * Converts a lock capabilities response into a set of Capability values by checking each optional
 * field of the response once and, when it is present and meaningful, adding one matching
 * capability entry. Plain flags go through addCapability from the base class. Valued fields build
 * parameterized entries and usually skip null, empty lists, zero counts or false flags. No state
 * is kept between calls, and each call builds a new set.
 */
package unnamed

import androidx.collection.ArraySet
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.Capability.*
import com.tallevo.device.core.model.HostLockProtocol
import com.tallevo.model.data.capabilities.LockCapabilitiesResponse
import java.util.EnumSet

class CapabilityMapper : CapabilityMapperBase() {

  fun createCapabilities(caps: LockCapabilitiesResponse): Set<Capability> {
    // The set starts with room for 16 entries and grows as needed. Because it is a set, an equal
    // capability added twice is kept once.
    return ArraySet<Capability>(16).apply {
      addCapability(this, caps.standalone, Capability.Standalone)

      caps.chipset?.let { list ->
        if (list.isNotEmpty()) this += Chipsets(list)
      }

      caps.manufacturer?.let { manufacturer ->
        this += Capability.Manufacturer(manufacturer)
      }

      addCapability(this, caps.rtc, RealTimeClock)

      if (caps.hasIntegratedWiFi == true) {
        // Wi-Fi is added only when hasIntegratedWiFi is explicitly true, and a null flag counts as
        // absent. The frequency list is turned into a band set by toBandSet.
        this += IntegratedWifi(caps.wifiFrequencies.toBandSet())
      }

      addCapability(this, caps.factoryResetRequiresBleConnection, FactoryResetRules(true))

      addCapability(this, caps.integratedKeypad, IntegratedKeypad)
      addCapability(this, caps.doorSense, DoorSense)
      addCapability(this, caps.insideLED, InsideIndicatorLight)
      addCapability(this, caps.hasSpeaker, Speaker)

      caps.batteryType?.let { batteryType ->
        this += Battery(batteryType.name)
      }

      caps.calibrationType?.let { calibrationType ->
        this += LockCalibrationType(calibrationType)
      }

      caps.lockPositionDetection?.let { positionDetection ->
        this += LockPositionDetection(positionDetection)
      }

      caps.autolock?.let { autolock ->
        if (autolock.isNotEmpty()) {
          // The EnumSet collapses repeated timer modes, so two autolock entries that map to the
          // same mode yield a single mode.
          val modes = EnumSet.noneOf(TimerMode::class.java)
          for (entry in autolock) {
            modes.add(entry.toTimeMode())
          }
          this += AutoLock(modes)
        }
      }

      addCapability(this, caps.autoUnlock, AutoUnlock)

      caps.operatingModes?.let { modes ->
        if (modes.isNotEmpty()) this += OperatingModes(modes)
      }

      // The entry is added when either bound is positive, and a missing bound becomes 0. For
      // example, min 4 with a null max yields PinLength(4, 0).
      if ((caps.pinLengthMin?.isGreaterThan(0) == true) || (caps.pinLengthMax?.isGreaterThan(0) == true)) {
        this += PinLength(caps.pinLengthMin ?: 0, caps.pinLengthMax ?: 0)
      }

      // This needs a non-null minimum, where 0 is allowed, and a positive maximum. For example,
      // min 1 with max 0 adds nothing.
      if ((caps.pinSlotMin != null && caps.pinSlotMax?.isGreaterThan(0) == true)) {
        this += PinSlotRange(caps.pinSlotMin ?: 0, caps.pinSlotMax ?: 0)
      }

      addCapability(this, caps.entryCodeSlots, PinSlot)
      addCapability(this, caps.supportsAtomicPins, AtomicPinUpdate)
      addCapability(this, caps.isKeyFree, IsKeyFree)

      caps.masterPinSlot?.let { if (it > 0) this += MasterPin(it) }

      if (caps.wrongCode == true) {
        // A null shutdownTime is passed as false.
        this += WrongCodeLimit(caps.shutdownTime ?: false)
      }

      caps.volume?.let { volume ->
        if (volume.isNotEmpty()) this += SoundVolume(volume)
      }

      addCapability(this, caps.oneTouch, OneTouchLock)
      addCapability(this, caps.zwave, ZWave)

      // if either fingerprint credential is supported
      if ((caps.supportsFingerprintCredential == true) ||
        (caps.supportsExternalFingerprintCredential == true)
      ) {
        this += Fingerprint(
          caps.supportsFingerprintCredential ?: false,
          caps.supportsExternalFingerprintCredential ?: false
        )
      }

      addCapability(this, caps.supportsFingerprintOnlyAccess, FingerprintOnlyAccess)

      // A value of 1 or less adds no entry, so only locks that allow two or more connections
      // report this capability.
      caps.concurrentBLE?.let { maxConnections ->
        if (maxConnections > 1) {
          this += Capability.ConcurrentBle(maxConnections)
        }
      }

      caps.supportedModules?.let { modules ->
        if (modules.isNotEmpty()) this += SupportedModules(modules)
      }

      caps.validAccessories?.let { accessories ->
        if (accessories.isNotEmpty()) {
          val types = EnumSet.noneOf(ProductType::class.java)
          for (accessory in accessories) {
            // Accessories whose toDeviceType returns null are dropped. If every accessory is
            // dropped, ValidAccessories is still added with an empty set.
            accessory.toDeviceType()?.let { types.add(it) }
          }
          this += ValidAccessories(types)
        }
      }

      caps.hostLock
      val hostLockSupported =
        !caps.supportedProtocols.isNullOrEmpty() || (caps.hostLockRequiresAuthorization == true)
      if (hostLockSupported) {
        val protocols: Set<HostLockProtocol> = caps.supportedProtocols?.let { names ->
          val parsed = EnumSet.noneOf(HostLockProtocol::class.java)
          for (protocolName in names) {
            parsed.add(HostLockProtocol.decode(protocolName))
          }
          parsed
        } ?: emptySet()

        this += HostLock(
          protocols,
          caps.hostLockRequiresAuthorization ?: false
        )
      }

      addCapability(this, caps.hasQRCode, QrCode)
      addCapability(this, caps.homekit, HomeKit)

      // Minimum versions default to an empty map when supported is true but no versions are given.
      if (caps.matter?.supported == true) {
        this += Matter(caps.matter?.minimumVersion ?: emptyMap())
      }

      if (caps.accessControlV2?.supported == true) {
        this += AccessControlV2(caps.accessControlV2?.minimumVersion ?: emptyMap())
      }

      addCapability(this, caps.integratedDeadbolt, IntegratedDeadbolt)

      caps.batteryVersion?.let { if (it > 0) this += BatteryUI(it) }

      // The nested uxCapabilities may be null, and in that case the safe call hands null to
      // addCapability.
      addCapability(this, caps.uxCapabilities?.hasDoorPositionSensor, DoorPositionSensor)
      addCapability(this, caps.uxCapabilities?.supportsAutoHandingLock, AutoLockHanding)
    }
  }
}
