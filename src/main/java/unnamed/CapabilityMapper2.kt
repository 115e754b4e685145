/*
 * Maps a keypad's raw capability entity to the set of capabilities used by the rest of the code.
 */
package unnamed

import androidx.collection.ArraySet
import com.tallevo.device.core.model.Capability

internal class KeypadCapabilitiesMapper : CapabilityMapperBase() {

    internal fun toCapabilities(caps: KeypadCapabilitiesEntity): Set<Capability> = ArraySet<Capability>(8).apply {
        if (caps.isStandAlone) add(Capability.Standalone)

        // Either bound being positive is enough, so min 4 and max 0 still gives PinLength(4, 0);
        // both zero adds nothing.
        if (caps.pinLengthMin > 0 || caps.pinLengthMax > 0) {
            add(Capability.PinLength(caps.pinLengthMin, caps.pinLengthMax))
        }

        if (caps.supportsFingerprintCredential) {
            add(
                Capability.Fingerprint(
                    integrated = caps.supportsFingerprintCredential,
                    supportsExternal = false
                )
            )
        }

        // Always added, with protocol 1 when the entity has no OTA version.
        add(Capability.OtaUpdateProtocol(caps.otaVersion ?: 1))
    }
}
