package unnamed

import com.tallevo.device.core.model.Capability

/** Shared by the lock and keypad capability mappers: a flag reported true adds its capability. */
abstract class CapabilityMapperBase {

    protected fun addCapability(set: MutableSet<Capability>, supported: Boolean?, capability: Capability) {
        if (supported == true) set.add(capability)
    }
}
