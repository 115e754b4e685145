package unnamed

import com.tallevo.model.data.capabilities.LockCapabilitiesResponse

data class DeviceCapabilitiesResponse2(
    @rlf("lock")
    val lock: LockCapabilitiesResponse? = null,

    @rlf("keypad")
    val keypad: KeypadCapabilities? = null
) {
    /**
     * Prints the name DeviceCapabilitiesResponse, without the 2 suffix.
     */
    override fun toString(): String =
        "DeviceCapabilitiesResponse(lock=" + lock + ", keypad=" + keypad + ")"
}
