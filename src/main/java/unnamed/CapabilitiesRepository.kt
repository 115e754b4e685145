/*
 * Observes capabilities for an input and stores them per host hardware ID.
 */
package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput

interface CapabilitiesRepository<T> {
    fun observeCapabilities(capabilitiesInput: CapabilitiesInput): Single<T>
    fun setCapabilities(hostHardwareID: String, capabilities: T)
}
