package unnamed

import androidx.collection.ArraySet
import com.tallevo.device.core.model.Capability

/** The keypad's counterpart of [CapabilityMapper]: the capabilities a keypad's capabilities response reports. */
class KeypadCapabilityMapper : CapabilityMapperBase() {

  fun createCapabilities(caps: KeypadCapabilitiesResponse): Set<Capability> {
    return ArraySet<Capability>().apply {
      addCapability(this, caps.isStandAlone, Capability.Standalone)
      addCapability(this, caps.usesSlots, Capability.PinSlot)

      // As for locks, either positive bound is enough and a missing bound becomes 0.
      if ((caps.pinLengthMin ?: 0) > 0 || (caps.pinLengthMax ?: 0) > 0) {
        this += Capability.PinLength(caps.pinLengthMin ?: 0, caps.pinLengthMax ?: 0)
      }

      // The keypad's own reader
      if (caps.supportsFingerprintCredential == true) {
        this += Capability.Fingerprint(integrated = true, supportsExternal = false)
      }

      caps.otaVersion?.let { this += Capability.OtaUpdateProtocol(it) }
    }
  }
}
