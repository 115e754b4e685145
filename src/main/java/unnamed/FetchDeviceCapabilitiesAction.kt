/*
 * Loads the capability set of one device, picking the source by device type: locks read a cache,
 * keypads query a repository, and any other type gets an empty set.
 */
package unnamed

import com.bradalia.luna.model.capability.LockCapabilities
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.bradalia.luna.utils.unwrapOrThrow
import kotlinx.coroutines.CoroutineScope

class FetchDeviceCapabilitiesAction(private val deviceId: DeviceId, private val provider: AugustDeviceDataProvider) {
  suspend operator fun invoke(scope: CoroutineScope): CapabilitySet {
    val caps: Set<Capability> = when (deviceId.type) {
      DeviceType.LOCK -> provider.lockCapabilitiesRepository.capabilityCache.get<LockCapabilities>(deviceId.id).let {
        // A cache miss fails the whole call with an exception rather than yielding an empty set.
        if (it == null) throw Exception("Can't fetch lock capabilities")
        with(provider.stateLock) {
          it.toCapabilities()
        }
      }
      // unwrapOrThrow turns a failed keypad lookup into an exception, so both lookup failures
      // reach the caller.
      DeviceType.KEYPAD -> provider.keypadCapabilitiesRepository.getKeypad(deviceId.id).unwrapOrThrow().let {
        with(provider.deviceStateHolder) {
          it.toCapabilities()
        }
      }
      else -> emptySet()
    }
    // The empty set for other device types still goes through CapabilitySet.create.
    return CapabilitySet.create(caps)
  }
}
