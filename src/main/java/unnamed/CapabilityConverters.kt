package unnamed

import com.bradalia.luna.model.capability.AutoLockCapability
import com.bradalia.luna.model.capability.SupportedHostLockProtocol
import com.bradalia.luna.model.capability.WiFiFrequency
import com.tallevo.device.core.model.HostLockProtocol

/**
 * The stored lock capabilities' enums as the device model's (LockCapabilitiesMapper), as
 * WifiBandMappingsKt and CapabilityMapper map the API's: the same "2.4"/"5.0" bands, timed and
 * instant auto-lock, and the host-lock protocols by name.
 */
object CapabilityConverters {
    fun toFrequencySet(frequencies: List<WiFiFrequency>): Set<WifiBand> = frequencies.mapTo(LinkedHashSet()) {
        when (it) {
            WiFiFrequency.WLAN_2_4 -> WifiBand.BAND_2_4
            WiFiFrequency.WLAN_5_0 -> WifiBand.BAND_5
        }
    }

    /** Null for the auto-lock kinds the device model has no timer mode for; the caller drops them. */
    fun toTimerMode(capability: AutoLockCapability): TimerMode? = when (capability) {
        AutoLockCapability.TIMED -> TimerMode.Timed
        AutoLockCapability.INSTANT -> TimerMode.Instant
        else -> null
    }

    fun toHostLockProtocol(protocol: SupportedHostLockProtocol): HostLockProtocol = HostLockProtocol.decode(protocol.name)
}
