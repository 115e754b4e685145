package unnamed

import com.bradalia.luna.model.capability.CapabilitiesInput

/**
 * A device type's capabilities: the stored copies (local) and the server's (remote).
 * T is the capability type of both.
 */
interface CapabilitiesSource<T> {
    fun local(): DeviceCapabilityStore<T>
    fun remote(): CapabilitiesRepository<T>

    /** Fetches the capabilities from the server and stores them under the input's device ID, when it has one. */
    fun fetch(capabilitiesInput: CapabilitiesInput): Single<T> =
        remote().observeCapabilities(capabilitiesInput).doOnSuccess { capabilities ->
            capabilitiesInput.deviceID?.let { local().put(it, capabilities) }
        }
}
