/*
 * Forwards a capabilities request to the lock capabilities repository unchanged, returning
 * whatever its fetch call yields.
 */
package unnamed

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.CapabilitiesInput

class CapabilitiesUseCase constructor(
    private val capabilitiesRepository: LockCapabilitiesRepository
) {
    fun fetchCapabilities(capabilitiesInput: CapabilitiesInput) =
        capabilitiesRepository.fetch(capabilitiesInput)
}
